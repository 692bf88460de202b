/*
 * Activity where the user enters an email and a transaction ID to unlock the Plus features. The
 * unlock button checks that both fields are non-empty, hides the keyboard and starts an
 * UnlockVerifyTask. That task shows and dismisses dialog id 1, the progress dialog built in
 * onCreateDialog, and calls showRestartDialog on success. The request-code view is handled by
 * RequestCodeListener.
 */
package com.selmevex.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class UnlockPlusActivity extends Activity implements View.OnClickListener {
		
	private View.OnClickListener requestCodeListener = new RequestCodeListener(this);
	private Button unlockButton; 

	private EditText emailEdit, txnIdEdit;
	
	@Override
	public void onClick(View v) {
		if( v == unlockButton ) {
			String email = String.valueOf(emailEdit.getText());
			String txnId = String.valueOf(txnIdEdit.getText());
			
			// The fields are checked in order, so only the first empty one is reported in a toast.
			if( email == null || email.equals("") )
				Toast.makeText(UnlockPlusActivity.this, "Please enter your Paypal email address", Toast.LENGTH_SHORT).show();
			else if( txnId == null || txnId.equals("") )
				Toast.makeText(UnlockPlusActivity.this, "Please enter your Paypal transaction ID", Toast.LENGTH_SHORT).show();
			else {
		    	InputMethodManager imm = (InputMethodManager)UnlockPlusActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		    	// The decor view's window token is used to hide whatever soft keyboard the edit
		    	// fields opened before the check starts.
		    	imm.hideSoftInputFromWindow(UnlockPlusActivity.this.getWindow().peekDecorView().getWindowToken(), 0);
				// The task receives a single {email, txnId} pair as its only parameter.
				new UnlockVerifyTask(this).execute(new String[][]{{email, txnId}});
			}
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_lpplus);
        
        findViewById(R.id.request_code).setOnClickListener(requestCodeListener);
        
        unlockButton = (Button)findViewById(R.id.unlock_button);
        unlockButton.setOnClickListener(this);
        
        emailEdit = (EditText)findViewById(R.id.unlock_email);
        txnIdEdit = (EditText)findViewById(R.id.unlock_txn_id);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            // Id 1 is the progress dialog shown by UnlockVerifyTask.onPreExecute and dismissed in
            // its onPostExecute; any other id returns null.
            case 1:
                dialog = new ProgressDialog(this);
                ((ProgressDialog)dialog).setMessage(
                		"Please wait while loading...");
                ((ProgressDialog)dialog).setIndeterminate(true);
                ((ProgressDialog)dialog).setCancelable(true);
                break;
        }
        return dialog;
    }
    

    /**
     * The restart dialog's button listeners are created once with the activity, so every
     * showRestartDialog call reuses them.
     */
    DialogInterface.OnClickListener positiveListener = new RestartToLauncherClickListener(this);
    DialogInterface.OnClickListener negativeListener = new FinishActivityClickListener(this);

    // Asks whether to restart now; "Да" restarts, "Нет" closes the activity
    static void showRestartDialog(UnlockPlusActivity activity, String title, String message) {
        new AlertDialog.Builder(activity)
          .setTitle(title)
          .setMessage(message)
          .setPositiveButton("Да", activity.positiveListener)
          .setNegativeButton("Нет", activity.negativeListener)
          .show();
    }
    
}
