/*
 * Hosts the messaging widget as either a card view or a list view, chosen by the "style" extra of
 * the intent passed to handleIntent. handleIntent looks up only the child views for the chosen
 * style, wires their listeners, and then applies an optional skin drawn from another package's
 * resources. While attached to a window, the widget watches the whole SMS provider tree through
 * smsObserver. The static formatters turn message timestamps into short strings: formatDateTime is
 * used for each card, and formatTime is the compact form that also covers today.
 */
package com.selmevex.launcher.smswidget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.LPWidget;
import com.selmevex.launcher.R;
import com.selmevex.launcher.SkinResources;

public class SmsWidget extends LPWidget implements View.OnClickListener,
		View.OnKeyListener, View.OnLongClickListener {

	public SmsWidget(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Static, so they are shared by every instance and read by both formatters. A dateOrder of 0
	 * puts month before day and any other value puts day first; use24Hour chooses %H:%M over the
	 * 12-hour %l:%M %P. Their defaults are 0 and false.
	 */
	public static int dateOrder;
	public static boolean use24Hour;

	/**
	 * Always yields a date, a comma and a time, and adds a two-digit year only when the message
	 * year differs from the current year. Both Time objects use the default time zone, so the year
	 * comparison is made in local time.
	 */
	public static String formatDateTime(long longValue) {
		Time time = new Time();
		time.set(longValue);
		time.normalize(false);
		Time time1 = new Time();
		time1.setToNow();
		time1.normalize(false);
		String format;

		if (time.year == time1.year) {
			if (dateOrder == 0) {
				format = "%m/%d";
			} else {
				format = "%d/%m";
			}
		} else {
			if (dateOrder == 0) {
				format = "%m/%d/%y";
			} else {
				format = "%d/%m/%y";
			}
		}
		String format1;
		if (use24Hour) {
			format1 = "%H:%M";
		} else {
			format1 = "%l:%M %P";
		}
		return new StringBuilder(String.valueOf(time.format(format)))
				.append(", ").append(time.format(format1)).toString();
	}

	/**
	 * Picks the shortest form that is still unambiguous: only the time when the year, month and
	 * day all match today, day and month within the current year, and a full date with a two-digit
	 * year otherwise.
	 */
	public static String formatTime(long l) {
		Time time = new Time();
		time.set(l);
		time.normalize(false);
		Time time1 = new Time();
		time1.setToNow();
		time1.normalize(false);
		String format;
		if (time.year == time1.year && time.month == time1.month
				&& time.monthDay == time1.monthDay) {
			if (use24Hour) {
				format = "%H:%M";
			} else {
				format = "%l:%M %P";
			}
		} else if (time.year != time1.year) {
			if (dateOrder == 0) {
				format = "%m/%d/%y";
			} else {
				format = "%d/%m/%y";
			}
		} else {
			if (dateOrder == 0) {
				format = "%m/%d";
			} else {
				format = "%d/%m";
			}
		}
		return time.format(format);
	}

	TextView refreshIcon;

	private View header;
	SmsCardView cardView;
	private TextView titleView;
	SmsListView listView;
	private View refreshButton;

	private ImageView composeButton;
	private ImageView markButton;

	/**
	 * 1 selects the card layout; any other value selects the list layout.
	 */
	int style;

    /**
     * These are created during field initialization, before any handleIntent call, so handleIntent
     * can attach them directly.
     */
    private ContentObserver smsObserver = new SmsObserver(this);
	private View.OnClickListener refreshListener = new RefreshListener(this);
	private View.OnClickListener markListener = new MarkAllReadListener(this);
	private View.OnClickListener composeListener = new ComposeClickListener(this);
	private View.OnClickListener titleListener = new TitleClickListener(this);

	public final void clearRefreshIcon() {
		refreshIcon.setText("");
	}

	@Override
	public final void handleIntent(android.content.Intent intent) {
		// Only the views of the chosen style are looked up, and fields for the other style stay
		// null. The skin branch below therefore repeats the same style test before touching them.
		style = intent.getIntExtra("style", 1);
		if (style == 1) {
			cardView = (SmsCardView) findViewById(R.id.sms_card_view);
			cardView.setOnLongClickListener(this);
		} else {
			listView = (SmsListView) findViewById(R.id.content_view);
			listView.setWidget(this);
			header = findViewById(R.id.header);
			header.setOnLongClickListener(this);
			titleView = (TextView) findViewById(R.id.title);
			titleView.setOnClickListener(titleListener);
			titleView.setOnLongClickListener(this);
			refreshButton = findViewById(R.id.refresh_button);
			refreshButton.setOnClickListener(refreshListener);
			refreshIcon = (TextView) findViewById(R.id.refresh_icon);
			composeButton = (ImageView) findViewById(R.id.sms_compose_button);
			composeButton.setOnClickListener(composeListener);
			markButton = (ImageView) findViewById(R.id.sms_mark_button);
			markButton.setOnClickListener(markListener);

		}
		// The value "default" keeps the built-in look; any other value is used as the package name
		// whose resources supply the skin.
		String skinName = PreferenceManager.getDefaultSharedPreferences(
				getContext()).getString(
				getContext().getString(R.string.key_sms_skin), "default");
		if (!skinName.equals("default")) {
			PackageManager pManager = getContext().getPackageManager();

			Resources res = null;
			// A failed lookup is swallowed and leaves res null, so the whole skin step is skipped.
			try {
				res = pManager.getResourcesForApplication(skinName);
			} catch (Exception exception) { /* nada */
			}
			if (res != null) {
				Integer color;
				Drawable skin = null;
				// Each skin item is optional: a null drawable or color leaves the current look of
				// that part unchanged.
				if (style == 1) {
					skin = SkinResources.getDrawable(res,
							"widget_messaging_cardview_body_background",
							skinName);
					if (skin != null)
						setBackgroundDrawable(skin);
					skin = SkinResources.getDrawable(res,
							"widget_messaging_cardview_message_separator",
							skinName);
					if (skin != null)
						cardView.setSeparatorDrawable(skin);
					skin = SkinResources.getDrawable(res,
							"widget_messaging_cardview_message_photo_background",
							skinName);
					if (skin != null)
						cardView.setPhotoBackground(skin);
					skin = SkinResources.getDrawable(res,
							"widget_messaging_cardview_message_delete_image",
							skinName);
					if (skin != null)
						cardView.setDeleteDrawable(skin);
					skin = SkinResources.getDrawable(res,
							"widget_messaging_cardview_message_reply_image",
							skinName);
					if (skin != null)
						cardView.setReplyDrawable(skin);
					color = SkinResources
							.getColor(res,
									"widget_messaging_cardview_message_sender_color",
									skinName);
					if (color != null)
						cardView.setSenderColor(color);
					color = SkinResources
							.getColor(res,
									"widget_messaging_cardview_message_time_color",
									skinName);
					if (color != null)
						cardView.setTimeColor(color);
					color = SkinResources.getColor(res,
							"widget_messaging_cardview_message_text_color",
							skinName);
					if (color != null)
						cardView.setTextColor(color);

				} else {
					skin = SkinResources.getDrawable(res,
							"widget_messaging_listview_header_background",
							skinName);
					if (skin != null)
						header.setBackgroundDrawable(skin);
					skin = SkinResources.getDrawable(res,
							"widget_messaging_listview_header_shadow",
							skinName);
					if (skin != null)
						this.findViewById(R.id.header_shadow)
								.setBackgroundDrawable(skin);
					skin = SkinResources.getDrawable(res,
							"widget_messaging_listview_body_background",
							skinName);
					if (skin != null)
						listView.setBackgroundDrawable(skin);
					skin = SkinResources.getDrawable(res,
							"widget_messaging_listview_header_composebutton_image",
							skinName);
					if (skin != null)
						composeButton.setImageDrawable(skin);
					skin = SkinResources
							.getDrawable(res,
									"widget_messaging_listview_header_markbutton_image",
									skinName);
					if (skin != null)
						markButton.setImageDrawable(skin);

					skin = SkinResources.getDrawable(res,
							"widget_messaging_listview_footer_background",
							skinName);
					if (skin != null)
						refreshButton.setBackgroundDrawable(skin);
					skin = SkinResources
							.getDrawable(res,
									"widget_messaging_listview_footer_refresh_icon",
									skinName);
					if (skin != null)
						refreshIcon.setCompoundDrawablesWithIntrinsicBounds(
								skin, null, null, null);
					color = SkinResources
							.getColor(res,
									"widget_messaging_listview_footer_refresh_color",
									skinName);
					if (color != null)
						refreshIcon.setTextColor(color);

					TextView textView = (TextView) findViewById(R.id.title);
					color = SkinResources
							.getColor(res, "widget_messaging_listview_header_title_color",
									skinName);
					if (color != null)
						textView.setTextColor(color);
					color = SkinResources
							.getColor(res,
									"widget_messaging_listview_header_title_shadowcolor",
									skinName);
					// Draws the title shadow one pixel up and to the left with a radius of 1.
					if (color != null)
						textView.setShadowLayer(1.0f, -1.0f, -1.0f, color);

					skin = SkinResources.getDrawable(res,
							"widget_messaging_listview_divider", skinName);
					if (skin != null)
						listView.setDivider(skin);

					// Settings made on the adapter apply to the rows it builds, not to the views
					// already configured above.
					SmsAdapter adapter = listView.getMessageAdapter();
					skin = SkinResources
							.getDrawable(res,
									"widget_messaging_listview_nopicture_image",
									skinName);
					if (skin != null)
						adapter.setUnknownDrawable(skin);
					skin = SkinResources
							.getDrawable(res,
									"widget_messaging_listview_row_background",
									skinName);
					if (skin != null)
						adapter.setItemBackground(skin);
					skin = SkinResources
							.getDrawable(res,
									"widget_messaging_listview_message_background",
									skinName);
					if (skin != null)
						adapter.setBodyBackground(skin);
					color = SkinResources
							.getColor(res,
									"widget_messaging_listview_message_sender_color",
									skinName);
					if (color != null)
						adapter.setSenderColor(color);
					color = SkinResources
							.getColor(res,
									"widget_messaging_listview_message_time_color",
									skinName);
					if (color != null)
						adapter.setDateColor(color);
					color = SkinResources
							.getColor(res,
									"widget_messaging_listview_message_text_color",
									skinName);
					if (color != null)
						adapter.setBodyColor(color);
				}
			}
		}
	}

    @Override
	public void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		ContentResolver contentResolver;
		contentResolver = this.getContext().getContentResolver();
		// content://sms/ URI's root
		contentResolver.unregisterContentObserver(smsObserver);
		contentResolver.registerContentObserver(Uri.parse("content://sms/"),
				true, smsObserver);
	}

	public void onClick(View view) {
		return;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops provider notifications while the widget is off the window; onAttachedToWindow
		// registers the observer again.
		this.getContext().getContentResolver()
				.unregisterContentObserver(smsObserver);
	}

	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	}

}
