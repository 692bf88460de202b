/*
 * Plain field holder for one agenda row: times, day numbers, title, color and header flag.
 */
package com.selmevex.launcher.calendarwidget;

class AgendaItem {
    long begin;
    long end;
    int displayDay;
    int startDay;
    int endDay;
    int startMinute;
    int endMinute;
    int allDay;
    String title;
    int id;
    int color;
    boolean isHeader;
}
