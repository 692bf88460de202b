/*
 * On a dialog click, ends the app's process and starts the Launcher activity again.
 */
package com.selmevex.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

final class RestartToLauncherClickListener implements DialogInterface.OnClickListener {
    private UnlockPlusActivity activity;

    RestartToLauncherClickListener(final UnlockPlusActivity activity2){
        super();
        activity = activity2;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        // On API level 8 and above this process is killed by its own pid; older releases restart
        // the whole package through ActivityManager instead.
        if(Build.VERSION.SDK_INT >= 8){
            android.os.Process.killProcess(android.os.Process.myPid());
            activity.finish();
            // The intent names the Launcher class directly, so it opens this app's launcher
            // activity.
            activity.startActivity(new Intent(activity, Launcher.class));
        }else{
             ((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage("com.selmevex.launcher");
            activity.finish();
            activity.startActivity(new Intent(activity, Launcher.class));
        }
    }
}
