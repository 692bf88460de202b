/*
 * Content observer on the loading URI that FacebookWidget registers while attached; on each change
 * it replaces the refresh label's text. The Handler is created on the constructing thread, the
 * widget's thread, so onChange may touch the view.
 */
package com.selmevex.launcher.facebookwidget;

import android.database.ContentObserver;
import android.os.Handler;

final class LoadingObserver extends ContentObserver {
    private FacebookWidget widget;
    
    public LoadingObserver(FacebookWidget widget) {
        super(new Handler());
        this.widget = widget;
    }
    
    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // refreshIcon is null until the widget's onFinishInflate has run.
        if (widget.refreshIcon != null) {
        	// отобразить сообщение о загрузке данных
        	widget.refreshIcon.setText(" Загрузка...");
        }
    }
}
