package com.selmevex.launcher;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class SearcholdSlideAnimation extends Animation {
  
  private Search searchold;

  SearcholdSlideAnimation(Search searchold) {
    this.searchold = searchold;
  }

  @Override
  protected final void applyTransformation(float interpolatedTime, Transformation t) {
    float x = -searchold.getLeft()*interpolatedTime;
    float y = -Search.access$000(searchold)*interpolatedTime;

    t.getMatrix().setTranslate(x, y);
  }
}
