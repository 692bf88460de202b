/*
 * Dialog button listener that ends the launcher process and then finishes the ExcludeActivity. On
 * API level 8 and later it kills its own process by pid; on older levels it asks
 * ActivityManager.restartPackage to act on this package.
 */
package com.selmevex.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

final class RestartOnClickListener implements DialogInterface.OnClickListener {

    private  ExcludeActivity activity;
    
    RestartOnClickListener(ExcludeActivity activity)
    {
    	this.activity = activity;
    }
    
    // Restart or kill the process.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= 8) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage("com.selmevex.launcher");
        }
        activity.finish();
    }

	
	
}
