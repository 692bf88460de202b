package com.selmevex.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One home screen: a grid of cells that holds the screen's items.
 */
public class CellLayout extends ViewGroup {

    // Variables------------------------------------------------------------------------------------
    int countX = 4;
    int countY = 4;
    private int cellWidth;
    private int cellHeight;

    public CellLayout(Context context) {
        super(context);
    }

    /**
     * The first free area of spanX by spanY cells, row by row from the top left, or null when the
     * screen has none. The caller recycles the cell.
     */
    VacantCell findVacantCell(int spanX, int spanY) {
        boolean[][] occupied = occupiedCells(null);
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isFree(occupied, x, y, spanX, spanY)) {
                    VacantCell cell = VacantCell.obtain();
                    cell.x = x;
                    cell.y = y;
                    cell.spanX = spanX;
                    cell.spanY = spanY;
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * The cells that the children cover, leaving out the one given (an item being dragged).
     */
    private boolean[][] occupiedCells(View ignore) {
        boolean[][] occupied = new boolean[countX][countY];
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == ignore) {
                continue;
            }
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            for (int x = Math.max(0, lp.cellX); x < Math.min(countX, lp.cellX + lp.spanX); x++) {
                for (int y = Math.max(0, lp.cellY); y < Math.min(countY, lp.cellY + lp.spanY); y++) {
                    occupied[x][y] = true;
                }
            }
        }
        return occupied;
    }

    /**
     * The cell nearest to the point (in this layout's coordinates) for the top left of an area of
     * spanX by spanY cells, kept on the grid.
     */
    int[] pointToCell(int x, int y, int spanX, int spanY) {
        int cellX = Math.round((float) x / Math.max(1, cellWidth));
        int cellY = Math.round((float) y / Math.max(1, cellHeight));
        return new int[] { Math.max(0, Math.min(cellX, countX - spanX)),
                Math.max(0, Math.min(cellY, countY - spanY)) };
    }

    /**
     * True when the area fits on the grid and no child but the one left out covers it.
     */
    boolean isVacant(int cellX, int cellY, int spanX, int spanY, View ignore) {
        return cellX >= 0 && cellY >= 0 && cellX + spanX <= countX && cellY + spanY <= countY
                && isFree(occupiedCells(ignore), cellX, cellY, spanX, spanY);
    }

    private static boolean isFree(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        cellWidth = width / countX;
        cellHeight = height / countY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(lp.spanX * cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.spanY * cellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = lp.cellX * cellWidth;
            int top = lp.cellY * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return generateDefaultLayoutParams();
    }

    /**
     * An item's place on the grid: its top left cell and how many cells it covers.
     */
    static class LayoutParams extends ViewGroup.LayoutParams {
        int cellX;
        int cellY;
        int spanX;
        int spanY;

        LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }
}
