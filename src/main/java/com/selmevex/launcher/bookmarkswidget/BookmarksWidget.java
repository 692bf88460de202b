/*
 * A launcher widget that shows browser bookmarks as a grid or a list. onFinishInflate finds the
 * header, the footer refresh button, the refresh label and the content view, and wires their
 * listeners. handleIntent then reads the style, applies an optional skin taken from another
 * installed package's resources, and starts a BookmarkLoader, which fills bookmarks and sets the
 * adapter. The style, skin and decode fields are package-visible so the loader and adapter read
 * them directly. Clicking an item opens its URL, the footer reloads the list and the header
 * launches a browser.
 */
package com.selmevex.launcher.bookmarkswidget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selmevex.launcher.LPWidget;
import com.selmevex.launcher.R;
import com.selmevex.launcher.SkinResources;

import java.util.ArrayList;

/**
 * Provides a widget for displaying a list of Browser bookmarks
 */
public class BookmarksWidget extends LPWidget implements View.OnClickListener,
                                                         View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {

    /**
     * Widget style: 1 and 2 use the grid layout with thumbnails, 3 and 4 the list with favicons
     */
    int style = 1;

    /**
     * The base area for bookmarks
     */
    private View contentView;

    /**
     * Refresh button is in the footer
     */
    private View footerView;

    /**
     * Clicking it starts a browser, and a skin may replace its background.
     */
    private View headerView;

    private Paint paint = new Paint();

    /**
     * Replaced as a whole by each BookmarkLoader that finishes with a list; it stays null until
     * then, which onItemClick checks.
     */
    ArrayList bookmarks;

    /**
     * One options object shared by every icon decode in the adapter.
     */
    BitmapFactory.Options decodeOptions;

    /**
     * Fallback icon from the skin; when it is null the adapter uses its bundled drawables.
     */
    Drawable noThumbnailImage;

    /**
     * Boxed so that null means the adapter leaves the layout's colour as it is.
     */
    Integer titleColor;

    Integer titleShadowColor;

    Drawable titleBackground;
    
    /**
     * Footer label that the loader sets to a loading message and clears when a list arrives.
     */
    TextView refreshIcon;

    public BookmarksWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setDither(true);
        paint.setColor(0x99464646);
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
    }

    @Override
    public final void handleIntent(Intent intent) {
        // A missing extra gives style 1, a grid.
        style = intent.getIntExtra("style", 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference holds a package name; "default" keeps the layout's own look.
        String skin = prefs.getString(getContext().getString(R.string.key_bookmark_skin), "default");
        if (!skin.equals("default")) {
            PackageManager pm = getContext().getPackageManager();
            Resources skinResources = null;
            try {
                // Any failure here, such as the package not being installed, leaves skinResources
                // null, so the whole skin is skipped.
                skinResources = pm.getResourcesForApplication(skin);
            } catch (Exception e) {
            }
            if (skinResources != null) {
                // Grid styles read the gridview-named resources and every other style reads the
                // listview set. Any lookup may return null, and then that part keeps its current
                // look.
                if (style == 1 || style == 2) {
                    Drawable headerBackground = SkinResources.getDrawable(skinResources,
                                                                           "widget_bookmarks_gridview_header_background", skin);
                    if (headerBackground != null) {
                        headerView.setBackgroundDrawable(headerBackground);
                    }
                    Drawable headerShadow = SkinResources.getDrawable(skinResources,
                                                                       "widget_bookmarks_gridview_header_shadow", skin);
                    if (headerShadow != null) {
                        View shadow = findViewById(R.id.header_shadow);
                        shadow.setBackgroundDrawable(headerShadow);
                    }
                    Drawable contentBackground = SkinResources.getDrawable(skinResources,
                                                                            "widget_bookmarks_gridview_body_background", skin);
                    if (contentBackground != null) {
                        contentView.setBackgroundDrawable(contentBackground);
                    }
                    Drawable footerBackground = SkinResources.getDrawable(skinResources,
                                                                           "widget_bookmarks_gridview_footer_background", skin);
                    if (footerBackground != null) {
                        footerView.setBackgroundDrawable(footerBackground);
                    }
                    Drawable refreshIconDrawable = SkinResources.getDrawable(skinResources,
                                                                              "widget_bookmarks_gridview_footer_refresh_icon", skin);
                    if (refreshIconDrawable != null) {
                        refreshIcon.setCompoundDrawablesWithIntrinsicBounds(refreshIconDrawable, null, null, null);
                    }
                    // These fields are assigned even when the lookup gives null, and the adapter
                    // then falls back to its own defaults for them.
                    noThumbnailImage = SkinResources.getDrawable(skinResources,
                                                                  "widget_bookmarks_gridview_nothumbnail_image", skin);
                    // Only grid skins set a title background; the list branch leaves
                    // titleBackground as it was.
                    titleBackground = SkinResources.getDrawable(skinResources,
                                                                 "widget_bookmarks_gridview_bookmark_title_background", skin);
                    titleColor = SkinResources.getColor(skinResources,
                                                         "widget_bookmarks_gridview_bookmark_title_color", skin);
                    titleShadowColor = SkinResources.getColor(skinResources,
                                                         "widget_bookmarks_gridview_bookmark_title_shadowcolor", skin);
                    Integer refreshColor = SkinResources.getColor(skinResources,
                            "widget_bookmarks_gridview_footer_refresh_color", skin);
                    if (refreshColor != null) {
                        refreshIcon.setTextColor(refreshColor);
                    }
                    TextView header = (TextView)findViewById(R.id.title);
                    Integer textColor = SkinResources.getColor(skinResources, 
                            "widget_bookmarks_gridview_header_title_color", skin);
                    if (textColor != null) {
                        header.setTextColor(textColor);
                    }
                    Integer textShadow = SkinResources.getColor(skinResources, 
                    "widget_bookmarks_gridview_header_title_shadowcolor", skin);
                    if (textShadow != null) {
                        // Shadow radius 1, offset one pixel up and to the left.
                        header.setShadowLayer(1, -1, -1, textShadow);
                    }
                } else {
                    Drawable headerBackground = SkinResources.getDrawable(skinResources,
                                                                           "widget_bookmarks_listview_header_background", skin);
                    if (headerBackground != null) {
                        headerView.setBackgroundDrawable(headerBackground);
                    }
                    Drawable headerShadow = SkinResources.getDrawable(skinResources,
                                                                       "widget_bookmarks_listview_header_shadow", skin);
                    if (headerShadow != null) {
                        View shadow = findViewById(R.id.header_shadow);
                        shadow.setBackgroundDrawable(headerShadow);
                    }
                    Drawable contentBackground = SkinResources.getDrawable(skinResources,
                                                                            "widget_bookmarks_listview_body_background", skin);
                    if (contentBackground != null) {
                        contentView.setBackgroundDrawable(contentBackground);
                    }
                    Drawable footerBackground = SkinResources.getDrawable(skinResources,
                                                                           "widget_bookmarks_listview_footer_background", skin);
                    if (footerBackground != null) {
                        footerView.setBackgroundDrawable(footerBackground);
                    }
                    Drawable refreshIconDrawable = SkinResources.getDrawable(skinResources,
                                                                              "widget_bookmarks_listview_footer_refresh_icon", skin);
                    if (refreshIconDrawable != null) {
                        refreshIcon.setCompoundDrawablesWithIntrinsicBounds(refreshIconDrawable, null, null, null);
                    }
                    Drawable divider = SkinResources.getDrawable(skinResources,
                                                                  "widget_bookmarks_listview_divider", skin);
                    if (divider != null) {
                        // The cast requires non-grid styles to inflate a BookmarkList as the
                        // content view.
                        BookmarkList list = (BookmarkList)contentView;
                        list.setDivider(divider);
                    }
                    // For list styles the fallback image stands in for a missing favicon, not a
                    // thumbnail.
                    noThumbnailImage = SkinResources.getDrawable(skinResources,
                                                                  "widget_bookmarks_listview_nofavicon_image", skin);
                    titleColor = SkinResources.getColor(skinResources,
                                                         "widget_bookmarks_listview_bookmark_title_color", skin);
                    titleShadowColor = SkinResources.getColor(skinResources,
                                                         "widget_bookmarks_listview_bookmark_title_shadowcolor", skin);
                    Integer refreshColor = SkinResources.getColor(skinResources,
                            "widget_bookmarks_listview_footer_refresh_color", skin);
                    if (refreshColor != null) {
                        refreshIcon.setTextColor(refreshColor);
                    }
                    TextView header = (TextView)findViewById(R.id.title);
                    Integer textColor = SkinResources.getColor(skinResources, 
                            "widget_bookmarks_listview_header_title_color", skin);
                    if (textColor != null) {
                        header.setTextColor(textColor);
                    }
                    Integer textShadow = SkinResources.getColor(skinResources, 
                    "widget_bookmarks_listview_header_title_shadowcolor", skin);
                    if (textShadow != null) {
                        header.setShadowLayer(1, -1, -1, textShadow);
                    }
                }
            }
        }
        // call this after styles have been set
        new BookmarkLoader(this).execute(new ContentResolver[]{getContext().getContentResolver()});
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    
    @Override
    public void onClick(View view) {
        // Each reload starts a new loader, which sets a new adapter on the content view when it
        // finishes.
        if (view == footerView) {
            // reload if we click in the footer
            new BookmarkLoader(this).execute(new ContentResolver[]{getContext().getContentResolver()});
        } else if (view == headerView) {
            // The activity actually launched is a MAIN/LAUNCHER intent aimed at the activity that
            // handles web links; browserIntent is used only to find that activity.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/"));
            // with no app for web links there is no browser to start, so the click does nothing
            if (browserIntent.resolveActivity(getContext().getPackageManager()) == null) {
                return;
            }
            // use the default browser; fall back to the stock one when no default is set (resolver activity)
            String activityName = browserIntent.resolveActivity(getContext().getPackageManager()).getClassName();
            // With several browsers and no default, resolution returns the platform chooser, so
            // the stock browser component is named instead; if that is not installed,
            // startActivity throws and the catch below absorbs it.
            if (activityName.equals("com.android.internal.app.ResolverActivity")) {
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            } else {
                intent.setClassName(browserIntent.resolveActivity(getContext().getPackageManager()).getPackageName(), activityName);
            }
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                // no browser
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Dropping the adapter lets its item views and decoded bitmaps be freed while the widget
        // is off the window; the bookmarks list itself is kept.
        super.onDetachedFromWindow();
        // save memory
        try {
            ((AbsListView)findViewById(R.id.content_view)).setAdapter(null);
        } catch (Exception ex) {
            // view no longer exists
        }
    }

    @Override
    protected void onFinishInflate() {
        // These ids must exist in the inflated layout. handleIntent uses headerView, footerView,
        // contentView and refreshIcon, so it has to run after this method.
        super.onFinishInflate();
        headerView = findViewById(R.id.header);
        headerView.setOnClickListener(this);
        headerView.setOnLongClickListener(this);
        footerView = findViewById(R.id.refresh_button);
        footerView.setOnClickListener(this);
        refreshIcon = (TextView)findViewById(R.id.refresh_icon);
        AbsListView v = (AbsListView)findViewById(R.id.content_view);
        v.setFocusableInTouchMode(false);
        v.setOnItemClickListener(this);
        contentView = v;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Ignores clicks before the first load and positions outside the list.
        if (bookmarks != null && position >= 0 && position < bookmarks.size()) {
            Bookmark bookmark = (Bookmark)bookmarks.get(position);
            // Opens the URL with whichever app handles ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bookmark.url));
            getContext().startActivity(intent);
        }
    }

}
