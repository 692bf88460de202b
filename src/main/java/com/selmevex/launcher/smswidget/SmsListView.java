/*
 * Lists inbox SMS messages through an SmsAdapter that shares the items list. The constructor sets
 * up the paints, the adapter and the listeners, then starts an asynchronous inbox query whose
 * cursor is delivered to SmsListQueryHandler. Tapping a row opens that message's conversation, and
 * a long press shows a two-choice dialog handled by SmsActionListener. When no background drawable
 * is set, the view paints its own gradient and side borders.
 */
package com.selmevex.launcher.smswidget;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsListView extends ListView implements AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener {

    public SmsListView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

    public SmsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Don't come up in touch mode on a listview.
        setFocusableInTouchMode(false);

        mGradientPaint = new Paint();
        mGradientPaint.setDither(true);
        mBorderPaint = new Paint();
        mBorderPaint.setColor(0xaa606060);

        // items is already a list here because field initializers and the instance block run after
        // super returns and before the rest of this constructor body.
        mAdapter = new SmsAdapter(getContext(), items);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        setAdapter(mAdapter);

        queryHandler = new SmsListQueryHandler(this, context.getContentResolver());

        loadInbox();
    }

    public final void loadInbox(){
        queryHandler.startQuery(0, null, Uri.parse("content://sms/inbox"),
        					new String[] { BaseColumns._ID, "address", "date", "body", "thread_id" },
        					null, null, "date DESC");
    }

    public final void setWidget(SmsWidget inboxwidget) {
        widget = inboxwidget;
    }

    public final SmsAdapter getMessageAdapter() {
        return mAdapter;
    }

    /**
     * The gradient fills the whole view, and two 1-pixel rectangles draw the left and right
     * borders.
     */
    public void onDraw(Canvas canvas) {
        // Show gradient only when there's not a background.
        if (this.getBackground() == null) {
            int w = getWidth();
            int h = getHeight();

            // Draw shadows
            canvas.drawRect(0, 0, w, h, mGradientPaint);
            // Draw border
            canvas.drawRect(0, 0, 1, h, mBorderPaint);
            canvas.drawRect(w - 1, 0, w, h, mBorderPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Sends a VIEW intent carrying the thread id with the conversation type. Any exception from
     * startActivity, such as no activity to handle it, is ignored, so the tap simply does nothing.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (items == null || i < 0 || i >= items.size())
            return;
        SmsMessage smsmessage = (SmsMessage)items.get(i);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("thread_id", smsmessage.threadId);
        intent.setType("vnd.android-dir/mms-sms");
        try {
            getContext().startActivity(intent);
        } catch (Exception e) { }
    }

    public boolean onItemLongClick(AdapterView adapterview, View view,final int i, long l) {
        if (items == null || i < 0 || i >= items.size())
            return true;
        SmsMessage smsmessage = (SmsMessage)items.get(i);
        // From here on, items names this local option array, which shadows the message list field.
        // Returning true consumes the long press, so no item click follows.
        CharSequence[] items = {"Отметить прочитанным", "Удалить"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(items, new SmsActionListener(this, smsmessage));
        AlertDialog dialog = builder.create();
        dialog.show();
        return true;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The shader is rebuilt on each size change so that the vertical gradient spans the
        // current height.
        mGradientPaint.setShader(new LinearGradient(0, 0, 0, h, 0xcc787878, 0xcc141414, Shader.TileMode.CLAMP));
    }

    private Paint mGradientPaint;
	SmsWidget widget;
    private Paint mBorderPaint;
    ArrayList items = new ArrayList();
    private HashMap contactCache;
    SmsAdapter mAdapter;
	private AsyncQueryHandler queryHandler;

    {
        contactCache = new HashMap();
    }
}
