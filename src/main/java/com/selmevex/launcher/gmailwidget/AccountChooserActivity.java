/*
 * Lists the device's accounts of type "com.google" as radio buttons and returns the chosen
 * account's name to the caller in the "account" extra. Each button's id equals its account's array
 * index, so selectAccount uses the checked button's id directly as the index when OK is clicked.
 */
package com.selmevex.launcher.gmailwidget;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selmevex.launcher.R;

public class AccountChooserActivity extends Activity implements View.OnClickListener {

    private Account[] accounts;
	private RadioGroup accountGroup;
	private View okButton;

	/**
	 * If reading the account fails, for example with index -1 when no button is checked, no result
	 * is set and the caller gets the default cancelled result; finish runs in every case.
	 */
	private void selectAccount(int index) {
		try {
			String account = accounts[index].name;
			setResult(RESULT_OK, new Intent().putExtra("account", account));
		} catch (Exception e) {}
		
		finish();
	}
	
	@Override
	public void onClick(View view) {
		if (view == okButton) selectAccount(accountGroup.getCheckedRadioButtonId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmail_widget_source);

		okButton = findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		accountGroup = (RadioGroup) findViewById(R.id.group);
		
		accounts = AccountManager.get(this).getAccountsByType("com.google");
		
		// If there's only one account, select it automatically 
		if (accounts.length == 1) selectAccount(0); 
		
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		int i = 0;
		for (Account account : accounts) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setText(account.name);
			// Account 3 gets id 2, the same number getCheckedRadioButtonId later hands to
			// selectAccount.
			radioButton.setId(i);
			if (i == 0) radioButton.setChecked(true);
			accountGroup.addView(radioButton, -1, params);
			i++;
		}
	}
}
