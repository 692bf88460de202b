/*
 * Background check of an email and a transaction ID against a remote server, started from
 * UnlockPlusActivity. onPreExecute shows the activity's progress dialog. doInBackground posts both
 * values and reads a status line, plus three more lines when the status is "ok". onPostExecute
 * dismisses the dialog, reports the status, and for a valid license saves it to preferences and
 * sets Launcher.proUnlocked. The email and txnId fields carry the server's returned values from
 * the background step to onPostExecute.
 */
package com.selmevex.launcher;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class UnlockVerifyTask extends AsyncTask {   
  private UnlockPlusActivity activity;
  
  /**
   * Returns {status, verify}; verify stays empty unless the status is "ok".
   */
  private String[] verify(String[]... params) {
    String status; 
    String verify = "";
    try {
      // Only the first pair in the varargs array is used.
      email = params[0][0];
      txnId = params[0][1];
      
      HttpClient client = new DefaultHttpClient();
      
      HttpPost post = new HttpPost("http://www.app-vendor.example/checkUser.php");
      
      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
      nameValuePairs.add(new BasicNameValuePair("email", email));
      nameValuePairs.add(new BasicNameValuePair("txn_id", txnId));
      post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      
      HttpResponse response = client.execute(post);
      InputStream in = response.getEntity().getContent();
      BufferedReader r = new BufferedReader(new InputStreamReader(in));
      // A missing or empty body makes readLine return null, so equals throws; that exception, like
      // any network failure, is caught and turned into the status "error".
      status = r.readLine();
      if( status.equals("ok") ) {
        // On "ok", the next three lines replace the entered email and txnId and supply the verify
        // string that is checked later.
        email = r.readLine();
        txnId = r.readLine();
        verify = r.readLine();
      }
    } catch (Exception e) {
      status = "error";
    }
    
    return new String[]{status, verify};
  }
  
  UnlockVerifyTask(UnlockPlusActivity activity) {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object... params) {
    return verify((String[][])params);
  }

  @Override
  protected final void onPostExecute(Object arg) {
    String status = ((String[])arg)[0];
    String verify = ((String[])arg)[1];
    
    try {
      // Failures while dismissing, such as the dialog not being shown, are ignored.
      activity.dismissDialog(1);
    } catch(Exception e){}
    
    // A status other than error, invalid or ok shows nothing after the dialog closes.
    if( status.equals("error") )
      Toast.makeText(activity, 
          "There was an error while trying to connect to the server to verify your account. Please " +
          "make sure you're connected to the internet or try again later.",
          Toast.LENGTH_LONG).show();
    else if( status.equals("invalid") )
      Toast.makeText(activity, 
              "The information entered is not valid. Please double check to make " +
              "sure you've entered it correctly.",
              Toast.LENGTH_LONG).show();
    else if( status.equals("ok") ) {
      String data = email + "MEETS" + txnId; 
      if( Launcher.isValidLicense(data, verify) ) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(activity.getString(R.string.key_lpp_email), email);
        edit.putString(activity.getString(R.string.key_lpp_txn_id), txnId);
        edit.putString(activity.getString(R.string.key_lpp_verify), verify);
        // commit writes the three values synchronously before the flag is set and the restart is
        // offered.
        edit.commit();
        Launcher.proUnlocked = true;
        
        UnlockPlusActivity.showRestartDialog(activity, "Success!",
            "You have successfully unlocked the Plus features. A restart " +
            "is needed for the changes to take effect.\n\nWould you like to restart now?");
      } else
        Toast.makeText(activity, "Corrupted data.", Toast.LENGTH_LONG).show();
    }
  }
  
  @Override
  protected final void onPreExecute() {
    activity.showDialog(1);
  }

  
  private String email;
  private String txnId;
}
