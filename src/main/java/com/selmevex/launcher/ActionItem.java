package com.selmevex.launcher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

/**
 * A titled row with an icon, of the launcher widget list (AddWidgetAdapter) and the popup list
 * (PopupItemAdapter).
 */
public final class ActionItem {


    // Variables------------------------------------------------------------------------------------
    private  BaseAdapter parent;
    public final  CharSequence title;
    public final  Drawable icon;

    public ActionItem(BaseAdapter parent, Resources res, int titleId, int iconId) {
        this.parent = parent;
        title = res.getString(titleId);

        // An iconId of -1 means no icon, and icon is left null.
        if ((iconId != -1)) icon = res.getDrawable(iconId);
        else icon = null;

    }


}
