package com.selmevex.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The launcher's own wallpapers (add dialog row 4): a gallery of thumbnails, the selected one
 * large above it, and a button that sets it as the system's wallpaper.
 */
public final class WallpaperChooser extends Activity implements AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    // Variables------------------------------------------------------------------------------------
    /** thumbnails and wallpaperImages hold the R.drawable ids of each wallpaper, in the same order */
    ArrayList thumbnails = new ArrayList();
    ArrayList wallpaperImages = new ArrayList();
    ImageView imageView;
    Bitmap currentBitmap;
    private Gallery gallery;
    private WallpaperLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thumbnails.add(R.drawable.wallpaper_blue_small);
        wallpaperImages.add(R.drawable.wallpaper_blue);
        thumbnails.add(R.drawable.wallpaper_green_small);
        wallpaperImages.add(R.drawable.wallpaper_green);
        thumbnails.add(R.drawable.wallpaper_purple_small);
        wallpaperImages.add(R.drawable.wallpaper_purple);
        setContentView(R.layout.wallpaper_chooser);
        imageView = (ImageView) findViewById(R.id.wallpaper);
        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new WallpaperAdapter(this));
        gallery.setOnItemSelectedListener(this);
        findViewById(R.id.set).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancelLoad();
        }
    }

    /**
     * WallpaperLoadTask has shown its picture: no load is under way.
     */
    void loadFinished() {
        loadTask = null;
    }

    /**
     * Decodes the selected wallpaper off the main thread; a load still under way is cancelled.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (loadTask != null) {
            loadTask.cancelLoad();
        }
        loadTask = (WallpaperLoadTask) new WallpaperLoadTask(this).execute(new Integer[] { position });
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * The set button: the selected wallpaper becomes the system's, and the chooser closes.
     */
    @Override
    public void onClick(View v) {
        try {
            WallpaperManager.getInstance(this).setResource((Integer) wallpaperImages.get(gallery.getSelectedItemPosition()));
            setResult(RESULT_OK);
        } catch (IOException e) {
            Log.e("Launcher", "Failed to set wallpaper: " + e);
        }
        finish();
    }
}
