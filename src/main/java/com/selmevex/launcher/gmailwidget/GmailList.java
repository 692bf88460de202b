/*
 * A ListView of one account's conversations. setAccount stores the account and starts a query
 * through ConversationQueryHandler, which later fills the shared conversations list and rebinds
 * the adapter. A tap opens GmailMessageActivity with the conversation's ids, and a long press
 * offers mark read or delete through MessageActionListener. With no background drawable, the view
 * paints its own gradient with one-pixel side edges.
 */
package com.selmevex.launcher.gmailwidget;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class GmailList extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private Paint fillPaint;
	private Paint edgePaint;
	
	/**
	 * ConversationQueryHandler fills this list in place, and the same object is handed to the
	 * adapter at construction.
	 */
	ArrayList<GmailMessage> conversations = new ArrayList<GmailMessage>();
	GmailAdapter adapter;
	String account;
	TextView statusView;
	private AsyncQueryHandler queryHandler;

	public GmailList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GmailList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusableInTouchMode(false);
		
		fillPaint = new Paint();
		fillPaint.setDither(true);
		
		edgePaint = new Paint();
		edgePaint.setColor(-1436524448);

		adapter = new GmailAdapter(getContext(), conversations);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		setAdapter(adapter);
		
		// The handler keeps this list so it can write results back when a query completes.
		queryHandler = new ConversationQueryHandler(this, context.getContentResolver());
	}
	
	public final void reloadConversations() {
		// Without an account there is no URI to query, so nothing happens until setAccount
		// supplies one.
		if (account == null) return;
		
		if (statusView != null) statusView.setText(" Загрузка...");
		
		// Asks for conversations matching "label:^i" with a LIMIT parameter of 20; the rows arrive
		// later in ConversationQueryHandler.onQueryComplete.
		queryHandler.startQuery(0, null, Uri.parse("content://gmail-ls/conversations/" + account + "/").buildUpon().appendQueryParameter("LIMIT", "20").build(), null, "label:^i", null, null);
	}
	
	public final void setStatusView(TextView view) {
		statusView = view;
	}
	
	public final void setAccount(String account) {
		this.account = account;
		reloadConversations();
	}
	
	public final GmailAdapter getConversationAdapter() {
		return adapter;
	}

	public void onDraw(Canvas canvas) {
		// Self-painting runs only when there is no background, so a skin background set by
		// GmailWidget replaces the gradient and both edge lines.
		if (getBackground() == null) {
			int w = getWidth();
			int h = getHeight();
			
			// Draw rect
			canvas.drawRect(0f, 0f, w, h, fillPaint);
			
			// Draw left edge
			canvas.drawRect(0f, 0f, 1, h, edgePaint);
			
			// Draw right edge
			canvas.drawRect(w - 1, 0f, w, h, edgePaint);
		}
		super.onDraw(canvas);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (conversations != null && position >= 0 && position < conversations.size()) {
			GmailMessage conversation = conversations.get(position);
			Intent i = new Intent(getContext(), GmailMessageActivity.class);
			i.putExtra("account", account);
			i.putExtra("conversationId", conversation.threadId);
			i.putExtra("maxMessageId", conversation.messageId);
			try {
				getContext().startActivity(i);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (conversations != null && position >= 0 && position < conversations.size()) {
			Context context = getContext();
			GmailMessage message = conversations.get(position);
			CharSequence[] items = new CharSequence[]{ "Отметить прочитанным", "Удалить" };
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setItems(items, new MessageActionListener(this, context, message));
			AlertDialog alert = builder.create();
			alert.show();
		}
		return true;
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The gradient spans from the top to the new height, so it is rebuilt on every size
		// change.
		fillPaint.setShader(new LinearGradient(0f, 0f, 0, h, -864520072, -871099372, Shader.TileMode.CLAMP));
	}
}
