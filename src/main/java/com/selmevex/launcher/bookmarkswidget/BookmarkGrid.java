/*
 * A GridView that paints its own background when no background drawable is set: a vertical
 * gradient over the whole view plus a one-pixel line on the left and right edges, drawn before the
 * children. onSizeChanged rebuilds the gradient so it spans the current height.
 */
package com.selmevex.launcher.bookmarkswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.GridView;

public class BookmarkGrid extends GridView {
    
    private Paint fillPaint = new Paint();

    private Paint edgePaint;

    public BookmarkGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookmarkGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setDither(true);
        edgePaint = new Paint();
        edgePaint.setColor(0xaa606060);
    }

    public void onDraw(Canvas canvas) {
        // A background drawable, such as one set by a skin, turns off this custom fill.
        if (getBackground() == null) {
            int width = getWidth();
            int height = getHeight();
                canvas.drawRect(0, 0, width, height, fillPaint);
                canvas.drawRect(0, 0, 1, height, edgePaint);
                canvas.drawRect(width-1, 0, width, height, edgePaint);
        }
        super.onDraw(canvas);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from top to bottom over h pixels, and CLAMP keeps the end colours past
        // either end.
        fillPaint.setShader(new LinearGradient(0, 0, 0, h, 0xcc787878, 0xcc141414, Shader.TileMode.CLAMP));
    }

}
