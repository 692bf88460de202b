package com.selmevex.launcher.stubs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the WebView's page renderer, which Robolectric's WebView lacks (its capturePicture
 * gives nothing). capturePicture returns a plain 980x1400 page: white, with the loaded URL written
 * at its top. The page-load callbacks themselves are played by the test or runner.
 */
@Implements(WebView.class)
public class PageRenderingWebView extends ShadowWebView {

    @Implementation
    protected Picture capturePicture() {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(980, 1400);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(48);
        canvas.drawText(String.valueOf(getLastLoadedUrl()), 20, 80, paint);
        picture.endRecording();
        return picture;
    }
}
