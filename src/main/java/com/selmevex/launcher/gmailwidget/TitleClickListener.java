/*
 * Click listener holding a GmailWidget, whose context starts an email app chosen through a main
 * selector intent.
 */
package com.selmevex.launcher.gmailwidget;

import android.content.Intent;
import android.view.View;

final class TitleClickListener implements View.OnClickListener {
	
	private GmailWidget widget;
	
	TitleClickListener(GmailWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void onClick(View v) {
		// Opens the mail app; without one the tap does nothing.
		Intent i = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
		// NEW_TASK lets startActivity run from a context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			widget.getContext().startActivity(i);
		} catch (Exception e) {
		}
	}
}
