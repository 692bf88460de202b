package com.selmevex.launcher;

/**
 * Posted by the DragLayer while a dragged item is held at an edge: scrolls one step that way.
 */
final class DragScrollRunnable implements Runnable {
    /** -1 left, 1 right, 0 none */
    int direction;
    DragScroller scroller;

    @Override
    public final void run() {
        if (direction < 0) {
            scroller.scrollLeft();
        } else if (direction > 0) {
            scroller.scrollRight();
        }
        direction = 0;
    }
}
