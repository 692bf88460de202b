package com.selmevex.launcher;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One home screen: a grid of cells that holds the screen's items.
 */
public class CellLayout extends ViewGroup {

    public CellLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
