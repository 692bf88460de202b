/*
 * Day cell for the month grid: after the text is drawn, it adds one-pixel borders, light on the
 * left and top and dark on the right and bottom, unless borderless is set, and then covers the
 * cell with the highlight drawable while the highlighted flag is true.
 */
package com.selmevex.launcher.calendarwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class CalendarGridDay extends TextView
{
    private Paint shadowPaint = new Paint();
    private Paint highlightPaint;
    private Drawable highlightDrawable;
    boolean highlighted;
    private Boolean borderless;
    
    public CalendarGridDay(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public CalendarGridDay(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Low-alpha black for the right and bottom edges.
        shadowPaint.setColor(0x19000000);
        highlightPaint = new Paint();
        // Low-alpha white for the left and top edges.
        highlightPaint.setColor(0x36ffffff);
    }
    
    public final void setHighlightDrawable(Drawable highlightDrawable)
    {
        this.highlightDrawable = highlightDrawable;
    }
    
    public final void setBorderless(boolean borderless)
    {
        this.borderless = borderless;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();
        
        // draw the light and shadow borders
        if (!borderless)
        {
            // The top edge starts at x=1 so it does not draw over the left edge's pixel.
            canvas.drawRect(0, 0, 1, height, highlightPaint);
            canvas.drawRect(1, 0, width, 1, highlightPaint);
            
            canvas.drawRect(width - 1, 0, width, height, shadowPaint);
            canvas.drawRect(1, height - 1, width, height, shadowPaint);
        }
        
        // draw the highlight
        if (highlighted)
        {
            // setHighlightDrawable must be called before highlighted is set, because the drawable
            // is used here without a null check.
            highlightDrawable.setBounds(0, 0, width, height);
            highlightDrawable.draw(canvas);
        }
    }
}
