/*
 * TranslateAnimation that passes all eight type and value arguments straight to its superclass,
 * unlike EdgeTranslateAnimation, which pins the start values at zero. It reports no change to
 * bounds and always a change to the transformation matrix.
 */
package com.selmevex.launcher;

import android.view.animation.TranslateAnimation;

final class FullTranslateAnimation extends TranslateAnimation {

    // Initialize the Animation.
	public FullTranslateAnimation(int fromXType,
                                  float fromXValue,
                                  int toXType,
                                  float toXValue,
                                  int fromYType,
                                  float fromYValue,
                                  int toYType,
                                  float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }

    @Override
    public final boolean willChangeBounds() {
        return false;
    }


	@Override
    public final boolean willChangeTransformationMatrix() {
        return true;
    }

}
