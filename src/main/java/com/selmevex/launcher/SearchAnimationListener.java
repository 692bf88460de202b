/*
 * Animation listener that, when the search view's animation starts, schedules a SearchHideTask to
 * run 80 ms before that animation's duration elapses.
 */
package com.selmevex.launcher;

import android.os.Handler;
import android.view.animation.Animation;

final class SearchAnimationListener implements Animation.AnimationListener {
  final Search search;
  private final Runnable delayedAction;

  SearchAnimationListener(Search search) {
    this.search = search;
    this.delayedAction = new SearchHideTask(this);
  }

  @Override
  public final void onAnimationEnd(Animation animation) { }
  @Override
  public final void onAnimationRepeat(Animation animation) { }

  @Override
  public final void onAnimationStart(Animation animation) {
    Handler handler = search.getHandler();
    // The delay is clamped at zero: a 300 ms animation posts the task after 220 ms, and a 50 ms
    // one posts it immediately.
    handler.postDelayed(delayedAction, Math.max(search.animation.getDuration() - 80L, 0L));
  }
}
