package com.selmevex.launcher.calendarwidget;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.selmevex.launcher.R;

import java.util.ArrayList;

/**
 * LIFO pool of CalendarGrid views, so grids are reused instead of inflated again.
 */
final class CalendarViewPool
{
    /**
     * The calendar view
     */
    private CalendarView calendarView;
    /**
     * Recycled grids
     */
    private ArrayList recycled;

    /**
    * Initializes a view pool.
    * @param parent The calendar view, required to inflate the views
    */
    public CalendarViewPool(CalendarView parent)
    {
        super();
        calendarView = parent;
        recycled = new ArrayList();
    }
    /**
    * Takes a grid from the pool, or inflates a new one if the pool is empty
    * @return A grid ready to be used
    */
    public final View obtainGrid(CalendarView container)
    {
        View v = null;
        int stash = recycled.size();

        // Inflates only when the pool is empty. Skin settings are applied at that point only, so a
        // recycled grid keeps the look it had when it was inflated.
        if (stash <= 0)
        {
            v = calendarView.inflater.inflate(R.layout.calendar_widget_calendar_grid, container, false);
            CalendarGrid grid = (CalendarGrid)v;

            // Each day cell takes the view's borderless flag (the skin's drawborders set to false).
            boolean borderless = calendarView.borderless;
            for (int i = 0, s = grid.getChildCount();i < s;i++)
                ((CalendarGridDay)grid.getChildAt(i)).setBorderless(borderless);

            if (calendarView.busyBackground != null)
            {
                Drawable bg = calendarView.busyBackground;
                for (int i = 0, s = grid.getChildCount();i < s;i++)
                    ((CalendarGridDay)grid.getChildAt(i)).setHighlightDrawable(bg);
            }
            if (calendarView.dayBackground != null)
                grid.setDayBackground(calendarView.dayBackground);
            if (calendarView.todayBackground != null)
                grid.setTodayBackground(calendarView.todayBackground);
            if (calendarView.outsideBackground != null)
                grid.setOutsideBackground(calendarView.outsideBackground);
            if (calendarView.dayTextColor != null)
                grid.setDayTextColor(calendarView.dayTextColor);
            if (calendarView.todayTextColor != null)
                grid.setTodayTextColor(calendarView.todayTextColor);
            if (calendarView.outsideTextColor != null)
                grid.setOutsideTextColor(calendarView.outsideTextColor);
        }
        else
            v = (View) recycled.remove(stash - 1);

        return v;
    }
    /**
    * Recycles a grid
    * @param grid The view to recycle
    */
    public final void recycle(View grid)
    {
        // No size limit and no duplicate check. Recycling a grid twice would hand the same view
        // out twice.
        recycled.add(grid);
    }
}
