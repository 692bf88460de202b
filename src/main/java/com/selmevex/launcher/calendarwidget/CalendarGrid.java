/*
 * One month page of day cells, laid out as 6 rows of 7 in row-major child order. showMonth asks
 * MonthDisplayHelper for the day at each cell, styles in-month, today and outside cells, tags
 * in-month cells with their day number and makes them clickable, then starts a RefreshDaysTask. A
 * click turns the tagged day into milliseconds within the shown month and passes it to the parent
 * CalendarView. onMeasure splits the grid's size into 7 by 6 cells, giving leftover pixels to the
 * first column and first row, and onLayout places the children left to right, wrapping after every
 * seventh.
 */
package com.selmevex.launcher.calendarwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public class CalendarGrid extends ViewGroup implements View.OnClickListener
{
    /**
     * Rebuilt on every showMonth call for the month then shown.
     */
    MonthDisplayHelper displayHelper;
    /**
     * Starts at -1000; the owning CalendarView assigns the page offset that positions this grid.
     */
    int monthOffset = -1000;
    /**
     * Holds day 1 of the shown month; onClick copies it to build the clicked date.
     */
    Time baseTime = new Time();
    /**
     * The last task started; it is cancelled before a replacement starts and when the view leaves
     * the window.
     */
    private RefreshDaysTask refreshTask;
    private Drawable todayBackground;
    private Drawable dayBackground;
    private Drawable outsideBackground;
    private Integer todayTextColor;
    private Integer dayTextColor;
    private Integer outsideTextColor;
    
    public CalendarGrid(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public CalendarGrid(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public final void refreshDays()
    {
        // Cancelling the previous task leaves at most one refresh started by this grid still
        // running.
        if (refreshTask != null) refreshTask.cancel(true);
        refreshTask = new RefreshDaysTask(this);
        refreshTask.execute();
    }
    
    public final void showMonth(int year, int month)
    {
        // check if we are showing the current month
        Time now = new Time();
        now.setToNow();
        // The value -1 never equals a day number, so when another month is shown no cell gets
        // today's styling.
        int today = -1;
        
        // The month may be out of range because callers add a page offset; normalize folds it in,
        // so with zero-based months month 13 of 2020 becomes February 2021 and month -1 becomes
        // December 2019.
        baseTime.set(1, month, year);
        baseTime.normalize(true);
        if (now.month == baseTime.month && now.year == baseTime.year) today = now.monthDay;
        
        // The week's first column follows the static CalendarWidget.mondayFirst setting.
        displayHelper = new MonthDisplayHelper(baseTime.year, baseTime.month, CalendarWidget.mondayFirst ? Calendar.MONDAY : Calendar.SUNDAY);
        MonthDisplayHelper helper = displayHelper;
        
        // set up the months days
        for (int row = 0, a = 0; row < 6; row++)
        {
            // The counter a equals row * 7 + column, the child index that onLayout places at that
            // row and column.
            for (int column = 0; column < 7; column++, a++)
            {
                CalendarGridDay gridDay = (CalendarGridDay) getChildAt(a);
                // With fewer than 42 children, missing cells are skipped rather than failing.
                if (gridDay != null)
                {
                    // Cells outside the month get day numbers from the neighboring months.
                    int day = helper.getDayAt(row, column);
                    gridDay.setText(String.valueOf(day));
                    // Cleared on every cell so a reused grid starts with no highlighted day.
                    gridDay.highlighted = false;
                    
                    if (helper.isWithinCurrentMonth(row, column))
                    {
                        gridDay.setOnClickListener(this);
                        // onClick reads this tag; cells outside the month have their listener
                        // removed, so a stale tag there is never read.
                        gridDay.setTag(day);
                        
                        if (day == today)
                        {
                            // Each cell gets its own drawable from the shared constant state, so
                            // bounds set on one cell do not move another's background.
                            if (todayBackground != null) gridDay.setBackgroundDrawable(todayBackground.getConstantState().newDrawable());
                            if (todayTextColor != null)
                            {
                                gridDay.setTextColor(todayTextColor);
                            }
                            else
                            {
                                // White is the default day text color when no today color is set.
                                gridDay.setTextColor(0xFFFFFFFF);
                            }
                        }
                        else
                        {
                            if (dayBackground != null) gridDay.setBackgroundDrawable(dayBackground.getConstantState().newDrawable());
                            
                            if (dayTextColor != null)
                            {
                                gridDay.setTextColor(dayTextColor);
                            }
                            else
                            {
                                gridDay.setTextColor(0xFFFFFFFF);
                            }
                        }
                    }
                    else
                    {
                        gridDay.setOnClickListener(null);
                        if (outsideBackground != null) gridDay.setBackgroundDrawable(outsideBackground.getConstantState().newDrawable());
                        
                        if (outsideTextColor != null)
                        {
                            gridDay.setTextColor(outsideTextColor);
                        }
                        else
                        {
                            // Outside days default to white with a low alpha, so they look dimmed.
                            gridDay.setTextColor(0x55FFFFFF);
                        }
                    }
                }
            }
        }
        
        // The refresh runs after the cells are styled for the new month.
        refreshDays();
    }
    
    public final void setDayBackground(Drawable dayBackground)
    {
        this.dayBackground = dayBackground;
    }
    
    public final void setDayTextColor(Integer dayTextColor)
    {
        this.dayTextColor = dayTextColor;
    }
    
    public final void setTodayBackground(Drawable todayBackground)
    {
        this.todayBackground = todayBackground;
    }
    
    public final void setTodayTextColor(Integer todayTextColor)
    {
        this.todayTextColor = todayTextColor;
    }
    
    public final void setOutsideBackground(Drawable outsideBackground)
    {
        this.outsideBackground = outsideBackground;
    }
    
    public final void setOutsideTextColor(Integer outsideTextColor)
    {
        this.outsideTextColor = outsideTextColor;
    }
    
    @Override
    public void onClick(View v)
    {
        // Only in-month cells carry this listener, and each has an Integer day tag.
        int day = (Integer) v.getTag();
        // The copy keeps the shown month and year; with baseTime at 1 March and a tag of 15, the
        // result is 15 March at the start of the day.
        Time time = new Time(baseTime);
        time.monthDay = day;
        time.normalize(true);
        ((CalendarView) getParent()).selectTime(time.toMillis(false));
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        // Stops a pending refresh from outliving the grid's attachment.
        if (refreshTask != null) refreshTask.cancel(true);
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Children keep their measured sizes, so the wider first column pushes later cells right,
        // and each row advances by the height of its last cell.
        final int len = getChildCount();
        int column = 0;
        int left = 0;
        int top = 0;
        for (int a = 0; a < len; a++)
        {
            View child = getChildAt(a);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(left, top, left + width, top + height);
            column++;
            if (column >= 7)
            {
                column = 0;
                left = 0;
                top += height;
            }
            else
            {
                left += width;
            }
        }
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division already floors; with a width of 704 each cell is 100 wide and modWidth
        // is 4, so the first column is 104 and the row totals 704.
        int width = (int) Math.floor(getMeasuredWidth() / 7);
        int height = (int) Math.floor(getMeasuredHeight() / 6);
        int modWidth = getMeasuredWidth() % 7;
        int mod = getMeasuredHeight() % 6;
        
        int regularSpecWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int regularSpecHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int largerSpecWidth = MeasureSpec.makeMeasureSpec(width + modWidth, MeasureSpec.EXACTLY);
        int largerSpecHeight = MeasureSpec.makeMeasureSpec(height + mod, MeasureSpec.EXACTLY);
        
        final int len = getChildCount();
        for (int a = 0; a < len; a++)
        {
            // Index a % 7 == 0 is the first column and a < 7 the first row, so those cells take
            // the leftover width and height.
            int specWidth = (a % 7 == 0) ? largerSpecWidth : regularSpecWidth;
            int specHeight = (a < 7) ? largerSpecHeight : regularSpecHeight;
            getChildAt(a).measure(specWidth, specHeight);
        }
    }
    
}
