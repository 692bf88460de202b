package com.selmevex.launcher;

/**
 * Something that can be scrolled one step left or right during a drag.
 */
public interface DragScroller {
    /**
     * Scroll the view with standard left-edge semantics.  This normally translates to left-to-right
     * layouts.
     */
    public void scrollLeft();

    /**
     * Scroll the view with standard right-edge semantics.  This normally translates to left-to-right
     * layouts.
     */
    public void scrollRight();
}
