/*
 * Draws a bitmap stretched to any size by cutting it at two x and two y lines into a
 * three-by-three grid. The constructor fixes the nine source cells, onBoundsChange recomputes the
 * nine destination cells, and draw copies each source cell onto its destination. Corners keep
 * their pixel size, the top and bottom middles stretch horizontally, the sides vertically, and the
 * center both ways.
 */
package com.selmevex.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BitmapNinePatchDrawable extends Drawable {
    private Bitmap mBitmap;
    private Paint mPaint;
    private int mPatchX1;
    private int mPatchX2;
    private int mPatchY1;
    private int mPatchY2;
    /**
     * Nine cells in row-major order, 0 top-left through 8 bottom-right; the same index pairs a
     * source cell with its destination in draw.
     */
    private Rect[] mPatchSrcRects;
    private Rect[] mPatchDstRects;

    public BitmapNinePatchDrawable(Bitmap bitmap, int patchX1, int patchX2, int patchY1, int patchY2) {
        int w, h;

        mBitmap = bitmap;
        mPatchX1 = patchX1;
        mPatchX2 = patchX2;
        mPatchY1 = patchY1;
        mPatchY2 = patchY2;

        mPatchSrcRects = new Rect[9];
        mPatchDstRects = new Rect[9];

        w = bitmap.getWidth();
        h = bitmap.getHeight();

        // Cut lines are not checked, so they need 0 <= patchX1 <= patchX2 <= width, and likewise
        // for the y lines against height.
        mPatchSrcRects[0] = new Rect(0, 0, patchX1, patchY1); // top-left corner
        mPatchSrcRects[1] = new Rect(patchX1, 0, patchX2, patchY1); // top-center
        mPatchSrcRects[2] = new Rect(patchX2, 0, w, patchY1); // top-right corner

        mPatchSrcRects[3] = new Rect(0, patchY1, patchX1, patchY2); // left-middle
        mPatchSrcRects[4] = new Rect(patchX1, patchY1, patchX2, patchY2); // center
        mPatchSrcRects[5] = new Rect(patchX2, patchY1, w, patchY2); // middle-right

        mPatchSrcRects[6] = new Rect(0, patchY2, patchX1, h); // bottom-left corner
        mPatchSrcRects[7] = new Rect(patchX1, patchY2, patchX2, h); // bottom-center
        mPatchSrcRects[8] = new Rect(patchX2, patchY2, w, h); // bottom-right corner

        // Destinations start as copies of the sources, so drawing before any bounds change
        // reproduces the bitmap at its natural size.
        for (int i = 0; i < 9; i++) {
            mPatchDstRects[i] = new Rect(mPatchSrcRects[i]);
        }

        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < 9; i++) {
            canvas.drawBitmap(mBitmap, mPatchSrcRects[i], mPatchDstRects[i], mPaint);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        int w, h;
        int x1, y1; // edge x and y for the center patch
        int x2, y2;

        // Destination cells start at 0,0 and run to bounds.right and bounds.bottom; bounds.left
        // and bounds.top are not read.
        w = bounds.right;
        h = bounds.bottom;

        x1 = mPatchX1;
        // The right column keeps its source width. For a 40-pixel-wide bitmap with patchX2 30 and
        // bounds.right 100, the right strip is 10 wide, so x2 is 90 and the center spans patchX1
        // to 90.
        x2 = w - (mBitmap.getWidth() - mPatchX2);

        y1 = mPatchY1;
        y2 = h - (mBitmap.getHeight() - mPatchY2);

        mPatchDstRects[0].set(0, 0, x1, y1); // top-left corner
        mPatchDstRects[1].set(x1, 0, x2, y1); // top-center
        mPatchDstRects[2].set(x2, 0, w, y1); // top-right corner

        mPatchDstRects[3].set(0, y1, x1, y2); // left-middle
        mPatchDstRects[4].set(x1, y1, x2, y2); // center
        mPatchDstRects[5].set(x2, y1, w, y2); // middle-right

        mPatchDstRects[6].set(0, y2, x1, h); // bottom-left corner
        mPatchDstRects[7].set(x1, y2, x2, h); // bottom-center
        mPatchDstRects[8].set(x2, y2, w, h); // bottom-right corner
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return mBitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
