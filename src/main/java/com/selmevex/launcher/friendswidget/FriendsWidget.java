/*
 * Drives a launcher widget that lists social feed items from content providers and keeps them
 * refreshing in the background. The constructor reads the stored tokens and refresh interval,
 * schedules a repeating alarm for FriendsUpdateService, builds both list adapters and starts an
 * asynchronous Facebook query. onFinishInflate then hands timelineAdapter to the list and applies
 * an optional skin. Attach and detach register and drop two content observers, and detach also
 * clears the list adapter so the next attach can restore the active tab. Pictures are read from
 * provider blobs on demand, and item clicks open a post screen or a tweet action dialog.
 */
package com.selmevex.launcher.friendswidget;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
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
import com.selmevex.launcher.facebookwidget.FacebookPostActivity;
import com.selmevex.launcher.facebookwidget.StatusColumns;
import com.selmevex.launcher.facebookwidget.UserColumns;
import com.selmevex.launcher.twitterwidget.TweetsContract;
import com.selmevex.launcher.twitterwidget.UsersContract;

import java.util.ArrayList;

/**
 * Shows Facebook posts and the Twitter timeline in one list. It starts on the timeline adapter,
 * and the timeline and wall buttons share one TabClickListener.
 */
public class FriendsWidget extends LPWidget implements View.OnClickListener, View.OnKeyListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Shared by every instance and overwritten by each constructor; it holds an empty string, not
	 * null, when no token is saved.
	 */
	public static String facebookAccessToken = "";
	
	private View header, refreshButton;
	private TextView headerTitle;
	TextView refreshIcon;
	private ImageView composeButton;
	/**
	 * Package-visible because the picture callbacks reach the list through
	 * adapter.widget.contentView.
	 */
	ListView contentView;
	/**
	 * Image level 1 marks the active tab: onFinishInflate starts the timeline button at 1, and
	 * onAttachedToWindow reads the wall button's level to choose which tab to restore.
	 */
	ImageView timelineButton, wallButton;
	
	/**
	 * Stays 0 until handleIntent runs, then takes the intent's style extra, or 1 when the intent
	 * has none.
	 */
	private int style;
    Resources resources;

    /**
     * Fired by the repeating alarm; FLAG_UPDATE_CURRENT makes an existing matching PendingIntent
     * take the new extras rather than keep its old ones.
     */
    private PendingIntent updateIntent;
    
    private Paint paint;
    private BitmapFactory.Options bitmapOptions;
        
    /**
     * Skin overrides filled in onFinishInflate. Each one stays null when the default skin is
     * chosen, when the skin package cannot be loaded or when the skin lacks that resource, so any
     * reader has to handle null.
     */
    Drawable twitterLogo;
    Drawable facebookLogo;
    /**
     * First fallback of both picture fetchers, tried before the built-in unknown-contact drawable.
     */
    private Drawable       noPictureImage;
    Drawable       rowBackground;
    Drawable       messageBackground;
    Integer                  messageSenderColor;
    Integer                  messageTimeColor;
    Integer                  messageTextColor;
    Integer                  messageLinkColor;
    Integer                  messageMediaNameColor;
    Integer                  messageMediaCaptionColor;
    
    /**
     * Backing lists handed to the adapters in the constructor: timelineItems goes to
     * timelineAdapter and wallItems to wallAdapter.
     */
    ArrayList timelineItems = new ArrayList();
    ArrayList wallItems = new ArrayList();
    
    /**
     * Created once per widget so that the unregister calls in attach and detach name the same
     * instances that were registered.
     */
    private ContentObserver facebookObserver = new WidgetRefreshObserver(this);
    private ContentObserver loadingObserver = new StatusLoadingObserver(this);
    /**
     * Set in the constructor before its first query; AsyncQueryHandler runs completion callbacks
     * on the looper of the thread that created it.
     */
    private AsyncQueryHandler facebookQueryHandler;
    private AsyncQueryHandler twitterQueryHandler;
    
    FriendsListAdapter timelineAdapter;
    FriendsListAdapter wallAdapter;
    
    private View.OnClickListener itemModeClickListener = new TabClickListener(this);
    
    /**
     * Queries every stored post with no selection, newest first by createdTime. Token 0 and a null
     * cookie carry nothing, and the cursor is delivered later to FacebookQueryHandler instead of
     * being returned.
     */
    private void loadFacebookPosts() {
        facebookQueryHandler.startQuery(0, null, StatusColumns.CONTENT_URI, new String[] {
                BaseColumns._ID, "type", "postId", "createdTime", "fromName", 
                "fromId", "text", "likes", "comments", "picture",
                "name", "caption", "inNews", "inWall", "toNames",  
            }, null, null,
            "createdTime DESC");
    }    
	
	public FriendsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
        resources = context.getResources();
        
        // The alarm path builds its service intent with false, while the refresh button in onClick
        // passes true.
        updateIntent = PendingIntent.getService(context, 1, FriendsUpdateService.createIntent(context,
                false), PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Starting at the current elapsed time lets the first inexact alarm fire right away;
        // ELAPSED_REALTIME alarms do not wake the device and wait until it is awake.
        final long firstTick = SystemClock.elapsedRealtime();
        
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        // A missing token yields an empty string, and the long toast then asks the user to add the
        // Facebook account.
        final String accessToken = prefs.getString("facebookAccessToken", "");
        if (accessToken.equals("")) {
        	Toast.makeText(context, "Добавьте ваш Facebook аккаунт \"Установки > Виджеты LP > Виджет Facebook > Логин\"", Toast.LENGTH_LONG).show();
        }
        FriendsWidget.facebookAccessToken = accessToken;
        
        final String twitterAccessToken = prefs.getString("twitter_accessToken", "");
        final String twitterAccessTokenSecret = prefs.getString("twitter_accessTokenSecret", "");
        // Twitter counts as missing when either the token or its secret is empty.
        if (twitterAccessToken.equals("") || twitterAccessTokenSecret.equals("")) {
        	Toast.makeText(context, "Добавьте ваш Twitter аккаунт \"Установки > Виджеты LP > Виджет Facebook > Логин\"", Toast.LENGTH_LONG).show();
        }
        
        // Default refresh period: 15 × 60 × 1000 = 900000 ms.
        int updateInterval = 15 * 60 * 1000;
        try {
	        // The preference stores minutes as text: "30" gives 30 × 60 × 1000 = 1800000 ms. Text
	        // that does not parse throws, the catch ignores it and the 900000 default stays.
	        String updateIntervalStr = prefs.getString(context.getString(R.string.key_facebook_update_interval), "15");
	        updateInterval = Integer.parseInt(updateIntervalStr) * 60 * 1000;
        } catch (Exception e)
        {
        	
        }
        // Cancelling first removes any alarm already tied to this PendingIntent. An interval of 0
        // or less therefore leaves no refresh scheduled, while a positive one schedules a fresh
        // repeating alarm.
        alarmManager.cancel(updateIntent);
        if (updateInterval>0) {
        	alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, firstTick,
                updateInterval, updateIntent);
        }
        
        paint = new Paint();
        paint.setDither(true);
        paint.setColor(0x99464646);
        
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPurgeable = true;
        
        // The timeline holds the news feed and home timeline, the wall the wall and mentions; the
        // last argument is true for the wall, which leaves out the recipients.
        timelineAdapter = new FriendsListAdapter(this, context, timelineItems, false);
        wallAdapter = new FriendsListAdapter(this, context, wallItems, true);
        
        // Both handlers must exist before any load call, including the loadFacebookPosts call at
        // the end of this constructor.
        facebookQueryHandler = new FacebookQueryHandler(this, context.getContentResolver());
        twitterQueryHandler = new TwitterQueryHandler(this, context.getContentResolver());
        
        loadFacebookPosts();
	}
	
	/**
	 * Reads the stored picture blob for a Facebook user id and decodes it synchronously on the
	 * calling thread. If no picture results, it falls back first to the skin's no-picture image
	 * and then to the built-in unknown-contact drawable. An unknown id gives an empty cursor:
	 * moveToFirst fails, getBlob throws, the exception is printed and the fallback is returned.
	 */
	public final Drawable fetchFacebookPicture(Context context, String userId) {
	        Drawable picture = null;
	        final Cursor c = context.getContentResolver().query(UserColumns.CONTENT_URI,
	                new String[] { "picture" }, "userId=?", new String[] { String.valueOf(userId) }, null);
	        if (c != null) {
	            try {
	                c.moveToFirst();
	                final byte[] b = c.getBlob(0);
	                if (b != null) {
	                	Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
	                	picture = new BitmapDrawable(bitmap);
	                }
	             } catch (Exception e) {
	                 e.printStackTrace();
	             } finally {
	                     // Closed in finally so the cursor is released whether decoding succeeds,
	                     // the blob is null or an exception is thrown.
	                     c.close();
	             }
	         }
	        if (picture != null) {
	        	return picture;
	        } else {
	        	if (noPictureImage != null) {
	        		return noPictureImage;
	        	}
	        	return context.getResources().getDrawable(R.drawable.widget_people_unknown_contact);
	        }
	    }
	
	/**
	 * Uses the same blob lookup and fallback chain as fetchFacebookPicture, but on the Twitter
	 * users provider and through this view's own context. The id is written into the selection
	 * text instead of being bound.
	 */
	public final Drawable fetchTwitterPicture(String userId) {
        Drawable picture = null;
        final Cursor c = getContext().getContentResolver().query(UsersContract.USERS_URI,
                new String[] { "picture" }, "userId=" + userId, null, null);
        if (c != null) {
            try {
                c.moveToFirst();
                final byte[] b = c.getBlob(0);
                if (b != null) {
                	Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                	picture = new BitmapDrawable(bitmap);
                }
             } catch (Exception e) {
                 e.printStackTrace();
             } finally {
                     c.close();
             }
         }
        if (picture != null) {
        	return picture;
        } else {
        	if (noPictureImage != null) {
        		return noPictureImage;
        	}
        	return getContext().getResources().getDrawable(R.drawable.widget_people_unknown_contact);
        }
    }
	
	/**
	 * Public hook for re-running the Facebook query from outside this class; each call starts
	 * another asynchronous query.
	 */
	public final void reloadFacebookPosts() {
        loadFacebookPosts();
	}
	
	@Override
	public final void handleIntent(final Intent intent) {
		// Uses the same "style" extra name that WidgetChooserActivity sets to the chosen page.
		style = intent.getIntExtra("style", 1);
    }
	
    /**
     * Twitter counterpart of loadFacebookPosts: all stored tweets, newest first by timestamp,
     * delivered later to TwitterQueryHandler.
     */
    public final void loadTwitterTimeline() {
    	twitterQueryHandler.startQuery(0, null, TweetsContract.TWEETS_URI, new String[] {
                BaseColumns._ID, "type", "tweetId", "timestamp", "userScreenName", 
                "userId", "text", "retweeted"
            }, null, null,
            "timestamp DESC");
	}
	
	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        final ContentResolver resolver = getContext().getContentResolver();
        
        // avoid duplicate registration
        resolver.unregisterContentObserver(facebookObserver);
        resolver.unregisterContentObserver(loadingObserver);
        // Passing true also reports changes to URIs beneath each registered URI, not only to the
        // exact one.
        resolver.registerContentObserver(FriendsUpdateService.friendsUri, true, facebookObserver);
        resolver.registerContentObserver(Uri.parse("content://com.selmevex.launcher.friendswidget/loading"), true, loadingObserver);
        // Re-attached after onDetachedFromWindow dropped the adapter: show the active tab again.
        if (contentView != null && contentView.getAdapter() == null) {
            // On the first attach the list still holds timelineAdapter from onFinishInflate, so
            // this runs only after a detach has cleared it. A wall level other than 1 restores the
            // timeline.
            itemModeClickListener.onClick(wallButton.getDrawable().getLevel() == 1 ? wallButton : timelineButton);
        }
    }

	@Override
	public void onClick(View view) {
		if (view == refreshButton)
        {
        	getContext().startService(FriendsUpdateService.createIntent(getContext(), true));
        }
        else if (view == headerTitle)
        {
            Context context = getContext();
            try
            {
            	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            	// The header title launches an intent stored as a URI string under
            	// key_friends_intent. A value that is missing, cannot be parsed or has no matching
            	// activity ends in the catch, which only prints the error.
            	String defaultIntentValue = prefs.getString("key_friends_intent", null);
                
                context.startActivity(Intent.parseUri(defaultIntentValue, Intent.URI_INTENT_SCHEME));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (view == composeButton)
        {
        	Intent intent = new Intent(getContext(), FriendsUpdateActivity.class);
        	getContext().startActivity(intent);
        }

	}
	
	@Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // Observers are dropped first, then the adapter is cleared; the null adapter is what
            // tells onAttachedToWindow to restore the tab.
            final ContentResolver resolver = getContext().getContentResolver();
            resolver.unregisterContentObserver(facebookObserver);
            resolver.unregisterContentObserver(loadingObserver);

            // Any exception here, such as a null from findViewById, is swallowed so that detaching
            // never fails. An exception from unregistering leaves the adapter in place.
            final AbsListView listView = (AbsListView) findViewById(R.id.content_view);
            listView.setAdapter(null);
        } catch (Exception e) {
            // Just in case.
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
        timelineButton.setOnClickListener(itemModeClickListener);
        timelineButton.setImageLevel(1);
        
        wallButton = (ImageView) findViewById(R.id.wall_button);
        wallButton.setOnClickListener(itemModeClickListener);
        
        composeButton = (ImageView) findViewById(R.id.compose_button);
        composeButton.setOnClickListener(this);

        // This method runs after the constructor, so timelineAdapter already exists when the list
        // receives it below.
        contentView = (ListView) findViewById(R.id.content_view);
        // Focus is kept off the list in touch mode and off the rows' children, and row taps are
        // reported through onItemClick.
        contentView.setFocusableInTouchMode(false);
        contentView.setOnItemClickListener(this);
        
        // The timeline list is what shows first.
        contentView.setAdapter(timelineAdapter);
        
        contentView.setItemsCanFocus(false);
        
        // Skin
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value "default" keeps the built-in look and leaves every skin field null; any other
        // value names a package whose resources supply the skin.
        String skinPackage = prefs.getString(getContext().getString(R.string.key_friends_skin), "default");
        if (!skinPackage.equals("default"))
        {
        	PackageManager pm = getContext().getPackageManager();
        	Resources r = null;
        	try{
        		// A package that is not installed throws here; the empty catch leaves r null, so
        		// the built-in look stays.
        		r = pm.getResourcesForApplication(skinPackage);
        	}
        	catch (Exception e) {
			}
        	
        	if (r != null)
        	{
        		// Background
        		Drawable bg = SkinResources.getDrawable(r, "widget_friends_header_background", skinPackage);
        		// Each element is changed only when the skin supplies that resource; otherwise the
        		// layout's own drawable or color remains.
        		if (bg != null)
        			header.setBackgroundDrawable(bg);
        		
        		// Shadow
        		bg = SkinResources.getDrawable(r, "widget_friends_header_shadow", skinPackage);
        		if (bg != null)
        			this.findViewById(R.id.header_shadow).setBackgroundDrawable(bg);
        		
        		// Content background
        		bg = SkinResources.getDrawable(r, "widget_friends_body_background", skinPackage);
        		if (bg != null)
        			contentView.setBackgroundDrawable(bg);
        		
        		// Compose button
        		bg = SkinResources.getDrawable(r, "widget_friends_header_composebutton_image", skinPackage);
        		if (bg != null)
        			composeButton.setImageDrawable(bg);
        		
        		// Timeline button
        		bg = SkinResources.getDrawable(r, "widget_friends_header_newsfeedbutton_image", skinPackage);
        		if (bg != null)
        			timelineButton.setImageDrawable(bg);
        		
        		// Wall button
        		bg = SkinResources.getDrawable(r, "widget_friends_header_wallmentionsbutton_image", skinPackage);
        		if (bg != null)
        			wallButton.setImageDrawable(bg);
        		
        		// Footer background
        		bg = SkinResources.getDrawable(r, "widget_friends_footer_background", skinPackage);
        		if (bg != null)
        			refreshButton.setBackgroundDrawable(bg);
        		
        		// Footer icon
        		bg = SkinResources.getDrawable(r, "widget_friends_footer_refresh_icon", skinPackage);
        		if (bg != null)
        			refreshIcon.setCompoundDrawablesWithIntrinsicBounds(bg, null, null, null);
        		
        		// Footer icon color
        		Integer color = SkinResources.getColor(r, "widget_friends_footer_refresh_color", skinPackage); 
        		if (color != null)
        			refreshIcon.setTextColor(color);
        		
        		// Title color
        		color = SkinResources.getColor(r, "widget_friends_header_title_color", skinPackage);
        		if (color != null)
        			headerTitle.setTextColor(color);
        		
        		// Title shadow color
        		color = SkinResources.getColor(r, "widget_friends_header_title_shadowcolor", skinPackage);
        		if (color != null)
        			headerTitle.setShadowLayer(1, -1, -1, color);
        		
        		// Divider
        		bg = SkinResources.getDrawable(r, "widget_friends_divider", skinPackage);
        		if (bg != null)
        			contentView.setDivider(bg);
        		
        		// Twitter logo
        		twitterLogo = SkinResources.getDrawable(r, "widget_friends_twitterlogo_image", skinPackage);
        		
        		// Facebook logo
        		facebookLogo = SkinResources.getDrawable(r, "widget_friends_facebooklogo_image", skinPackage);
        		
        		// No picture
        		noPictureImage = SkinResources.getDrawable(r, "widget_friends_nopicture_image", skinPackage);
        		
        		// Row background
        		rowBackground = SkinResources.getDrawable(r, "widget_friends_row_background", skinPackage);
        		
        		// Message background
        		messageBackground = SkinResources.getDrawable(r, "widget_friends_message_background", skinPackage);
        		
        		// From the logos down, results go into fields without a null check for other code
        		// to read, so any resource the skin lacks leaves its field null.
        		messageSenderColor = SkinResources.getColor(r, "widget_friends_message_sender_color", skinPackage);
        		
        		messageTimeColor = SkinResources.getColor(r, "widget_friends_message_time_color", skinPackage);
        		
        		messageTextColor = SkinResources.getColor(r, "widget_friends_message_text_color", skinPackage);
        		
        		messageLinkColor = SkinResources.getColor(r, "widget_friends_message_link_color", skinPackage);
        		
        		messageMediaNameColor = SkinResources.getColor(r, "widget_friends_message_media_name_color", skinPackage);
        		
        		messageMediaCaptionColor = SkinResources.getColor(r, "widget_friends_message_media_caption_color", skinPackage);
        	}
        }
    }
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// A FeedMessage opens the post screen; any other item is treated as a FeedEntry and gets
		// an action dialog.
		FeedItem clickedItem = (FeedItem)parent.getAdapter().getItem(position);
		if (clickedItem instanceof FeedMessage)
		{
			FeedMessage clickedMessage = (FeedMessage)clickedItem;
			
			Intent intent = new Intent(this.getContext(), FacebookPostActivity.class);
    		// The post screen opens the post by its id.
    		intent.putExtra("postId", clickedMessage.postId);
    		getContext().startActivity(intent);
		}
		else
		{
			FeedEntry clickedEntry = (FeedEntry)clickedItem;
			
			CharSequence[] actions;
			// Type 3 entries offer only Reply; every other type offers Reply, Private message and
			// Retweet. Reply sits at index 0 in both lists, and TweetActionListener gets the
			// tapped index along with the entry.
			if (clickedEntry.type == 3) {
				actions = new CharSequence[]{ "Ответ" };
			}
			else
				actions = new CharSequence[]{ "Ответ", "Личное сообщение", "Ретвит" };
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setItems(actions, new TweetActionListener(this, clickedEntry));
			builder.setInverseBackgroundForced(true);
			AlertDialog dialog = builder.create();
	        dialog.show();
		}
	}

}
