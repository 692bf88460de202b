package com.selmevex.launcher;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The home screen's screens, CellLayouts side by side; one of them is shown at a time.
 */
public class Workspace extends ViewGroup implements DragSource, DropTarget, DragScroller {

    // Variables------------------------------------------------------------------------------------
    private int currentScreen;
    private final int touchSlop;
    private float downX;
    private boolean swiping;
    /** while a dialog waits for the user the screens take no touches */
    private boolean locked;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    int getCurrentScreen() {
        return currentScreen;
    }

    void setCurrentScreen(int screen) {
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentScreen * width, 0);
    }

    void lock() {
        locked = true;
    }

    void unlock() {
        locked = false;
    }

    /**
     * A left or right move that no view takes (HandleView hands them on) goes to the next screen
     * on that side.
     */
    @Override
    public boolean dispatchUnhandledMove(android.view.View focused, int direction) {
        int screen = direction == FOCUS_LEFT ? currentScreen - 1 : direction == FOCUS_RIGHT ? currentScreen + 1 : -1;
        if (screen >= 0 && screen < getChildCount()) {
            setCurrentScreen(screen);
            return true;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * A dialog shown over the home screen has closed: the screens are unlocked, and a swipe that
     * the dialog broke off settles on the current screen.
     */
    void onDialogClosed() {
        unlock();
        swiping = false;
        setCurrentScreen(currentScreen);
    }

    // Swiping between screens----------------------------------------------------------------------
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            swiping = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            swiping = true;
        }
        return swiping;
    }

    /**
     * The screens follow the finger; a swipe of more than a quarter of the width moves to the next
     * screen on that side.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return true;
        }
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            scrollTo((int) (currentScreen * getWidth() - dx), 0);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            swiping = false;
            if (dx < -getWidth() / 4) {
                setCurrentScreen(currentScreen + 1);
            } else if (dx > getWidth() / 4) {
                setCurrentScreen(currentScreen - 1);
            } else {
                setCurrentScreen(currentScreen);
            }
            break;
        }
        return true;
    }

    // Dragging items---------------------------------------------------------------------------------
    /** the item view being dragged off a screen or a dock; it stays hidden in its cell until the drop */
    private View dragView;

    /**
     * Lifts the item of a screen or a dock into a drag of the controller.
     */
    void startDrag(View child, DragController controller) {
        dragView = child;
        controller.startDrag(child, this, child.getTag(), DragController.DRAG_ACTION_MOVE);
        child.setVisibility(INVISIBLE);
    }

    /**
     * Where the dragged item's top left would land on the current screen.
     */
    private int[] dropCell(int x, int y, int xOffset, int yOffset, ItemInfo item) {
        CellLayout layout = (CellLayout) getChildAt(currentScreen);
        return layout.pointToCell(x - xOffset - layout.getLeft(), y - yOffset - layout.getTop(),
                item.spanX, item.spanY);
    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        ItemInfo item = (ItemInfo) dragInfo;
        int[] cell = dropCell(x, y, xOffset, yOffset, item);
        return ((CellLayout) getChildAt(currentScreen)).isVacant(cell[0], cell[1], item.spanX, item.spanY, dragView);
    }

    /**
     * Puts the item on the current screen at the cells under it and saves the place: an item of a
     * screen moves there, one from elsewhere gets a view of its own, a new one a row.
     */
    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        ItemInfo item = (ItemInfo) dragInfo;
        int[] cell = dropCell(x, y, xOffset, yOffset, item);
        CellLayout layout = (CellLayout) getChildAt(currentScreen);
        View view = dragView;
        if (source == this) {
            ((ViewGroup) view.getParent()).removeView(view);
        } else {
            view = ((Launcher) getContext()).createItemView(item, layout);
        }
        layout.addView(view, new CellLayout.LayoutParams(cell[0], cell[1], item.spanX, item.spanY));
        if (item.id == ItemInfo.NO_ID) {
            LauncherModel.addItemToDatabase(getContext(), item, ItemInfo.CONTAINER_DESKTOP, currentScreen, cell[0], cell[1]);
        } else {
            item.container = ItemInfo.CONTAINER_DESKTOP;
            item.screen = currentScreen;
            item.cellX = cell[0];
            item.cellY = cell[1];
            LauncherModel.updateItemInDatabase(getContext(), item);
        }
    }

    /**
     * The dragged item shows again: at its new cell, or back at its old one when the drop failed;
     * an item taken by another target (the delete zone) leaves its screen.
     */
    @Override
    public void onDropCompleted(View target, boolean success) {
        if (success && target != this) {
            ((ViewGroup) dragView.getParent()).removeView(dragView);
        }
        dragView.setVisibility(VISIBLE);
        dragView = null;
    }

    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    @Override
    public void scrollLeft() {
        setCurrentScreen(currentScreen - 1);
    }

    @Override
    public void scrollRight() {
        setCurrentScreen(currentScreen + 1);
    }

    // The current screen survives the activity being recreated----------------------------------
    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentScreen = currentScreen;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setCurrentScreen(savedState.currentScreen);
    }

    static final class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new WorkspaceSavedStateCreator();
        int currentScreen;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            currentScreen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentScreen);
        }
    }
}
