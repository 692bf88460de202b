package com.selmevex.launcher.calendarwidget;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The row of weekday names above the month grid: seven TextViews, in the column order that
 * CalendarGrid uses.
 */
public class CalendarHeader extends LinearLayout
{
    public CalendarHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public final void initDays()
    {
        int first = CalendarWidget.mondayFirst ? Calendar.MONDAY : Calendar.SUNDAY;
        for (int a = 0; a < getChildCount(); a++)
        {
            // Calendar.SUNDAY is 1 and SATURDAY 7, so the week wraps after 7.
            int day = (first - 1 + a) % 7 + 1;
            ((TextView) getChildAt(a)).setText(DateUtils.getDayOfWeekString(day, DateUtils.LENGTH_SHORT));
        }
    }
}
