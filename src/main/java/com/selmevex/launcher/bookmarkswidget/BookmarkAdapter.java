/*
 * Builds one row or cell per Bookmark for the widget's content view. Styles 1 and 2 inflate the
 * grid item layout and every other style the list item layout. Skin values held on the widget
 * (title background, title colours, fallback image) are applied only when a view is first
 * inflated, and a holder kept in the view's tag lets recycled views skip the lookups. Icon bytes
 * are decoded on every bind, with a skin image or a bundled drawable used when there are none.
 */
package com.selmevex.launcher.bookmarkswidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.R;

import java.util.ArrayList;

/**
 * List/Grid adapter for Bookmarks. The layout depends on the style of the parent widget.
 */
public final class BookmarkAdapter extends ArrayAdapter {

    /**
     * Read on every bind for the style, skin values and decode options, so the style must be set
     * before any view is created.
     */
    private BookmarksWidget widget;
    
    private final LayoutInflater inflater;

    public BookmarkAdapter(BookmarksWidget widget, Context context, ArrayList list) {
        super(context, 0, list);
        this.widget = widget;
        inflater = LayoutInflater.from(context);
    }

    /**
     * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        Bookmark item = (Bookmark)getItem(position);
        View view;
        BookmarkViewHolder holder;
        // Title styling is applied only in this branch, so recycled views keep what they got at
        // inflation and a changed skin shows only on newly created views.
        if (convertView == null) {
            if (widget.style == 1 || widget.style == 2) {
                view = inflater.inflate(R.layout.bookmarks_widget_grid_item, parent, false);
            } else {
                view = inflater.inflate(R.layout.bookmarks_widget_list_item, parent, false);
            }
            holder = new BookmarkViewHolder(this);
            // Both item layouts must contain these ids, since the setters below use the views
            // without a null check.
            holder.titleView = (TextView)view.findViewById(R.id.texty);
            holder.iconView = (ImageView)view.findViewById(R.id.imagey);
            // set the textview style
            if (widget.titleBackground != null) {
                holder.titleView.setBackgroundDrawable(widget.titleBackground);
            }
            if (widget.titleColor != null) {
                holder.titleView.setTextColor(widget.titleColor);
            }
            if (widget.titleShadowColor != null) {
                // Shadow radius 1, offset one pixel right and down.
                holder.titleView.setShadowLayer(1, 1, 1, widget.titleShadowColor);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BookmarkViewHolder)view.getTag();
        }
        if (item.title != null) {
            holder.titleView.setText(item.title);
        } else {
            // Clears the text so a recycled view bound to a bookmark with no title does not keep
            // the previous title.
            holder.titleView.setText("");
        }
        // Styles 3 and 4 get favicon blobs from the loader, the others get thumbnails; the two
        // branches differ only in the bundled fallback drawable.
        if (widget.style == 3 || widget.style == 4) {
            // simple list with favicon, small
            Bitmap icon = null;
            if (item.icon != null) {
                // decodeByteArray returns null for bytes it cannot decode, which leads to the same
                // fallback as a bookmark with no icon bytes.
                icon = BitmapFactory.decodeByteArray(item.icon, 0, item.icon.length, widget.decodeOptions);
            }
            if (icon != null) {
                holder.iconView.setImageBitmap(icon);
            } else {
                if (widget.noThumbnailImage != null) {
                    holder.iconView.setImageDrawable(widget.noThumbnailImage);
                } else {
                    holder.iconView.setImageResource(R.drawable.widget_bookmark_nofavicon);
                }
            }
        } else {
            // default: thumbnail
            Bitmap icon = null;
            if (item.icon != null) {
                icon = BitmapFactory.decodeByteArray(item.icon, 0, item.icon.length, widget.decodeOptions);
            }
            if (icon != null) {
                holder.iconView.setImageBitmap(icon);
            } else {
                if (widget.noThumbnailImage != null) {
                    holder.iconView.setImageDrawable(widget.noThumbnailImage);
                } else {
                    holder.iconView.setImageResource(R.drawable.widget_bookmark_nothumbnail);
                }
            }
        }
        return view;
    }

}
