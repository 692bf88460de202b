/*
 * Presents a Bitmap as a Drawable that draws it unscaled at the canvas origin. The bitmap's own
 * width and height are reported as both its intrinsic and its minimum size.
 */
package com.selmevex.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

final class BitmapDrawableWrapper extends Drawable {
	private Bitmap bitmap;

	BitmapDrawableWrapper(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final void draw(Canvas canvas) {
		// Bounds are ignored: the bitmap is drawn at 0,0 with no paint, so setBounds neither moves
		// nor scales it.
		canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
	}

	public final int getIntrinsicHeight() {
		return this.bitmap.getHeight();
	}

	public final int getIntrinsicWidth() {
		return this.bitmap.getWidth();
	}

	public final int getMinimumHeight() {
		return this.bitmap.getHeight();
	}

	public final int getMinimumWidth() {
		return this.bitmap.getWidth();
	}

	/**
	 * Always translucent, so the drawable is never treated as opaque.
	 */
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public final void setAlpha(int i) {
	}

	public final void setColorFilter(ColorFilter colorFilter) {
	}
}
