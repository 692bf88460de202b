/*
 * Clears the search view's animation once that animation ends; start and repeat events are
 * ignored.
 */
package com.selmevex.launcher;

import android.view.animation.Animation;

final class ClearAnimationListener implements Animation.AnimationListener {
  private Search search;

  ClearAnimationListener(Search search) {
    this.search = search;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    search.clearAnimation();
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }
}
