package com.selmevex.launcher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * The home screen: a Workspace of CellLayout screens.
 */
public final class Launcher extends Activity implements View.OnClickListener {

    // Variables------------------------------------------------------------------------------------
    Workspace workspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int screenCount = Integer.parseInt(prefs.getString(getString(R.string.key_screen_number), "4"));
        int defaultScreen = Integer.parseInt(prefs.getString(getString(R.string.key_default_screen), "1")) - 1;

        setContentView(R.layout.launcher);
        workspace = (Workspace) findViewById(R.id.workspace);
        for (int i = 0; i < screenCount; i++) {
            workspace.addView(new CellLayout(this));
        }
        workspace.setCurrentScreen(defaultScreen);
    }

    Workspace getWorkspace() {
        return workspace;
    }

    @Override
    public void onClick(View v) {
    }
}
