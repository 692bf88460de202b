/*
 * Status-compose screen with a 140-character counter. The activity is its own TextWatcher, and
 * afterTextChanged shows the characters left, red once the text is over the limit. Submit clicks
 * go to a PostStatusListener and Twitter checkbox clicks to a CheckBoxVisibilityListener, both
 * given this activity. onCreateDialog supplies an indeterminate, cancelable progress dialog for id
 * 1.
 */
package com.selmevex.launcher.friendswidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selmevex.launcher.R;

public class FriendsUpdateActivity extends Activity implements TextWatcher{

	private TextView headerView;
	CheckBox facebookCheckBox;
	CheckBox twitterCheckBox;
	EditText statusInput;
	TextView charCountView;
	/**
	 * Built when the activity object is constructed, before any view exists; it is only attached
	 * to the submit button in onCreate.
	 */
	private View.OnClickListener submitListener = new PostStatusListener(this);
	
	public void afterTextChanged(Editable s) {
		// For example, 150 characters give -10 shown in red, and exactly 140 give 0 in grey.
		final int remaining = 140 - s.length();
		charCountView.setText(Integer.toString(remaining));
		if(remaining < 0){
			charCountView.setTextColor(0xffff0000);
		}
		else{
			charCountView.setTextColor(0xffcccccc);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_widget_update_activity);

		findViewById(R.id.submit).setOnClickListener(submitListener);

		statusInput = (EditText) findViewById(R.id.status);
		statusInput.addTextChangedListener(this);
		charCountView = (TextView) findViewById(R.id.char_count);
		headerView = (TextView) findViewById(R.id.header);
		twitterCheckBox = (CheckBox) findViewById(R.id.twitter_checkbox);
		twitterCheckBox.setOnClickListener(new CheckBoxVisibilityListener(this));
		facebookCheckBox = (CheckBox) findViewById(R.id.facebook_checkbox);
		
		// Runs after charCountView is assigned and the watcher is registered, so afterTextChanged
		// fires with empty text and the counter starts at 140.
		statusInput.setText("");
		statusInput.requestFocus();
	}
	
	@Override 
	 protected Dialog onCreateDialog(int id) { 
	     ProgressDialog dialog = null;
	     switch(id) { 
	         case 1:
	            // Create a ProgressDialog
	             dialog = new ProgressDialog(this);
	            dialog.setMessage("Пожалуйста подождите ...");
	            dialog.setIndeterminate(true);
	            dialog.setCancelable(true);
	             break;
	      } 
	     return dialog;
	 } 

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	} 
}
