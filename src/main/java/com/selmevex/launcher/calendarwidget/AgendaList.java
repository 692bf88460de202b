/*
 * List view for agenda entries that begin at a chosen start time. loadEvents stores that time and
 * passes this list to a new AgendaLoader. Styling values (backgrounds, colors and a collator for
 * locale-aware text ordering) are stored here with package access. When no background drawable is
 * set, the list paints its own vertical gray gradient with one-pixel side edges under its rows;
 * the gradient is rebuilt on each size change so it spans the current height.
 */
package com.selmevex.launcher.calendarwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

import java.text.Collator;

public class AgendaList extends ListView
{
    /**
     * Defaults to the construction time until loadEvents replaces it.
     */
    long startTime;
    Drawable itemBackground;
    Drawable headerBackground;
    /**
     * Null until its setter is called, which marks the color as unset.
     */
    Integer titleColor;
    Integer headerTextColor;
    Integer timeColor;
    final Collator collator = Collator.getInstance();
    private Paint gradientPaint = new Paint();
    private Paint edgePaint;
    
    public AgendaList(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public AgendaList(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Dithering softens the banding a gradient can show on low-color surfaces.
        gradientPaint.setDither(true);
        
        edgePaint = new Paint();
        edgePaint.setColor(0xaa606060);
        
        startTime = System.currentTimeMillis();
    }
    
    public final void loadEvents(long startTime)
    {
        // The time is stored before the loader is created, because the loader is handed this list
        // and the new start time must already be in place.
        this.startTime = startTime;
        new AgendaLoader(this).execute();
    }
    
    public final void setHeaderBackground(Drawable headerBackground)
    {
        this.headerBackground = headerBackground;
    }
    
    public final void setHeaderTextColor(Integer headerTextColor)
    {
        this.headerTextColor = headerTextColor;
    }
    
    public final void setItemBackground(Drawable itemBackground)
    {
        this.itemBackground = itemBackground;
    }
    
    public final void setTitleColor(Integer titleColor)
    {
        this.titleColor = titleColor;
    }
    
    public final void setTimeColor(Integer timeColor)
    {
        this.timeColor = timeColor;
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
        // A set background drawable replaces the built-in gradient; the gradient is drawn before
        // super.onDraw so the rows paint over it.
        if (getBackground() == null)
        {
            int width = getWidth();
            int height = getHeight();
            canvas.drawRect(0, 0, width, height, gradientPaint);
            canvas.drawRect(0, 0, 1, height, edgePaint);
            canvas.drawRect(width - 1, 0, width, height, edgePaint);
        }
        
        super.onDraw(canvas);
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader runs from y=0 to y=h, so with h=300 the top color blends into the dark color
        // at the bottom row; CLAMP holds the end colors outside that range.
        gradientPaint.setShader(new LinearGradient(0, 0, 0, h, 0xcc787878, 0xcc141414, Shader.TileMode.CLAMP));
    }
    
}
