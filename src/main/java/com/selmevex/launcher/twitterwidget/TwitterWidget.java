/*
 * The constructor builds one TweetAdapter per list and starts an asynchronous query of the tweets
 * table through TweetQueryHandler. onFinishInflate then wires the header, footer, tabs and list
 * and applies an optional skin from another package. Content observers on the tweets URI and the
 * loading URI are registered only while the view is attached. Header title, refresh and compose
 * clicks come to onClick, tab clicks go to TabClickListener, and a list row opens a dialog whose
 * choice goes to ReplyDialogListener.
 */
package com.selmevex.launcher.twitterwidget;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevex.launcher.LPWidget;
import com.selmevex.launcher.R;
import com.selmevex.launcher.SkinResources;
import com.selmevex.launcher.UpdateService;

import java.util.ArrayList;

/**
 * Home-screen widget with three tabs: tweets, replies and direct messages.
 */
public class TwitterWidget extends LPWidget implements AdapterView.OnItemClickListener {
	ListView listView;
	TextView statusView;
	ImageView tweetsTab;
	ImageView repliesTab;
	ImageView messagesTab;
	private View headerTitle;
	private View composeButton;
	private View refreshButton;

	/**
	 * Each list object is handed to its adapter in the constructor, so the adapter reads this same
	 * object.
	 */
	ArrayList tweets = new ArrayList();
	ArrayList replies = new ArrayList();
	ArrayList messages = new ArrayList();
	TweetAdapter tweetsAdapter;
	TweetAdapter repliesAdapter;
	TweetAdapter messagesAdapter;

	// Skin settings that TweetAdapter applies to new rows.
	Resources resources;
	/**
	 * These stay null under the default skin, when the skin package is missing, or when
	 * SkinResources finds nothing for a name.
	 */
	Drawable backgroundDrawable;
	Drawable tweetBackgroundDrawable;
	Integer nameColor;
	Integer dateColor;
	Integer bodyColor;
	Integer linkColor;
	private Drawable noPictureImage;

	private TweetQueryHandler queryHandler;
	/**
	 * Field initializers run before the constructor body, so both observers exist before any
	 * attach.
	 */
	private RefreshObserver refreshObserver = new RefreshObserver(this);
	private LoadingObserver loadingObserver = new LoadingObserver(this);

	public TwitterWidget(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		resources = ctx.getResources();
		// The adapters are made here because onFinishInflate, which runs later, sets tweetsAdapter
		// on the list.
		tweetsAdapter = new TweetAdapter(this, ctx, tweets);
		repliesAdapter = new TweetAdapter(this, ctx, replies);
		messagesAdapter = new TweetAdapter(this, ctx, messages);
		queryHandler = new TweetQueryHandler(this, ctx.getContentResolver());
		// Starts the first load at construction, before any view is looked up.
		refresh();
	}

	public final void refresh() {
		// Token 0 with no cookie; all eight columns of every tweet, newest timestamp first.
		queryHandler.startQuery(0, null, TweetsContract.TWEETS_URI, new String[] {
				BaseColumns._ID, "type", "tweetId", "timestamp", "userScreenName",
				"userId", "text", "retweeted" }, null, null, "timestamp DESC");
	}

	/**
	 * The stored picture of a user, else the skin's or the built-in placeholder.
	 */
	final Drawable loadImage(String userId) {
		// Runs synchronously on the calling thread, with userId bound as a selection argument.
		Cursor c = getContext().getContentResolver().query(UsersContract.USERS_URI,
				new String[] { "picture" }, "userId=?", new String[] { userId }, null);
		if (c != null) {
			try {
				// A missing row or a null picture column falls through to the placeholder.
				if (c.moveToFirst() && c.getBlob(0) != null) {
					byte[] b = c.getBlob(0);
					return new BitmapDrawable(resources, BitmapFactory.decodeByteArray(b, 0, b.length));
				}
			} finally {
				c.close();
			}
		}
		// The skin's no-picture image wins over the built-in unknown-contact drawable.
		return noPictureImage != null ? noPictureImage : resources.getDrawable(R.drawable.widget_people_unknown_contact);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		ContentResolver resolver = getContext().getContentResolver();
		// true also reports changes to URIs below TWEETS_URI.
		resolver.registerContentObserver(TweetsContract.TWEETS_URI, true, refreshObserver);
		resolver.registerContentObserver(Uri.parse("content://com.selmevex.launcher.twitter/loading"), true, loadingObserver);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ContentResolver resolver = getContext().getContentResolver();
		// Detach undoes both registrations made in onAttachedToWindow, so the observers only act
		// while the widget is attached.
		resolver.unregisterContentObserver(refreshObserver);
		resolver.unregisterContentObserver(loadingObserver);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headerTitle = findViewById(R.id.header_title);
		// onClick tells these three views apart by identity, so any other view using this listener
		// is ignored.
		headerTitle.setOnClickListener(this);
		refreshButton = findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(this);
		statusView = (TextView) findViewById(R.id.refresh_icon);
		composeButton = findViewById(R.id.compose_button);
		composeButton.setOnClickListener(this);

		View.OnClickListener tabListener = new TabClickListener(this);
		tweetsTab = (ImageView) findViewById(R.id.tweets_button);
		repliesTab = (ImageView) findViewById(R.id.replies_button);
		messagesTab = (ImageView) findViewById(R.id.messages_button);
		tweetsTab.setOnClickListener(tabListener);
		repliesTab.setOnClickListener(tabListener);
		messagesTab.setOnClickListener(tabListener);
		// The tweets tab starts at level 1 and the other two at their default, matching the tweets
		// adapter the list starts with below.
		tweetsTab.setImageLevel(1);

		listView = (ListView) findViewById(R.id.content_view);
		listView.setOnItemClickListener(this);
		listView.setAdapter(tweetsAdapter);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Any value other than "default" is taken as a package name.
		String skinPackage = prefs.getString(getContext().getString(R.string.key_twitter_skin), "default");
		if (!skinPackage.equals("default")) {
			Resources r = null;
			try {
				// If the package is not installed, r stays null and no skin setting changes.
				r = getContext().getPackageManager().getResourcesForApplication(skinPackage);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (r != null) {
				// Each background is replaced only when the skin supplies that drawable.
				Drawable d = SkinResources.getDrawable(r, "widget_twitter_header_background", skinPackage);
				if (d != null)
					findViewById(R.id.header).setBackgroundDrawable(d);
				d = SkinResources.getDrawable(r, "widget_twitter_body_background", skinPackage);
				if (d != null)
					listView.setBackgroundDrawable(d);
				d = SkinResources.getDrawable(r, "widget_twitter_footer_background", skinPackage);
				if (d != null)
					refreshButton.setBackgroundDrawable(d);
				noPictureImage = SkinResources.getDrawable(r, "widget_twitter_nopicture_image", skinPackage);
				backgroundDrawable = SkinResources.getDrawable(r, "widget_twitter_row_background", skinPackage);
				tweetBackgroundDrawable = SkinResources.getDrawable(r, "widget_twitter_message_background", skinPackage);
				nameColor = SkinResources.getColor(r, "widget_twitter_message_sender_color", skinPackage);
				dateColor = SkinResources.getColor(r, "widget_twitter_message_time_color", skinPackage);
				bodyColor = SkinResources.getColor(r, "widget_twitter_message_text_color", skinPackage);
				linkColor = SkinResources.getColor(r, "widget_twitter_message_link_color", skinPackage);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Context ctx = getContext();
		if (v == refreshButton) {
			ctx.startService(UpdateService.createUpdateIntent(ctx, true));
		} else if (v == composeButton) {
			ctx.startActivity(new Intent(ctx, TwitterUpdateActivity.class));
		} else if (v == headerTitle) {
			try {
				// A missing preference, a bad URI or no app to start it is caught and printed,
				// leaving the tap without effect.
				String uri = PreferenceManager.getDefaultSharedPreferences(ctx).getString(ctx.getString(R.string.key_twitter_intent), null);
				ctx.startActivity(Intent.parseUri(uri, Intent.URI_INTENT_SCHEME));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// getItem comes from whichever tab's adapter the list shows now.
		TweetRecord record = (TweetRecord) parent.getAdapter().getItem(position);
		CharSequence[] actions;
		// Direct messages (type 3) offer only a reply; "Ответ" is first in both arrays, so the
		// first position means reply either way.
		if (record.type == 3)
			actions = new CharSequence[] { "Ответ" };
		else
			actions = new CharSequence[] { "Ответ", "Личное сообщение", "Ретвит" };
		new AlertDialog.Builder(getContext()).setItems(actions, new ReplyDialogListener(this, record)).create().show();
	}
}
