/*
 * Dialog button listener that finishes the given ExcludeActivity whatever button was pressed; the
 * dialog and button arguments are ignored.
 */
package com.selmevex.launcher;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	
	private  ExcludeActivity activity;
	
    FinishOnClickListener(ExcludeActivity activity)
    {
    	this.activity = activity;
    }

    // Close the activity.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	activity.finish();
    }
	
}
