/*
 * A grid that, when it has no background of its own, fills itself with a vertical gray gradient
 * and draws one-pixel edge lines before the normal grid drawing. The gradient shader is rebuilt on
 * every size change so it spans the current height.
 */
package com.selmevex.launcher.peoplewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.GridView;

public class ContactsGrid extends GridView {
    private Paint fadePaint = new Paint();
    private Paint edgePaint;

    public ContactsGrid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        fadePaint.setDither(true);
        edgePaint = new Paint();
        edgePaint.setColor(0xAA606060);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A set background drawable, such as a skin's body background, replaces the gradient and
        // edges entirely.
        if (getBackground() == null) {
            int width = getWidth();
            int height = getHeight();

            canvas.drawRect(0, 0, width, height, fadePaint);
            canvas.drawRect(0, 0, 1, height, edgePaint);
            canvas.drawRect(width - 1, 0, width, height, edgePaint);
        }

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Goes from top to bottom over h pixels, and CLAMP holds the end colors outside that
        // range.
        fadePaint.setShader(new LinearGradient(0, 0, 0, h, 0xCC787878, 0xCC141414, Shader.TileMode.CLAMP));
    }
}
