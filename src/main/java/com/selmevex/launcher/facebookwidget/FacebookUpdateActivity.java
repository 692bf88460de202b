package com.selmevex.launcher.facebookwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.selmevex.launcher.R;

/**
 * Composes a status for the user's Facebook wall.
 */
public class FacebookUpdateActivity extends Activity {
	EditText statusEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_update_activity);
		// The token stored by the last login, which may be newer than the widget's.
		FacebookWidget.accessToken = PreferenceManager.getDefaultSharedPreferences(this).getString("facebookAccessToken", "");
		statusEdit = (EditText) findViewById(R.id.status);
		findViewById(R.id.submit).setOnClickListener(new SendStatusClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		if (id == 1) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("Пожалуйста подождите ...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
		}
		return dialog;
	}
}
