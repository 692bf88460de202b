/*
 * Animation listener that sets the given AllAppsListView's animatedView to GONE when the animation
 * ends; start and repeat events are ignored.
 */
package com.selmevex.launcher;

import android.view.View;
import android.view.animation.Animation;

final class AllAppsHideListener implements Animation.AnimationListener {

    // Variables------------------------------------------------------------------------------------
    private  AllAppsListView view;

    AllAppsHideListener(AllAppsListView view) {
        this.view = view;
    }

    // At end of animation hide the view.
    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also frees the layout space the view held.
        view.animatedView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) { }

    @Override
    public final void onAnimationStart(Animation animation) { }

}
