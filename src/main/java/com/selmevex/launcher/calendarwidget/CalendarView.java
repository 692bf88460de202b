/*
 * Vertically paged month calendar in which each child is a CalendarGrid whose monthOffset picks
 * month baseTime.month + offset and places it at y = offset * height, so scrolling by one view
 * height moves one month. dispatchDraw keeps the page set lazily: it returns grids outside the
 * visible band to a CalendarViewPool and creates the current page and, between pages, the next
 * one, tracking their offsets in loadedMonths. Touch handling takes over vertical drags beyond the
 * touch slop, scrolls by the finger's movement, and on release picks the previous, next or nearest
 * page from the fling velocity. scrollToPage animates with a Scroller that computeScroll drives;
 * once the animation ends it commits currentPage and refreshes the grids.
 */
package com.selmevex.launcher.calendarwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class CalendarView extends ViewGroup
{
    private int touchSlop;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float touchStartX;
    private float lastTouchY;
    /**
     * 0 means idle and 1 means a vertical drag owns the touch stream.
     */
    private int dragState = 0;
    private Scroller scroller;
    private Paint gradientPaint;
    private Paint edgePaint;
    private CalendarWidget widget;
    /**
     * Page offset of the month scrolled to, with 0 as baseTime's month.
     */
    private int currentPage = 0;
    /**
     * -1000 means no page is pending; scrollToPage sets it and computeScroll commits it when the
     * animation ends.
     */
    private int pendingPage = -1000;
    private StringBuilder dateBuilder;
    private Formatter dateFormatter;
    private CalendarViewPool gridRecycler = new CalendarViewPool(this);
    /**
     * Integer offsets of the grids now attached as children; each addition goes with a new child
     * and each removal with a recycled one, so the list stays in step with the children.
     */
    private ArrayList loadedMonths = new ArrayList();
    /**
     * Month shown at offset 0; resetGrids moves it to the current time.
     */
    private Time baseTime = new Time();
    /**
     * Package-visible styling values that the setters store; this class does not read them itself.
     */
    Drawable busyBackground;
    Drawable dayBackground;
    Integer dayTextColor;
    Integer todayTextColor;
    final LayoutInflater inflater;
    boolean borderless;
    Drawable outsideBackground;
    Drawable todayBackground;
    Integer outsideTextColor;
    
    public CalendarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public CalendarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        baseTime.set(System.currentTimeMillis());
        inflater = LayoutInflater.from(context);
        scroller = new Scroller(context);
        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        
        // paint for drawing a background with a vertical gradient
        gradientPaint = new Paint();
        // Dithering softens banding in the gradient background.
        gradientPaint.setDither(true);
        
        // paint for drawing the edges
        edgePaint = new Paint();
        edgePaint.setColor(0xaa606060);
        
        // these are used to build the date string
        dateBuilder = new StringBuilder(50);
        // The formatter writes into dateBuilder, so the builder is cleared before each use.
        dateFormatter = new Formatter(dateBuilder, Locale.getDefault());
    }
    
    private void updateTitle(int offset)
    {
        if (widget != null)
        {
            Time time = new Time();
            time.setToNow();
            // Moving months from day 5 avoids overflow: from 31 January, adding one month would
            // normalize February 31 into March, while day 5 exists in every month.
            time.monthDay = 5;
            // The offset is counted from the present month, not from baseTime.
            time.month += offset;
            time.normalize(true);
            
            // format a date string
            long millis = time.toMillis(false);
            dateBuilder.setLength(0);
            // The flags give month and year without a day of the month.
            String date = DateUtils.formatDateRange(getContext(), dateFormatter, millis, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR).toString();
            
            widget.setHeaderTitle(date);
        }
    }
    
    private void scrollToPage(int page)
    {
        // A request that arrives while an animation is still running is dropped.
        if (!scroller.isFinished()) return;
        
        boolean changing = (page != currentPage);
        pendingPage = page;
        // force the clear of the focused day when scrolling to the next page
        View focusedChild = getFocusedChild();
        // Focus is cleared only when the page changes and the focused grid is the page being left.
        if (focusedChild != null && changing && ((CalendarGrid) focusedChild).monthOffset == currentPage)
        {
            focusedChild.clearFocus();
        }
        
        final int height = getHeight();
        // With a height of 400, page -1 and scrollY -120, the target is -400 and the delta -280,
        // so the animation lasts 420 ms at 1.5 ms per pixel.
        final int scrollWanted = height * page;
        final int scrollDelta = scrollWanted - getScrollY();
        
        scroller.startScroll(0, getScrollY(), 0, scrollDelta, (int) (Math.abs(scrollDelta) * 1.5));
        // The title changes when the scroll starts, before the page settles.
        updateTitle(page);
        invalidate();
    }
    
    public final void resetGrids()
    {
        // reset time
        baseTime = new Time();
        // Grids created after this point use the new base month.
        baseTime.set(System.currentTimeMillis());
        // remove grids from the view
        final int count = getChildCount();
        for (int a = 0; a < count; a++)
        {
            CalendarGrid child = (CalendarGrid) getChildAt(a);
            // The cast makes remove(Object) run, removing the offset value instead of the element
            // at that index.
            loadedMonths.remove((Integer) child.monthOffset);
            gridRecycler.recycle(child);
        }
        // Removing in layout skips a layout request; postInvalidate then lets dispatchDraw rebuild
        // the visible page from the new baseTime.
        removeAllViewsInLayout();
        // redraw
        postInvalidate();
    }
    
    public final void selectTime(long millis)
    {
        // Ignored when no widget is attached.
        if (widget != null) widget.showAgenda(millis);
    }
    
    public final void setBusyBackground(Drawable busyBackground)
    {
        this.busyBackground = busyBackground;
    }
    
    public final void setWidget(CalendarWidget widget)
    {
        this.widget = widget;
        // The header shows the current page's month as soon as the widget is attached.
        refreshTitle();
    }
    
    public final void setDayTextColor(Integer dayTextColor)
    {
        this.dayTextColor = dayTextColor;
    }
    
    public final void refreshTitle()
    {
        updateTitle(currentPage);
    }
    
    public final void setDayBackground(Drawable dayBackground)
    {
        this.dayBackground = dayBackground;
    }
    
    public final void setTodayTextColor(Integer todayTextColor)
    {
        this.todayTextColor = todayTextColor;
    }
    
    public final void markBorderless()
    {
        borderless = true;
    }
    
    public final void setTodayBackground(Drawable todayBackground)
    {
        this.todayBackground = todayBackground;
    }
    
    public final void setOutsideTextColor(Integer outsideTextColor)
    {
        this.outsideTextColor = outsideTextColor;
    }
    
    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            // While the animation runs, each frame scrolls and posts another invalidate, which
            // calls this method again.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        else if (pendingPage != -1000)
        {
            // once the scroll has settled on a page, refresh the months
            currentPage = pendingPage;
            // The pending marker is reset so the commit happens once per animation.
            pendingPage = -1000;
            // Grids refresh only when the scroll sits exactly on a page boundary; with a height of
            // 400, scrollY -400 and 800 both give remainder 0.
            if (getScrollY() % getHeight() == 0)
            {
                final int len = getChildCount();
                for (int a = 0; a < len; a++)
                {
                    CalendarGrid child = (CalendarGrid) getChildAt(a);
                    child.refreshDays();
                }
            }
        }
    }
    
    public final void setOutsideBackground(Drawable outsideBackground)
    {
        this.outsideBackground = outsideBackground;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        int len = getChildCount();
        
        // don't do anything unless we have a valid height
        if (height != 0)
        {
            // Reached only with a nonzero height, which the page division and modulo below need.
            int top = getScrollY();
            int bottom = top + height;
            
            // gradient background
            if (getBackground() == null)
            {
                // The canvas is in scrolled coordinates, so shifting by scrollY paints the
                // gradient over the visible window rather than at y=0.
                canvas.translate(0, top);
                canvas.drawRect(0, 0, width, height, gradientPaint);
                canvas.translate(0, -top);
            }
            
            // remove any calendarGrids that are off-screen
            for (int a = 0; a < len; a++)
            {
                CalendarGrid grid = (CalendarGrid) getChildAt(a);
                // A grid stays only if it overlaps the band from top to bottom; one that only
                // touches an edge is removed.
                if (grid.getBottom() <= top || grid.getTop() >= bottom)
                {
                    loadedMonths.remove((Integer) grid.monthOffset);
                    gridRecycler.recycle(grid);
                    removeViewInLayout(grid);
                    // After a removal the next child shifts into index a, so both the count and
                    // the index step back.
                    len--;
                    a--;
                }
            }
            
            // check if there are any missing pages
            int currentPageOffset = (int) Math.floor(top / (float) height);
            int nextPageOffset = currentPageOffset + 1; // already created pages will be rejected in a sec
            
            // The int is autoboxed, so contains compares Integer values.
            if (!loadedMonths.contains(currentPageOffset))
            {
                CalendarGrid grid = (CalendarGrid) gridRecycler.obtainGrid(this);
                grid.monthOffset = currentPageOffset;
                // The summed month may fall outside 0..11; showMonth normalizes it.
                grid.showMonth(baseTime.year, baseTime.month + currentPageOffset);
                loadedMonths.add(currentPageOffset);
                // Added in layout to avoid a layout request during drawing, so the grid is
                // measured and laid out here by hand.
                addViewInLayout(grid, -1, grid.getLayoutParams(), true);
                // EXACTLY combined with the size forms an exact measure spec for sizes that fit
                // the spec's size bits.
                grid.measure(MeasureSpec.EXACTLY | width, MeasureSpec.EXACTLY | height);
                int pageTop = currentPageOffset * height;
                grid.layout(0, pageTop, width, pageTop + height);
            }
            
            // A second grid is needed only between pages; with top -120, page -1 and page 0 are
            // both visible.
            if (top % height != 0 && !loadedMonths.contains(nextPageOffset))
            {
                CalendarGrid grid = (CalendarGrid) gridRecycler.obtainGrid(this);
                grid.monthOffset = nextPageOffset;
                grid.showMonth(baseTime.year, baseTime.month + nextPageOffset);
                loadedMonths.add(nextPageOffset);
                int pageTop = nextPageOffset * height;
                grid.measure(MeasureSpec.EXACTLY | width, MeasureSpec.EXACTLY | height);
                grid.layout(0, pageTop, width, pageTop + height);
                addViewInLayout(grid, -1, grid.getLayoutParams(), true);
            }
            // draw children
            super.dispatchDraw(canvas);
        }
    }
    
    @Override
    protected void onFinishInflate()
    {
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        // if we are already dragging, return true immediately
        if (action == MotionEvent.ACTION_MOVE && dragState != 0) return true;
        
        final float x = event.getX();
        final float y = event.getY();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                // A touch during a running animation starts a drag at once, so the user can catch
                // the moving page.
                touchStartX = x;
                lastTouchY = y;
                // if we were flinging, then begin dragging immediately
                dragState = scroller.isFinished() ? 0 : 1;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Vertical distance is measured from the last recorded y and horizontal distance
                // from the down position.
                int dY = (int) Math.abs(y - lastTouchY);
                int dX = (int) Math.abs(x - touchStartX);
                boolean xMoved = dX > touchSlop;
                boolean yMoved = dY > touchSlop;
                
                // A horizontal move alone does not start a drag, so the children keep those
                // touches.
                if (xMoved || yMoved)
                {
                    // only a vertical move starts a drag
                    if (yMoved)
                    {
                        lastTouchY = y;
                        dragState = 1;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                dragState = 0;
                break;
            }
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the children.
        return dragState != 0;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int len = getChildCount();
        for (int a = 0; a < len; a++)
        {
            CalendarGrid child = (CalendarGrid) getChildAt(a);
            if (child.getVisibility() != View.GONE)
            {
                // Placement matches dispatchDraw: a grid's top is its monthOffset times the view
                // height.
                int pageTop = child.monthOffset * getHeight();
                child.layout(0, pageTop, getWidth(), pageTop + getHeight());
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int len = getChildCount();
        for (int a = 0; a < len; a++)
        {
            // Each grid gets the parent's own measure specs, so it fills the view.
            getChildAt(a).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The shader spans the new height h.
        gradientPaint.setShader(new LinearGradient(0, 0, 0, h, 0xcc787878, 0xcc141414, Shader.TileMode.CLAMP));
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // lazy-load the velocity tracker
        if (velocityTracker == null)
        {
            // Created lazily; it is recycled and cleared after a released drag.
            velocityTracker = VelocityTracker.obtain();
        }
        // always read movements
        velocityTracker.addMovement(event);
        
        final int action = event.getAction();
        final float y = event.getY();
        
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                // if the scroller is flinging, stop it
                if (!scroller.isFinished())
                {
                    // Stops an animation where it is so the finger takes over.
                    scroller.abortAnimation();
                }
                // remember the start position
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                if (dragState == 1)
                {
                    // Moving the finger up gives a positive dY, which scrolls toward later months.
                    float dY = (lastTouchY - y);
                    lastTouchY = y;
                    scrollBy(0, (int) dY);
                }
                break;
            }
            // the finger went up: snap to a page
            case MotionEvent.ACTION_UP:
            {
                if (dragState == 1)
                {
                    final VelocityTracker tracker = velocityTracker;
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int vY = (int) tracker.getYVelocity();
                    
                    // Velocity is in pixels per second, capped at maxFlingVelocity; a downward
                    // fling faster than 300 goes to the previous month and an upward one to the
                    // next.
                    if (vY > 300)
                    {
                        scrollToPage(currentPage - 1);
                    }
                    else if (vY < -300)
                    {
                        scrollToPage(currentPage + 1);
                    }
                    else
                    {
                        final int height = getHeight();
                        // Nearest page: with a height of 400, scrollY 250 gives floorDiv(450, 400)
                        // = 1, and scrollY -250 gives floorDiv(-50, 400) = -1.
                        scrollToPage(Math.floorDiv(getScrollY() + height / 2, height));
                    }
                    // get rid of the tracker
                    if (velocityTracker != null)
                    {
                        // The tracker is recycled only after a drag ends; otherwise it is kept for
                        // the next gesture.
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                dragState = 0;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                dragState = 0;
                break;
            }
        }
        // Every event is consumed, so touches that reach this view never go to its parent.
        return true;
    }
    
}
