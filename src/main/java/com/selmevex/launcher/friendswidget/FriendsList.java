/*
 * Draws a ListView over a vertical grey gradient with one-pixel edges on both sides, but only when
 * no background drawable is set. onSizeChanged rebuilds the gradient shader for the new height,
 * and onDraw paints with it before the list content.
 */
package com.selmevex.launcher.friendswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ListView;

public class FriendsList extends ListView {
	private Paint gradientPaint = new Paint();
	private Paint edgePaint;


	public FriendsList(Context context, AttributeSet attrs) { 
		this(context, attrs, 0);
	}

	public FriendsList(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		// Dithering smooths banding in the gradient between the two dark greys.
		gradientPaint.setDither(true);
		edgePaint = new Paint();
		edgePaint.setColor(0xAA606060);
	}

	public void onDraw(Canvas canvas) { 
		int w = getWidth();
		int h = getHeight();
		// Setting any background drawable replaces both the gradient and the edge lines.
		if(getBackground() == null){
			canvas.drawRect(0, 0, w, h, gradientPaint);
			canvas.drawRect(0, 0, 1, h, edgePaint);
			canvas.drawRect(w - 1, 0, w, h, edgePaint);
		}
		// Called after the fills so rows are drawn on top of them.
		super.onDraw(canvas);
	}
	/**
	 * The gradient runs from y 0 to the new height h and clamps beyond it, so it must be rebuilt
	 * whenever the height changes.
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) { 
		// If the size changed, update our gradient shader
		gradientPaint.setShader(new LinearGradient(0, 0, 0, h,
				0xCC787878, 0xCC141414, 
				Shader.TileMode.CLAMP));
	}
}
