/*
 * A launcher widget that shows an account's inbox conversations. handleIntent wires the header,
 * refresh and compose controls, passes the intent's account to the GmailList, registers a content
 * observer on that account's "^u" label URI, and applies an optional skin. The observer is
 * unregistered on every detach and registered again on attach once handleIntent has run. Skin
 * drawables and colors are looked up by name in another installed package, and each is applied
 * only when found, so a skin may override any subset.
 */
package com.selmevex.launcher.gmailwidget;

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
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevex.launcher.LPWidget;
import com.selmevex.launcher.R;
import com.selmevex.launcher.SkinResources;

public class GmailWidget extends LPWidget implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener {

	GmailList conversationList;
	private ImageView composeButton;
	String account;
	/**
	 * GmailObserver is given this widget; it is registered in handleIntent and onAttachedToWindow
	 * and unregistered in onDetachedFromWindow.
	 */
	private ContentObserver observer = new GmailObserver(this);
	private View refreshButton;
	private TextView refreshIcon;
	private View header;
	private TextView headerTitle;
	
	/**
	 * RefreshClickListener reloads through this widget's conversationList, which handleIntent
	 * assigns.
	 */
	private View.OnClickListener refreshListener = new RefreshClickListener(this);
	private View.OnClickListener composeListener = new ComposeClickListener(this);

	public GmailWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void handleIntent(Intent i) {
		
		// UI binding
		conversationList = (GmailList) findViewById(R.id.content_view);
		// These lookups need the inflated layout, so handleIntent must run after inflation.
		header = findViewById(R.id.header);
		header.setOnLongClickListener(this);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setOnClickListener(titleListener);
		headerTitle.setOnLongClickListener(this);
		
		refreshButton = findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(refreshListener);
		composeButton = (ImageView) findViewById(R.id.sms_compose_button);
		composeButton.setOnClickListener(composeListener);
		refreshIcon = (TextView) findViewById(R.id.refresh_icon);
		conversationList.setStatusView(refreshIcon);
		
		// Conversation list
		account = i.getStringExtra("account");
		// Without an account setAccount is skipped, and the list stays empty.
		if (account != null) conversationList.setAccount(account);
		
		// ContentObserver for message updates
		ContentResolver cr = getContext().getContentResolver();
		// Unregistering first keeps repeated handleIntent calls from registering the same observer
		// twice. The true flag also reports changes under descendant URIs.
		cr.unregisterContentObserver(observer);
		cr.registerContentObserver(Uri.parse("content://gmail-ls/labels/" + account + "/^u"), true, observer);
		
		// The stored value is a package name. "default", or no stored value, keeps the built-in
		// look.
		String skinName = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getContext().getString(R.string.key_gmail_skin), "default"); 
		
		if (!skinName.equals("default")) {
			PackageManager manager = getContext().getPackageManager();
			Resources skinResources = null;
			try {
				// A package that cannot be loaded leaves skinResources null, so nothing below is
				// applied.
				skinResources = manager.getResourcesForApplication(skinName);
			} catch (Exception e) {
			}
			
			if (skinResources != null) {
				Drawable drawable;
				
				// Header
				drawable = SkinResources.getDrawable(skinResources, "widget_gmail_header_background", skinName); 
				if (drawable != null) header.setBackgroundDrawable(drawable);
				drawable = SkinResources.getDrawable(skinResources, "widget_gmail_header_shadow", skinName);
				if (drawable != null) findViewById(R.id.header_shadow).setBackgroundDrawable(drawable);
				
				// Body
				drawable = SkinResources.getDrawable(skinResources, "widget_gmail_body_background", skinName);
				// A body background also turns off GmailList's own gradient painting, which runs
				// only without a background.
				if (drawable != null) conversationList.setBackgroundDrawable(drawable);

				drawable = SkinResources.getDrawable(skinResources, "widget_gmail_header_composebutton_image", skinName);
				if (drawable != null) composeButton.setImageDrawable(drawable);
				
				drawable = SkinResources.getDrawable(skinResources, "widget_gmail_footer_background", skinName);
				if (drawable != null) refreshButton.setBackgroundDrawable(drawable);
				drawable = SkinResources.getDrawable(skinResources, "widget_gmail_footer_refresh_icon", skinName);
				if (drawable != null) refreshIcon.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				// Colors come back as Integer, and null means the skin lacks that color.
				Integer textColor = SkinResources.getColor(skinResources, "widget_gmail_footer_refresh_color", skinName);
				if (textColor != null) refreshIcon.setTextColor(textColor);
				
				textColor = SkinResources.getColor(skinResources, "widget_gmail_header_title_color", skinName); 
				if (textColor != null) headerTitle.setTextColor(textColor);
				textColor = SkinResources.getColor(skinResources, "widget_gmail_header_title_shadowcolor", skinName);
				// The shadow has radius 1 and is offset one pixel left and one pixel up.
				if (textColor != null) headerTitle.setShadowLayer(1, -1, -1, textColor);
				
				drawable = SkinResources.getDrawable(skinResources, "widget_gmail_divider", skinName);
				if (drawable != null) conversationList.setDivider(drawable);
				
				// Row backgrounds and text colors are set on the list's adapter, not on the list
				// itself.
				GmailAdapter adapter = conversationList.getConversationAdapter(); 
				drawable = SkinResources.getDrawable(skinResources, "widget_gmail_row_background", skinName);
				if (drawable != null) adapter.setBackground(drawable);

				textColor = SkinResources.getColor(skinResources, "widget_gmail_message_sender_color", skinName);
				if (textColor != null) adapter.setSenderColor(textColor);
				textColor = SkinResources.getColor(skinResources, "widget_gmail_message_subject_color", skinName);
				if (textColor != null) adapter.setSubjectColor(textColor);
				textColor = SkinResources.getColor(skinResources, "widget_gmail_message_time_color", skinName);
				if (textColor != null) adapter.setDateColor(textColor);
				textColor = SkinResources.getColor(skinResources, "widget_gmail_message_text_color", skinName);
				if (textColor != null) adapter.setSnippetColor(textColor);
			}
		}
	}
	
	/**
	 * ViewGroup:
	 */

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Every detach unregisters the observer, so an attach after handleIntent registers it again.
		if (conversationList != null) {
			// Reached only after handleIntent has set conversationList; for an earlier attach,
			// registration is left to handleIntent.
			ContentResolver cr = getContext().getContentResolver();
			cr.unregisterContentObserver(observer);
			cr.registerContentObserver(Uri.parse("content://gmail-ls/labels/" + account + "/^u"), true, observer);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ContentResolver cr = getContext().getContentResolver();
		// Unregistering here stops change callbacks while the widget is detached.
		cr.unregisterContentObserver(observer);
	}
	
	/**
	 * Listeners:
	 */

	private View.OnClickListener titleListener = new TitleClickListener(this);
}
