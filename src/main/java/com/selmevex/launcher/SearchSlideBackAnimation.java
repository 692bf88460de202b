/*
 * Animation that slides the Search view back to its layout position, starting offset by minus its
 * left and top and shrinking that offset linearly to zero.
 */
package com.selmevex.launcher;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class SearchSlideBackAnimation extends Animation {
    private Search search;
    
    SearchSlideBackAnimation(Search search1) {
        super();
        search = search1;
    }
    
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: left 40, top 100, interpolatedTime 0.5 gives a translation of (-20, -50); at
        // 1.0 it is (0, 0).
        final float translateX = -(search.getLeft()) * (1.0F - interpolatedTime);
        final float translateY = - search.getTop() * (1.0F - interpolatedTime);
        t.getMatrix().setTranslate(translateX, translateY);
    }
}
