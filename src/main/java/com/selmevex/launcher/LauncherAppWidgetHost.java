package com.selmevex.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

//Widget host that creates LauncherAppWidgetHostView views.

public final class LauncherAppWidgetHost extends AppWidgetHost {

    // Initizialize Widget Host.
	public LauncherAppWidgetHost(Context context) {
        // 1024 is this host's id. Widget ids are allocated under it, so changing it loses the
        // widgets already bound.
        super(context, 1024);
    }

    // Create the view on the screen.
	@Override
    protected final AppWidgetHostView onCreateView(Context context,
                                                   int appWidgetId,
                                                   AppWidgetProviderInfo appWidget) {
        // The widget id and provider info are ignored, and every widget gets the same view class.
        return new LauncherAppWidgetHostView(context);
    }


}
