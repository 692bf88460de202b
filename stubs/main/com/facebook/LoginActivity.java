package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the old Facebook SDK's sign-in screen (the real SDK cannot run here: its support-v4
 * dependency is not on Maven Central). The user signs in at once: it finishes with a new access
 * token, which Facebook.authorizeCallback hands to the login listener.
 */
public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("access_token", UUID.randomUUID().toString()));
        finish();
    }
}
