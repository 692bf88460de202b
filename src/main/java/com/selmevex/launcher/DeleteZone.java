package com.selmevex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The bar that shows while a home item is dragged. An item held over it is armed after
 * HOVER_DELAY (DeleteZoneHandler); an item dropped on it is taken off the table, and an app
 * widget's id is given back to the host.
 */
public final class DeleteZone extends TextView implements DropTarget, DragController.DragListener {
    private static final int HOVER_DELAY = 300;

    private final DeleteZoneHandler handler = new DeleteZoneHandler(this);

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDragStart(View v, DragSource source, Object info, int dragAction) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onDragEnd() {
        setVisibility(INVISIBLE);
    }

    /** Only an item that the table holds can be deleted. */
    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        return ((ItemInfo) dragInfo).id != ItemInfo.NO_ID;
    }

    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        ItemInfo item = (ItemInfo) dragInfo;
        LauncherModel.deleteItemFromDatabase(getContext(), item);
        if (item instanceof LauncherAppWidgetInfo) {
            ((Launcher) getContext()).appWidgetHost.deleteAppWidgetId(((LauncherAppWidgetInfo) item).appWidgetId);
        }
    }

    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        handler.sendEmptyMessageDelayed(0, HOVER_DELAY);
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        handler.removeMessages(0);
        setSelected(false);
    }
}
