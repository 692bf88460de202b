/*
 * Slides the search bar toward its parent's top left corner; the offset grows with time, so top
 * 200 gives y -50 at time 0.25 and -200 at the end.
 */
package com.selmevex.launcher;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class SearchSlideUpAnimation extends Animation {
  
  private Search search;

  SearchSlideUpAnimation(Search search) {
    this.search = search;
  }

  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation t) {
    float x = -search.getLeft()*interpolatedTime;
    float y = -search.getTop()*interpolatedTime;

    t.getMatrix().setTranslate(x, y);
  }
}
