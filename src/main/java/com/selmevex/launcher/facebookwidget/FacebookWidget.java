/*
 * Home-screen widget that shows Facebook statuses from a local content provider as a news-feed tab
 * and a wall tab. The constructor stores the saved token in the static accessToken, schedules a
 * repeating alarm that starts FacebookUpdateService, builds one FeedAdapter per tab over feedItems
 * and wallItems, and starts an async query whose cursor goes to FacebookQueryHandler.
 * onFinishInflate wires the header and footer buttons and copies skin drawables and colors into
 * fields that FeedAdapter reads when it creates rows. Content observers are registered only while
 * the view is attached. Clicking a row opens FacebookPostActivity for that post.
 */
package com.selmevex.launcher.facebookwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevex.launcher.LPWidget;
import com.selmevex.launcher.R;
import com.selmevex.launcher.SkinResources;

import java.util.ArrayList;

public class FacebookWidget extends LPWidget implements View.OnClickListener,
		View.OnKeyListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static, so it is shared by every instance and read by CommentLoadTask; each construction
	 * overwrites it with the saved preference.
	 */
	public static String accessToken = "";

	private View header;
	private TextView headerTitle;
	private View refreshButton;
	TextView refreshIcon;
	ListView contentView;
	ImageView timelineButton;
	ImageView wallButton;
	private ImageView composeButton;
	private int style;
	private Drawable noPictureImage;
	/**
	 * Skin overrides stay null unless the chosen skin package supplies them, and FeedAdapter
	 * applies each one only when it is non-null.
	 */
	Drawable rowBackground;
	Drawable statusBackground;
	/**
	 * Colors are Integer rather than int so that null can mean that the skin does not set this
	 * color.
	 */
	Integer senderColor;
	Integer timeColor;
	Integer statusTextColor;
	Integer mediaNameColor;
	Integer mediaCaptionColor;

	/**
	 * feedObserver watches the status table, and loadingObserver watches the loading URI; both are
	 * registered in onAttachedToWindow.
	 */
	private ContentObserver feedObserver = new WidgetContentObserver(this);
	private ContentObserver loadingObserver = new LoadingObserver(this);
	/**
	 * These lists are handed to the two adapters as their backing data, so code that fills them
	 * changes what each tab shows.
	 */
	ArrayList feedItems = new ArrayList();
	FeedAdapter feedAdapter;
	ArrayList wallItems = new ArrayList();
	FeedAdapter wallAdapter;
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	private AsyncQueryHandler queryHandler;
	Resources resources;
	private PendingIntent updateIntent;
	private Paint paint;
	private BitmapFactory.Options bitmapOptions;

	public FacebookWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		resources = context.getResources();

		// Request code 1 and FLAG_UPDATE_CURRENT give an equal PendingIntent on every
		// construction, so the cancel below removes any alarm an earlier instance scheduled.
		updateIntent = PendingIntent.getService(context, 1, FacebookUpdateService.createUpdateIntent(context, false), PendingIntent.FLAG_UPDATE_CURRENT);

		// The alarm's first trigger is the current elapsed time, so the first update is due right
		// away.
		long firstTime = SystemClock.elapsedRealtime();

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String token = prefs.getString("facebookAccessToken", "");
		if (token.equals("")) {
			Toast.makeText(context, "Добавьте ваш Facebook аккаунт \"Установки > Виджеты LP > Виджет Facebook > Логин\"", Toast.LENGTH_LONG).show();
		}
		accessToken = token;

		// The 15-minute default stays when the preference is not a number.
		long interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES; // 15 minutes
		try {
			String v = prefs.getString(context.getString(R.string.key_facebook_update_interval), "15");
			// The preference holds minutes as text. For example, "30" gives 1800 seconds, which
			// becomes 1,800,000 ms. "0" gives 0, so the alarm is cancelled and none is scheduled.
			int seconds = Integer.parseInt(v) * 60;
			interval = seconds * 1000;
		} catch (Exception e) {
		}
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling before scheduling leaves at most one repeating alarm for this PendingIntent.
		manager.cancel(updateIntent);
		if (interval > 0) {
			// ELAPSED_REALTIME does not wake the device, so an update that falls due during sleep
			// fires on the next wake-up.
			manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
					firstTime, interval, updateIntent);
		}

		paint = new Paint();
		paint.setDither(true);
		paint.setColor(0x99464646);

		bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inPurgeable = true;

		feedAdapter = new FeedAdapter(this, context, feedItems, false);
		wallAdapter = new FeedAdapter(this, context, wallItems, true);
		queryHandler = new FacebookQueryHandler(this,
				context.getContentResolver());

		loadFeed();
	}
	
	/**
	 * Reads the user's picture blob from the users table and decodes it. When there is no cursor
	 * or the blob is null, it returns the built-in unknown-contact drawable. An empty cursor makes
	 * getBlob throw, and that is caught and printed, so the same fallback applies.
	 */
	public static Drawable getUserPicture(Context context, String id) {
		Drawable userPicture = null;
		Cursor cursor = context.getContentResolver().query(
				UserColumns.CONTENT_URI, new String[] { "picture" },
				"userId=?", new String[] { String.valueOf(id) }, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				byte[] blob = cursor.getBlob(0);
				if (blob != null) {
					userPicture = new BitmapDrawable(BitmapFactory
							.decodeByteArray(blob, 0, blob.length));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
			if (userPicture != null) {
				return userPicture;
			}
		}
		userPicture = context.getResources().getDrawable(
				R.drawable.widget_people_unknown_contact);
		return userPicture;
	}

	/**
	 * Asynchronous query with token 0 and no cookie over the whole status table, newest first;
	 * FacebookQueryHandler receives the cursor.
	 */
	public final void loadFeed() {
		queryHandler.startQuery(0, null, StatusColumns.CONTENT_URI,
				new String[] { "_id", "type",
						"postId", "createdTime",
						"fromName", "fromId",
						"text", "likes",
						"comments", "picture",
						"name", "caption",
						"inNews", "inWall",
						"toNames" }, null, null,
				"createdTime DESC");
	}

	@Override
	public final void handleIntent(Intent intent) {
		// Style 1 is used when the intent carries no style extra.
		style = intent.getIntExtra("style", 1);
	}

	/**
	 * Same lookup as getUserPicture, with one difference in the fallback used when no picture is
	 * found.
	 */
	public final Drawable getUserPictureOrDefault(Context context, String id) {
		Drawable userPicture = null;
		Cursor cursor = context.getContentResolver().query(
				UserColumns.CONTENT_URI, new String[] { "picture" },
				"userId=?", new String[] { String.valueOf(id) }, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				byte[] blob = cursor.getBlob(0);
				if (blob != null) {
					userPicture = new BitmapDrawable(BitmapFactory
							.decodeByteArray(blob, 0, blob.length));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
			if (userPicture != null) {
				return userPicture;
			}
		}
		// the skin's placeholder wins over the built-in one
		if (noPictureImage != null) {
			userPicture = noPictureImage;
		} else {
			userPicture = context.getResources().getDrawable(
					R.drawable.widget_people_unknown_contact);
		}
		return userPicture;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		ContentResolver resolver = getContext().getContentResolver();
		// Unregistering first means a repeated attach does not leave the same observer registered
		// twice.
		resolver.unregisterContentObserver(feedObserver);
		resolver.unregisterContentObserver(loadingObserver);
		// With notifyForDescendants true, changes to any URI under the status URI also trigger the
		// observer.
		resolver.registerContentObserver(StatusColumns.CONTENT_URI, true,
				feedObserver);
		resolver.registerContentObserver(Uri
				.parse("content://com.selmevex.launcher.facebook/loading"), true,
				loadingObserver);
		// Re-attached after onDetachedFromWindow dropped the adapter: show the active tab again.
		if (contentView != null && contentView.getAdapter() == null) {
			// The wall button's image level picks the tab: level 1 re-selects the wall, and any
			// other level re-selects the timeline.
			tabClickListener.onClick(wallButton.getDrawable().getLevel() == 1 ? wallButton : timelineButton);
		}
	}

	public void onClick(View v) {
		// The refresh button starts the update service directly, with true where the alarm intent
		// in the constructor uses false.
		if (v == refreshButton) {
			getContext().startService(FacebookUpdateService.createUpdateIntent(getContext(), true));
		} else if (v == headerTitle) {

			Context context = getContext();

			Intent fbIntent = new Intent(Intent.ACTION_MAIN);
			// Explicit component in the Facebook app's package; if no such activity exists,
			// startActivity throws and the browser fallback below runs.
			fbIntent.setComponent(new ComponentName("com.facebook.katana",
					"com.facebook.katana.LoginActivity"));
			// NEW_TASK is needed because the view's context is not guaranteed to be an Activity.
			fbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			fbIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			try {
				context.startActivity(fbIntent);
			} catch (Exception e) {
				// no Facebook app installed, fall back to the browser
				try {
					Intent webIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.facebook.com/"));
					context.startActivity(webIntent);
				} catch (Exception e2) {
				}
			}
		} else if (v == composeButton) {
			Intent facebook = new Intent(getContext(), FacebookUpdateActivity.class);
			getContext().startActivity(facebook);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Errors during teardown are swallowed. Setting the adapter to null here is what
		// onAttachedToWindow checks when it restores the tab.
		try {
			ContentResolver resolver = getContext().getContentResolver();
			resolver.unregisterContentObserver(feedObserver);
			resolver.unregisterContentObserver(loadingObserver);
			((AbsListView) findViewById(R.id.content_view)).setAdapter(null);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		header = findViewById(R.id.header);

		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setOnClickListener(this);
		headerTitle.setOnLongClickListener(this);

		refreshButton = findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(this);

		refreshIcon = (TextView) findViewById(R.id.refresh_icon);

		timelineButton = (ImageView) findViewById(R.id.timeline_button);
		timelineButton.setOnClickListener(tabClickListener);
		// Image level 1 marks the timeline as the active tab, which matches feedAdapter being set
		// on the list below.
		timelineButton.setImageLevel(1);

		wallButton = (ImageView) findViewById(R.id.dm_button);
		wallButton.setOnClickListener(tabClickListener);

		composeButton = (ImageView) findViewById(R.id.compose_button);
		composeButton.setOnClickListener(this);

		contentView = (ListView) findViewById(R.id.content_view);
		// The list is not focusable by touch, and items cannot take focus, so row clicks go to
		// onItemClick.
		contentView.setFocusableInTouchMode(false);

		contentView.setOnItemClickListener(this);
		contentView.setAdapter(feedAdapter);
		contentView.setItemsCanFocus(false);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The preference holds a skin package name, and "default" keeps the built-in look.
		String skinPackage = prefs.getString(getContext().getString(R.string.key_facebook_skin), "default");
		if (!skinPackage.equals("default")) {
			PackageManager packageManager = getContext().getPackageManager();
			Resources r = null;
			try {
				// An unknown package throws, which leaves r null and skips all skinning.
				r = packageManager.getResourcesForApplication(skinPackage);
			} catch (Exception e) {
			}

			if (r != null) {
				Drawable d;
				
				// Each resource is looked up by name in the skin package, and a null result leaves
				// that element as the layout defines it.
				d = SkinResources.getDrawable(r, "widget_facebook_header_background", skinPackage);
				if (d != null) {
					header.setBackgroundDrawable(d);
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_header_shadow", skinPackage);
				if (d != null) {
					findViewById(R.id.header_shadow).setBackgroundDrawable(d);
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_body_background", skinPackage);
				if (d != null) {
					contentView.setBackgroundDrawable(d);
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_header_composebutton_image", skinPackage);
				if (d != null) {
					composeButton.setImageDrawable(d);
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_header_newsfeedbutton_image", skinPackage);
				if (d != null) {
					timelineButton.setImageDrawable(d);
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_header_wallbutton_image", skinPackage);
				if (d != null) {
					wallButton.setImageDrawable(d);
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_footer_background", skinPackage);
				if (d != null) {
					refreshButton.setBackgroundDrawable(d);
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_footer_refresh_icon", skinPackage);
				if (d != null) {
					refreshIcon.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
				}
				
				Integer color;
				
				color = SkinResources.getColor(r, "widget_facebook_footer_refresh_color", skinPackage);
				if (color != null) {
					refreshIcon.setTextColor(color.intValue());
				}
				
				color = SkinResources.getColor(r, "widget_facebook_header_title_color", skinPackage);
				if (color != null) {
					headerTitle.setTextColor(color.intValue());
				}
				
				color = SkinResources.getColor(r, "widget_facebook_header_title_shadowcolor", skinPackage);
				if (color != null) {
					// Shadow of radius 1 offset one pixel up and left.
					headerTitle.setShadowLayer(1, -1, -1, color);
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_divider", skinPackage);
				if (d != null) {
					contentView.setDivider(d);
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_nopicture_image", skinPackage);
				if (d != null) {
					// getUserPictureOrDefault uses this instead of the built-in placeholder.
					noPictureImage = d;
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_row_background", skinPackage);
				if (d != null) {
					// Row drawables are stored rather than applied because rows are created later
					// by FeedAdapter, which gives each row its own copy.
					rowBackground = d;
				}
				
				d = SkinResources.getDrawable(r, "widget_facebook_status_background", skinPackage);
				if (d != null) {
					statusBackground = d;
				}
				
				color = SkinResources.getColor(r, "widget_facebook_status_sender_color", skinPackage);
				if (color != null) {
					senderColor = color;
				}
				
				color = SkinResources.getColor(r, "widget_facebook_status_time_color", skinPackage);
				if (color != null) {
					timeColor = color;
				}
				
				color = SkinResources.getColor(r, "widget_facebook_status_text_color", skinPackage);
				if (color != null) {
					statusTextColor = color;
				}
				
				color = SkinResources.getColor(r, "widget_facebook_status_media_name_color", skinPackage);
				if (color != null) {
					mediaNameColor = color;
				}
				
				color = SkinResources.getColor(r, "widget_facebook_status_media_caption_color", skinPackage);
				if (color != null) {
					mediaCaptionColor = color;
				}
			}
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Works for whichever adapter is current. The entry's postId field is what goes out as the
		// postId extra.
		FeedEntry e = (FeedEntry) parent.getAdapter().getItem(position);

		// Started from the widget's context with no extra flags.
		Intent intent = new Intent(getContext(), FacebookPostActivity.class);
		intent.putExtra("postId", e.postId);
		getContext().startActivity(intent);

	}

}
