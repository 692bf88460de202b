package com.selmevex.launcher;

/**
 * The launcher's styleable attribute arrays.
 */
final class StyleableAttrs {
    /** HandleView's attributes: index 0 is its mode (an int, 1 when not set) */
    static final int[] pageAttrs = R.styleable.HandleView;

    private StyleableAttrs() {
    }
}
