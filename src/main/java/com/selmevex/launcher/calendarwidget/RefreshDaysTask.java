package com.selmevex.launcher.calendarwidget;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.Time;
import android.util.MonthDisplayHelper;

/**
 * Reads the grid's month from the calendar provider in the background and marks the days inside
 * the month that have an event as highlighted (drawn with the busy drawable).
 */
final class RefreshDaysTask extends AsyncTask
{
    private CalendarGrid grid;
    private Time monthStart;
    
    RefreshDaysTask(CalendarGrid grid)
    {
        this.grid = grid;
        monthStart = new Time(grid.baseTime);
    }
    
    @Override
    protected final Object doInBackground(Object[] args)
    {
        long start = monthStart.toMillis(false);
        int firstJulian = Time.getJulianDay(start, monthStart.gmtoff);
        Time next = new Time(monthStart);
        next.month += 1;
        next.normalize(true);
        // busy[d] is day d + 1 of the month
        boolean[] busy = new boolean[monthStart.getActualMaximum(Time.MONTH_DAY)];
        Cursor cursor = grid.getContext().getContentResolver().query(Uri.parse(CalendarWidget.calendarUri + "/instances/when/" + start + "/" + next.toMillis(false)),
                new String[]{"startDay", "endDay"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int from = Math.max(cursor.getInt(0) - firstJulian, 0);
                    int to = Math.min(cursor.getInt(1) - firstJulian, busy.length - 1);
                    for (int d = from; d <= to; d++) busy[d] = true;
                }
            } finally {
                cursor.close();
            }
        }
        return busy;
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        boolean[] busy = (boolean[]) result;
        MonthDisplayHelper helper = grid.displayHelper;
        // The grid may show another month by now; then a newer task marks it.
        if (helper.getYear() != monthStart.year || helper.getMonth() != monthStart.month) return;
        for (int a = 0; a < 42 && a < grid.getChildCount(); a++)
        {
            CalendarGridDay day = (CalendarGridDay) grid.getChildAt(a);
            if (helper.isWithinCurrentMonth(a / 7, a % 7))
            {
                day.highlighted = busy[helper.getDayAt(a / 7, a % 7) - 1];
                day.invalidate();
            }
        }
    }
}
