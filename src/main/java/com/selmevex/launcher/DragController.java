package com.selmevex.launcher;

import android.view.View;

/**
 * Interface to begin a drag and drop operation.
 */
public interface DragController {
    /**
     * Indicates the drag is a move.
     */
    public static int DRAG_ACTION_MOVE = 0;

    /**
     * Indicates the drag is a copy.
     */
    public static int DRAG_ACTION_COPY = 1;

    /**
     * Interface to receive notifications when a drag starts or stops
     */
    interface DragListener {
        /**
         * Called when a drag begins, with the dragged view, where it came from, its data and one
         * of the DRAG_ACTION constants.
         */
        void onDragStart(View v, DragSource source, Object info, int dragAction);

        /**
         * Called when the drag stops; unlike onDropCompleted it carries no target or success flag.
         */
        void onDragEnd();
    }

    /**
     * Starts a drag.
     *
     * @param v The view that is being dragged
     * @param source An object representing where the drag originated
     * @param dragInfo The data associated with the object that is being dragged
     * @param dragAction The drag action: either {@link #DRAG_ACTION_MOVE} or
     *        {@link #DRAG_ACTION_COPY}
     */
    void startDrag(View v, DragSource source, Object dragInfo, int dragAction);
}
