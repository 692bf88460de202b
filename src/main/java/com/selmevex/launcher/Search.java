package com.selmevex.launcher;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * The search widget's bar, the root of widget_search: a tap slides it to the top of the screen
 * and opens the system's search; it slides back when the Launcher has the focus again.
 */
public final class Search extends TextView implements View.OnClickListener {
    private static final int ANIMATION_DURATION = 300;
    /** the slide to the top; SearchAnimationListener opens the search 80 ms before it ends */
    final Animation animation;
    private final Animation returnAnimation;

    public Search(Context context, AttributeSet attrs) {
        super(context, attrs);
        animation = new SearchSlideUpAnimation(this);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new SearchAnimationListener(this));
        returnAnimation = new SearchSlideBackAnimation(this);
        returnAnimation.setDuration(ANIMATION_DURATION);
        returnAnimation.setAnimationListener(new ClearAnimationListener(this));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startAnimation(animation);
    }

    void openSearch() {
        ((Launcher) getContext()).startActivitySafely(new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && getAnimation() == animation) {
            startAnimation(returnAnimation);
        }
    }
}
