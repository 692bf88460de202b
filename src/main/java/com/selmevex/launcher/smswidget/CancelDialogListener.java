/*
 * Handles the Cancel button of the delete confirmation dialog built by DeleteClickListener. Its
 * click handler returns without doing anything; the dialog closes on its own.
 */
package com.selmevex.launcher.smswidget;

import android.content.DialogInterface;

final class CancelDialogListener 
implements DialogInterface.OnClickListener 
{

    private DeleteClickListener owner;

    CancelDialogListener(DeleteClickListener deleteclicklistener) {
	super();
	owner = deleteclicklistener;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
	return;
    }
}
