/*
 * Runnable that shows a long toast on the owner listener's activity saying that Facebook
 * authentication has finished.
 */
package com.selmevex.launcher;

import android.widget.Toast;

final class FacebookAuthToast implements Runnable {

    private  FacebookLoginListener owner;

    FacebookAuthToast(FacebookLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        Toast.makeText(owner.activity, "Аутентификация в Facebook завершена.", Toast.LENGTH_LONG).show();
    }

}
