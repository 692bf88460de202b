package com.selmevex.launcher.calendarwidget;

import java.util.Comparator;

/**
 * Agenda order: by day, then all-day events first, then by start time, then by title in the
 * list's collation.
 */
final class EventComparator implements Comparator
{
    private AgendaList agendaList;
    
    EventComparator(AgendaList agendaList)
    {
        this.agendaList = agendaList;
    }
    
    public final int compare(Object o1, Object o2)
    {
        EventItem a = (EventItem) o1;
        EventItem b = (EventItem) o2;
        if (a.julianDay != b.julianDay) return a.julianDay < b.julianDay ? -1 : 1;
        if (a.allDay != b.allDay) return a.allDay == 1 ? -1 : 1;
        if (a.beginTime != b.beginTime) return a.beginTime < b.beginTime ? -1 : 1;
        return agendaList.collator.compare(a.title == null ? "" : a.title, b.title == null ? "" : b.title);
    }
}
