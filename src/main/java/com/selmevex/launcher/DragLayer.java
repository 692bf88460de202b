package com.selmevex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The Launcher's root view. It owns the drag of a home item: a picture of the item follows the
 * finger, the drop targets under it are told of its moves, the DragScroller moves on a screen
 * while it is held at an edge, and the drop goes to the target under the finger.
 */
public final class DragLayer extends FrameLayout implements DragController {
    /** how close to the left or right edge the finger must be held to scroll */
    private static final int SCROLL_ZONE = 20;
    private static final int SCROLL_DELAY = 600;

    // Variables------------------------------------------------------------------------------------
    private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private final ArrayList<DragListener> listeners = new ArrayList<DragListener>();
    private final DragScrollRunnable scrollRunnable = new DragScrollRunnable();
    private final Paint paint = new Paint();
    private DragScroller scroller;
    private boolean dragging;
    private DragSource dragSource;
    private Object dragInfo;
    private Bitmap dragBitmap;
    private DropTarget lastTarget;
    private float lastX;
    private float lastY;
    private int xOffset;
    private int yOffset;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAlpha(0xC0);
    }

    void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    void addDragListener(DragListener listener) {
        listeners.add(listener);
    }

    void setDragScroller(DragScroller scroller) {
        this.scroller = scroller;
    }

    boolean isDragging() {
        return dragging;
    }

    /**
     * Starts the drag at the last touch point; the picture keeps the point's place on the view.
     */
    @Override
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        Rect r = new Rect();
        v.getDrawingRect(r);
        offsetDescendantRectToMyCoords(v, r);
        xOffset = (int) lastX - r.left;
        yOffset = (int) lastY - r.top;
        dragBitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dragBitmap);
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        dragSource = source;
        this.dragInfo = dragInfo;
        dragging = true;
        lastTarget = null;
        for (DragListener listener : listeners) {
            listener.onDragStart(v, source, dragInfo, dragAction);
        }
        invalidate();
    }

    /**
     * Once a drag has started the gesture is taken from the item; the event that takes it is
     * the drag's first move, as ViewGroup hands it to no onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) {
            return onTouchEvent(ev);
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        lastX = ev.getX();
        lastY = ev.getY();
        int[] local = new int[2];
        DropTarget target = findDropTarget((int) lastX, (int) lastY, local);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            if (target != lastTarget && lastTarget != null) {
                int[] old = new int[2];
                toLocal((View) lastTarget, (int) lastX, (int) lastY, old);
                lastTarget.onDragExit(dragSource, old[0], old[1], xOffset, yOffset, dragInfo);
            }
            if (target != null && target != lastTarget) {
                target.onDragEnter(dragSource, local[0], local[1], xOffset, yOffset, dragInfo);
            } else if (target != null) {
                target.onDragOver(dragSource, local[0], local[1], xOffset, yOffset, dragInfo);
            }
            lastTarget = target;
            scrollAtEdge();
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            boolean success = false;
            if (target != null) {
                target.onDragExit(dragSource, local[0], local[1], xOffset, yOffset, dragInfo);
                if (target.acceptDrop(dragSource, local[0], local[1], xOffset, yOffset, dragInfo)) {
                    target.onDrop(dragSource, local[0], local[1], xOffset, yOffset, dragInfo);
                    success = true;
                }
            }
            dragSource.onDropCompleted((View) target, success);
            endDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (lastTarget != null) {
                lastTarget.onDragExit(dragSource, local[0], local[1], xOffset, yOffset, dragInfo);
            }
            dragSource.onDropCompleted(null, false);
            endDrag();
            break;
        }
        return true;
    }

    /**
     * Held within SCROLL_ZONE of the left or right edge, the drag scrolls that way after
     * SCROLL_DELAY; anywhere else the pending scroll is dropped.
     */
    private void scrollAtEdge() {
        int direction = lastX < SCROLL_ZONE ? -1 : lastX > getWidth() - SCROLL_ZONE ? 1 : 0;
        if (direction != scrollRunnable.direction) {
            removeCallbacks(scrollRunnable);
            scrollRunnable.direction = direction;
            if (direction != 0) {
                scrollRunnable.scroller = scroller;
                postDelayed(scrollRunnable, SCROLL_DELAY);
            }
        }
    }

    private void endDrag() {
        dragging = false;
        removeCallbacks(scrollRunnable);
        scrollRunnable.direction = 0;
        dragBitmap = null;
        dragSource = null;
        dragInfo = null;
        lastTarget = null;
        for (DragListener listener : listeners) {
            listener.onDragEnd();
        }
        invalidate();
    }

    /**
     * The visible drop target under the point, the one added last first; local gets the point in
     * the target's own coordinates (its scroll included).
     */
    private DropTarget findDropTarget(int x, int y, int[] local) {
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            View view = (View) dropTargets.get(i);
            if (view.isShown() && toLocal(view, x, y, local)) {
                return dropTargets.get(i);
            }
        }
        return null;
    }

    /**
     * Puts the point in the view's own coordinates (its scroll included) into local; true when
     * the view covers the point.
     */
    private boolean toLocal(View view, int x, int y, int[] local) {
        Rect r = new Rect();
        view.getDrawingRect(r);
        offsetDescendantRectToMyCoords(view, r);
        local[0] = x - r.left + view.getScrollX();
        local[1] = y - r.top + view.getScrollY();
        return r.contains(x, y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging) {
            canvas.drawBitmap(dragBitmap, lastX - xOffset, lastY - yOffset, paint);
        }
    }
}
