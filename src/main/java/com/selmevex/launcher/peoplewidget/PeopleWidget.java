/*
 * Home-screen widget that shows contacts in a grid with a clickable header and a refresh footer.
 * handleIntent stores the requested group id and starts a ContactsLoadTask with the content
 * resolver, and the refresh button starts the same kind of task again. onFinishInflate wires the
 * listeners and, when a skin package is chosen in preferences, replaces header, body and footer
 * drawables and colors with ones found in that package. It also keeps skin drawables and colors in
 * fields for other code to use. Tapping a grid item opens the quick-contact card for the entry at
 * that position in contacts.
 */
package com.selmevex.launcher.peoplewidget;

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
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selmevex.launcher.LPWidget;
import com.selmevex.launcher.R;
import com.selmevex.launcher.SkinResources;

import java.util.ArrayList;

public class PeopleWidget extends LPWidget implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Group chosen in GroupChooserActivity: -100, -101, or a contacts group id.
     */
    int groupId;

    private View header;
    private View body;
    private View refreshButton;

    TextView refreshIcon;

    /**
     * Holds ContactEntry items in grid order, and onItemClick indexes it by grid position.
     */
    ArrayList contacts;

    private Paint tintPaint = new Paint();

    Drawable noPictureImage;
    Drawable nameBackground;
    Integer nameColor;
    Integer nameShadowColor;

    /**
     * With inPurgeable set, the system can reclaim the pixel memory of bitmaps decoded with these
     * options and decode them again when needed.
     */
    BitmapFactory.Options decodeOptions;

    public PeopleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        tintPaint.setDither(true);
        tintPaint.setColor(0x99464646);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
    }

    @Override
    public final void handleIntent(Intent intent) {
        // A missing "group" extra falls back to -100, the same code the chooser returns for all
        // contacts.
        groupId = intent.getIntExtra("group", -100);

        new ContactsLoadTask(this).execute(new ContentResolver[]{getContext().getContentResolver()});
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            new ContactsLoadTask(this).execute(new ContentResolver[]{getContext().getContentResolver()});
        } else if (v == header) {
        	Intent intent = new Intent();
		    intent.setAction(Intent.ACTION_VIEW);
		    // Opens the contacts list. Any exception, such as no activity to handle the intent, is
		    // swallowed so a tap cannot crash the host.
		    intent.setData(Uri.parse("content://contacts/people/"));
		    try {
		    	getContext().startActivity(intent);
		    } catch (Exception ex) {
		    }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the grid's adapter on detach. A missing grid is ignored.
        try {
            GridView list = (GridView)findViewById(R.id.thegrid);
            list.setAdapter(null);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        header = findViewById(R.id.header);
        header.setOnClickListener(this);
        header.setOnLongClickListener(this);

        this.refreshButton = findViewById(R.id.refresh_button);
        this.refreshButton.setOnClickListener(this);

        refreshIcon = (TextView)findViewById(R.id.refresh_icon);

        GridView list = (GridView)findViewById(R.id.thegrid);
        list.setFocusableInTouchMode(false);
        list.setOnItemClickListener(this);

        // body is the grid itself, so the skin's body background is set on the grid view.
        body = list;

        // Tema personalizzato
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The preference holds an application package name, or "default" for no skin. If the
        // package cannot be loaded, res stays null and every default drawable is kept.
        String skin = prefs.getString(getContext().getString(R.string.key_people_skin), "default");
        if (!skin.equals("default")) {
        		PackageManager pm = getContext().getPackageManager();
        		Resources res = null;
        		try {
        			res = pm.getResourcesForApplication(skin);
        		} catch (Exception e) {
        			res = null;
        		}
        		if (res != null) {
        			// Each skin resource is optional, and a null result leaves that part's layout
        			// default in place.
        			Drawable drawable = SkinResources.getDrawable(res, "widget_people_header_background", skin);
            		if (drawable != null) {
            			header.setBackgroundDrawable(drawable);
        			}
        			drawable = SkinResources.getDrawable(res, "widget_people_header_shadow", skin);
            		if (drawable != null) {
            			View shadowView = this.findViewById(R.id.header_shadow);
            			shadowView.setBackgroundDrawable(drawable);
        			}
            		drawable = SkinResources.getDrawable(res, "widget_people_body_background", skin);
            		if (drawable != null) {
            			body.setBackgroundDrawable(drawable);
        			}
            		drawable = SkinResources.getDrawable(res, "widget_people_footer_background", skin);
            		if (drawable != null) {
            			this.refreshButton.setBackgroundDrawable(drawable);
        			}
            		drawable = SkinResources.getDrawable(res, "widget_people_footer_refresh_icon", skin);
            		if (drawable != null) {
            			refreshIcon.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        			}
            		
            		// These fields may be null when the skin lacks the resource.
            		noPictureImage = SkinResources.getDrawable(res, "widget_people_nopicture_image", skin);
            		nameBackground = SkinResources.getDrawable(res, "widget_people_contact_name_background", skin);
            		nameColor = SkinResources.getColor(res, "widget_people_contact_name_color", skin);
            		nameShadowColor = SkinResources.getColor(res, "widget_people_contact_name_shadowcolor", skin);
            		Integer color = SkinResources.getColor(res, "widget_people_footer_refresh_color", skin);
            		if (color != null) {
            			refreshIcon.setTextColor(color);
        			}
            		TextView title = (TextView)findViewById(R.id.title);
            		color = SkinResources.getColor(res, "widget_people_header_title_color", skin);
            		if (color != null) {
            			title.setTextColor(color);
        			}
            		color = SkinResources.getColor(res, "widget_people_header_title_shadowcolor", skin);
            		if (color != null) {
            			// Draws the title shadow with radius 1, offset one pixel up and one pixel
            			// left.
            			title.setShadowLayer(1, -1, -1, color);
        			}
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (contacts != null) {
            // Positions outside the current list are ignored. contactId is unboxed, so each entry
            // needs a non-null id.
            if (position >= 0 && position < contacts.size()) {
                ContactEntry ce = (ContactEntry)contacts.get(position);
                Uri uri = ContactsContract.Contacts.getLookupUri(ce.contactId.longValue(), ce.lookupKey);
                ContactsContract.QuickContact.showQuickContact(getContext(), view, uri, ContactsContract.QuickContact.MODE_MEDIUM, null);
            }
        }
    }
}
