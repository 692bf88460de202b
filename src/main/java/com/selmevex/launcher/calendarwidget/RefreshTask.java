/*
 * Reloads the calendar grids and the agenda for the current time, then schedules its next run, so
 * it repeats each day while the widget stays attached.
 */
package com.selmevex.launcher.calendarwidget;

final class RefreshTask implements Runnable {
    private CalendarWidget widget;

    RefreshTask(CalendarWidget widget) {
        super();
        this.widget = widget;
    }

    public final void run() {
        if (widget.calendarView != null)
            widget.calendarView.resetGrids();

        if (widget.agendaList != null)
            widget.agendaList.loadEvents(System.currentTimeMillis());

        widget.scheduleRefresh();
    }

}
