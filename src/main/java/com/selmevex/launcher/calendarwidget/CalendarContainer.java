package com.selmevex.launcher.calendarwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Holds the widget's two pages side by side, each as wide as the container: page 0 is the month
 * grid, page 1 the agenda. Only CalendarWidget changes the page, so viewMode stays in step.
 */
public class CalendarContainer extends ViewGroup
{
    private Scroller scroller;
    
    public CalendarContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scroller = new Scroller(context);
    }
    
    public final void scrollToPage(int page)
    {
        final int delta = page * getWidth() - getScrollX();
        // Same pace as the month pages: 1.5 ms per pixel.
        scroller.startScroll(getScrollX(), 0, delta, 0, (int) (Math.abs(delta) * 1.5));
        invalidate();
    }
    
    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int left = 0;
        for (int a = 0; a < getChildCount(); a++)
        {
            View child = getChildAt(a);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int a = 0; a < getChildCount(); a++)
        {
            getChildAt(a).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
