package com.selmevex.launcher;

/**
 * Interface defining an object that can be the target of a drop.
 */
public interface DropTarget {

    /**
     * Handle an object being dropped on the DropTarget
     * 
     * @param source
     *            DragSource where the drag started
     * @param x
     *            X coordinate of the drop location
     * @param y
     *            Y coordinate of the drop location
     * @param xOffset
     *            Horizontal offset with the object being dragged where the original touch happened
     * @param yOffset
     *            Vertical offset with the object being dragged where the original touch happened
     * @param dragInfo
     *            Data associated with the object being dragged
     */
    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * Called when a drag first moves over this target; the arguments mean the same as in onDrop.
     */
    void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * Called as the drag moves within this target.
     */
    void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * Called when the drag leaves this target.
     */
    void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

    /**
     * Returns true if this target would take dragInfo from source at this point.
     */
    boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
}
