/*
 * Runnable run after a touch lands on a list item that moves the list's touch state forward and
 * shows the touched child as pressed under the selector. It acts only while touchMode is still 0
 * and sets it to 1. Long-clickable lists then schedule the shared CheckForTap runnable after the
 * long-press timeout; other lists set touchMode to 2 at once.
 */
package com.selmevex.launcher;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class CheckForTapDown implements Runnable {
  private AbsListView view;
  
  CheckForTapDown(AbsListView view) {
    this.view = view;
  }

  @Override
  public final void run() {
    if (view.touchMode != 0) return;
    view.touchMode = 1;
    // motionPosition is an adapter position, so subtracting firstPosition gives the child index; a
    // row no longer on screen yields null and the method stops.
    View child = view.getChildAt(view.motionPosition - view.firstPosition);
    if (child == null) return;
    if (child.hasFocusable()) return;
    view.layoutMode = 0;
    // When the data has changed, no layout or pressed state is shown and touchMode goes straight
    // to 2.
    if (!view.dataChanged) {
      view.layoutChildren();
      child.setPressed(true);
      view.positionSelector(child);
      view.setPressed(true);
      int longPressTimeout = ViewConfiguration.getLongPressTimeout();
      boolean longClickable = view.isLongClickable();
      if (view.selector != null) {
        Drawable d = view.selector.getCurrent();
        // A transition-drawable selector animates over the long-press timeout on long-clickable
        // lists; otherwise it is reset to its start.
        if (d != null && d instanceof TransitionDrawable) {
          if (longClickable)
            ((TransitionDrawable)d).startTransition(longPressTimeout);
          else
            ((TransitionDrawable)d).resetTransition();
        }
      }
      if (longClickable) {
          // The CheckForTap instance is created once and reused on later taps, with prepare()
          // called before each posting.
          if (view.pendingTapCheck == null)
              view.pendingTapCheck = new CheckForTap(view);
          view.pendingTapCheck.prepare();
          view.postDelayed(view.pendingTapCheck, longPressTimeout);
      } else {
          view.touchMode = 2;
      }
    } else {
      view.touchMode = 2;
    }
  }
}
