/*
 * TranslateAnimation whose start offsets are fixed at 0.0 on both axes, so callers pass only the
 * value types and the end positions. It reports no change to bounds but a change to the
 * transformation matrix.
 */
package com.selmevex.launcher;

import android.view.animation.TranslateAnimation;

//Translate animation that starts from offset 0 on both axes.

final class EdgeTranslateAnimation extends TranslateAnimation {

    // Initialize the animation.
	public EdgeTranslateAnimation(int fromXType,
                                  int toXType,
                                  float toXValue,
                                  int fromYType,
                                  int toYType,
                                  float toYValue) {
        super(fromXType, 0.0f, toXType, toXValue, fromYType, 0.0f, toYType, toYValue);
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
