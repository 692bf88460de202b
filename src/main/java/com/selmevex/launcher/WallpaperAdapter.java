/*
 * Adapter that shows the chooser's wallpaper thumbnails, one ImageView for each entry of
 * chooser.thumbnails, which holds drawable resource ids. Each item and item id is simply its
 * position.
 */
package com.selmevex.launcher;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

final class WallpaperAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private WallpaperChooser chooser;

    WallpaperAdapter(final WallpaperChooser wallpaperChooser) {
        super();
    	chooser = wallpaperChooser;
        inflater = wallpaperChooser.getLayoutInflater();
    }

    @Override
    public final int getCount() {
        // The count is read from the live thumbnails list on every call, so the adapter must be
        // notified whenever that list changes.
        return chooser.thumbnails.size();
    }

    @Override
    public final Object getItem(final int position) {
        return Integer.valueOf(position);
    }

	@Override
	public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        ImageView imageView = null;
        // A recycled view is reused; otherwise the item layout is inflated without attaching it to
        // the parent.
        if (convertView == null) {
            imageView = (ImageView) inflater.inflate(R.layout.wallpaper_item, parent, false);
        } else {
            imageView = (ImageView) convertView;
        }
        Integer thumbRes = (Integer)this.chooser.thumbnails.get(position);
        imageView.setImageResource(thumbRes.intValue());
        // The drawable is read back after setImageResource; it is null when the resource could not
        // be decoded, and that case is logged instead.
        Drawable thumbDrawable = imageView.getDrawable();
        if (thumbDrawable != null) {
            // Dithering reduces colour banding when the thumbnail is drawn at a lower colour
            // depth.
            thumbDrawable.setDither(true);
        } else {
            Log.e("Launcher", String.format("Error decoding thumbnail resId=%d for wallpaper #%d", thumbRes, Integer.valueOf(position)));
        }
        return imageView;
    }
}
