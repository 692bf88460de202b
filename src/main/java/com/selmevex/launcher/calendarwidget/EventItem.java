/*
 * One agenda entry: an event instance on one Julian day, with its display fields.
 */
package com.selmevex.launcher.calendarwidget;

final class EventItem {
    long beginTime, endTime;
    int eventId;
    String title;
    int startDay;
    int startMinute, endMinute;
    int endDay;
    int julianDay;
    int allDay;
    int color;
    boolean firstOfDay;
}
