/*
 * Asks for confirmation before a card message is deleted. The positive button runs
 * DeleteSmsListener with the clicked view; the negative button runs CancelDialogListener.
 */
package com.selmevex.launcher.smswidget;

import android.app.AlertDialog;
import android.view.View;

final class DeleteClickListener
implements View.OnClickListener
{
    final SmsCardView card;

    DeleteClickListener(SmsCardView smscardview) {
	super();
	card = smscardview;
        return;
    }

    @Override
    public final void onClick(View view) {
	// setCancelable(false) stops the back key from closing the dialog, so the user must press one
	// of the two buttons.
	AlertDialog.Builder builder = new AlertDialog.Builder(card.getContext()).setTitle("Удалить").setMessage("Сообщение будет удалено.").setCancelable(false).setPositiveButton("Удалить", new DeleteSmsListener(this, view)).setNegativeButton("Отмена", new CancelDialogListener(this));
	AlertDialog alertdialog = builder.create();
	alertdialog.show();
	return;
    }
}
