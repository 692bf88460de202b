/*
 * Queries the calendar provider on a background thread for event instances from the agenda's start
 * time up to two months later and turns them into an AgendaAdapter. Each instance becomes one
 * EventItem per day it covers, the list is sorted with EventComparator and items that start a new
 * day are flagged for a header. onPostExecute runs on the UI thread, copies the list's skin
 * settings onto the adapter and then installs it. An AsyncTask runs only once, so each load needs
 * a new AgendaLoader.
 */
package com.selmevex.launcher.calendarwidget;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Collections;

final class AgendaLoader extends AsyncTask {
    private AgendaList agendaList;

    AgendaLoader(AgendaList list) {
        super();
        agendaList = list;
    }

    private AgendaAdapter loadEvents() {
        //Loads the events from the start time up to two months later, one entry for each day
        //an event spans. It then marks the first event of each day so that the day header
        //can be drawn
        ArrayList events = new ArrayList();
        long currentDate = agendaList.startTime;
        Time monthfinder = new Time();
        monthfinder.set(currentDate);
        // Adding 2 to the month and normalizing rolls into the next year when needed, e.g.
        // November becomes January.
        monthfinder.month += 2;
        monthfinder.normalize(true);
        long end = monthfinder.toMillis(false);

        // The provider's instances/when path takes the begin and end in milliseconds separated by
        // a slash.
        String range = currentDate + "/" + end;

        Cursor cursor = agendaList.getContext().getContentResolver().query(Uri.parse(CalendarWidget.calendarUri + "/instances/when/" + range), 
                new String[]{"event_id", "title", "startDay", "startMinute", "endMinute", "displayColor", "allDay", "begin",
                "end", "endDay"}, null, null, "begin ASC"); //$NON-NLS-1$
        if (cursor != null) {
            Time utctime = new Time();
            utctime.set(currentDate);
            utctime.normalize(false);
            // Julian day of the start time, using the zone offset that normalize filled in;
            // instance days before it are not listed.
            int currentJulian = Time.getJulianDay(currentDate, utctime.gmtoff);
            try {
                //Column indexes follow the projection above
                while (cursor.moveToNext()) {
                    int startDay = cursor.getInt(2);
                    int endDay = cursor.getInt(9);

                    // Events that began before the range start from the current day, e.g. startDay
                    // 100, endDay 102 and currentJulian 101 give entries for days 101 and 102
                    // only.
                    int start = Math.max(startDay, currentJulian);

                    for (int day = start;day <= endDay;day++) {
                        EventItem e = new EventItem();
                        e.eventId = cursor.getInt(0);
                        e.title = cursor.getString(1);
                        e.startDay = startDay;
                        e.endDay = endDay;
                        e.julianDay = day;
                        e.allDay = cursor.getInt(6);
                        e.startMinute = cursor.getInt(3);
                        e.endMinute = cursor.getInt(4);
                        e.beginTime = cursor.getLong(7);
                        e.endTime = cursor.getLong(8);
                        e.color = cursor.getInt(5);
                        events.add(e);
                    }
                }
            } catch (Exception e) {
                //Keep the events read so far
            } finally {
                cursor.close();
            }
        }
        if (events.size() > 0) {
            //Sort the list by event date
            Collections.sort(events, new EventComparator(agendaList));
            //Fill day dividers
            int last = 0;
            for (int i = 0;i < events.size();i++) {
                EventItem e = (EventItem) events.get(i);
                if (e.julianDay != last) {
                    e.firstOfDay = true;
                    last = e.julianDay;
                } 
            }
        }

        return new AgendaAdapter(agendaList.getContext(), events);
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        //Load the agenda
        return loadEvents();
    }

    @Override
    protected final void onPostExecute(Object param) {
        AgendaAdapter adapter = (AgendaAdapter) param;
        // Done before setAdapter because the adapter applies these values only when it inflates a
        // row.
        if (agendaList.headerBackground != null)
            adapter.setHeaderBackground(agendaList.headerBackground);
        if (agendaList.headerTextColor != null)
            adapter.setHeaderTextColor(agendaList.headerTextColor);
        if (agendaList.itemBackground != null)
            adapter.setItemBackground(agendaList.itemBackground);
        if (agendaList.titleColor != null)
            adapter.setTitleColor(agendaList.titleColor);
        if (agendaList.timeColor != null)
            adapter.setTimeColor(agendaList.timeColor);
        agendaList.setAdapter(adapter);
    }
}
