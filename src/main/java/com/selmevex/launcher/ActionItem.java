package com.selmevex.launcher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ActionItem {


    // Variables------------------------------------------------------------------------------------
    private  AddWidgetAdapter parent;
    public final  CharSequence title;
    public final  Drawable icon;

    public ActionItem(AddWidgetAdapter parent, Resources res, int titleId, int iconId) {
        this.parent = parent;
        title = res.getString(titleId);

        // An iconId of -1 means no icon, and icon is left null.
        if ((iconId != -1)) icon = res.getDrawable(iconId);
        else icon = null;

    }


}
