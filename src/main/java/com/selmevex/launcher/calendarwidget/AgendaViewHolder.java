/*
 * Holds the views of one agenda row so a recycled row can be refilled without looking its views up
 * again.
 */
package com.selmevex.launcher.calendarwidget;

import android.view.View;
import android.widget.TextView;

final class AgendaViewHolder {
    View colorMarker;
    TextView time;
    TextView title;
    TextView header;
    private AgendaAdapter adapter;

    AgendaViewHolder(AgendaAdapter adapter) {
        this.adapter = adapter;
    }
}
