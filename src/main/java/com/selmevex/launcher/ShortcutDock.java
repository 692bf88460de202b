package com.selmevex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The docks at the bottom of the home screen: key_dock_number rows of shortcut slots, one shown
 * at a time and paged sideways, from the last back to the first when key_dock_looping is checked.
 * A long press on a dock picks its swipe action (dialog 10); a swipe up performs it.
 */
public class ShortcutDock extends ViewGroup implements DropTarget, View.OnLongClickListener {
    /** container of the items that sit on a dock; their screen is the dock's index */
    static final int CONTAINER_DOCK = -101;
    static final int SLOTS = 4;

    // Variables------------------------------------------------------------------------------------
    private Launcher launcher;
    private int currentDock;
    private boolean looping;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;

    public ShortcutDock(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Builds the docks that the settings ask for, each on the settings' background.
     */
    void setup(Launcher launcher) {
        this.launcher = launcher;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launcher);
        int count = Integer.parseInt(prefs.getString(launcher.getString(R.string.key_dock_number), "1"));
        looping = prefs.getBoolean(launcher.getString(R.string.key_dock_looping), false);
        String background = prefs.getString(launcher.getString(R.string.key_dock_background), "default");
        removeAllViews();
        for (int i = 0; i < count; i++) {
            CellLayout dock = new CellLayout(launcher);
            dock.countX = SLOTS;
            dock.countY = 1;
            dock.setBackgroundDrawable(background(background));
            dock.setOnLongClickListener(this);
            addView(dock);
        }
        snapToDock(currentDock);
    }

    /**
     * "custom" is the picture that the settings screen saved for this orientation, "transparent"
     * none, anything else the plain dock.
     */
    private Drawable background(String value) {
        if ("custom".equals(value)) {
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            Bitmap bitmap = BitmapFactory.decodeFile(getContext().getFileStreamPath(landscape
                    ? "dock_custom_background_landscape.png" : "dock_custom_background_portrait.png").getPath());
            if (bitmap != null) {
                return new BitmapDrawable(getResources(), bitmap);
            }
        } else if ("transparent".equals(value)) {
            return null;
        }
        return getResources().getDrawable(R.drawable.dock_background);
    }

    /**
     * Shows the dock; past either end it wraps round when looping, else it stops at the end.
     */
    void snapToDock(int dock) {
        int count = getChildCount();
        currentDock = looping ? (dock % count + count) % count : Math.max(0, Math.min(dock, count - 1));
        scrollTo(currentDock * getWidth(), 0);
    }

    /**
     * Puts the loaded dock items in their docks' slots.
     */
    void bindItems(ArrayList items) {
        for (int i = 0; i < getChildCount(); i++) {
            ((CellLayout) getChildAt(i)).removeAllViews();
        }
        for (Object o : items) {
            ItemInfo item = (ItemInfo) o;
            if (item.container == CONTAINER_DOCK && item.screen >= 0 && item.screen < getChildCount()) {
                CellLayout dock = (CellLayout) getChildAt(item.screen);
                dock.addView(launcher.createItemView(item, dock), new CellLayout.LayoutParams(item.cellX, 0, 1, 1));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Launcher.dockSelected = indexOfChild(v);
        launcher.showDialog(Launcher.DIALOG_DOCK_ACTIONS);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentDock * width, 0);
    }

    // Paging sideways and the swipe up-------------------------------------------------------------
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && (Math.abs(ev.getX() - downX) > touchSlop
                || Math.abs(ev.getY() - downY) > touchSlop)) {
            swiping = true;
        }
        return swiping;
    }

    /**
     * A swipe up of more than half the dock's height performs the dock's action; a sideways swipe
     * of more than a quarter of its width shows the next dock on that side.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            swiping = false;
            if (-dy > getHeight() / 2 && -dy > Math.abs(dx)) {
                launcher.performDockSwipe(currentDock);
            } else if (dx < -getWidth() / 4) {
                snapToDock(currentDock + 1);
            } else if (dx > getWidth() / 4) {
                snapToDock(currentDock - 1);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            swiping = false;
            break;
        }
        return true;
    }

    // Shortcuts dropped on a dock------------------------------------------------------------------
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        if (!(dragInfo instanceof ShortcutInfo)) {
            return false;
        }
        VacantCell cell = ((CellLayout) getChildAt(currentDock)).findVacantCell(1, 1);
        if (cell == null) {
            return false;
        }
        cell.recycle();
        return true;
    }

    /**
     * The shortcut takes the shown dock's first free slot and is saved there.
     */
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        ShortcutInfo item = (ShortcutInfo) dragInfo;
        CellLayout dock = (CellLayout) getChildAt(currentDock);
        VacantCell cell = dock.findVacantCell(1, 1);
        if (item.id == ItemInfo.NO_ID) {
            LauncherModel.addItemToDatabase(getContext(), item, CONTAINER_DOCK, currentDock, cell.x, 0);
        } else {
            item.container = CONTAINER_DOCK;
            item.screen = currentDock;
            item.cellX = cell.x;
            item.cellY = 0;
            LauncherModel.updateItemInDatabase(getContext(), item);
        }
        dock.addView(launcher.createItemView(item, dock), new CellLayout.LayoutParams(cell.x, 0, 1, 1));
        cell.recycle();
    }

    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    // The shown dock survives the activity being recreated-----------------------------------------
    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentDock = currentDock;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        snapToDock(savedState.currentDock);
    }

    static final class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new ShortcutDockSavedStateCreator();
        int currentDock;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            currentDock = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentDock);
        }
    }
}
