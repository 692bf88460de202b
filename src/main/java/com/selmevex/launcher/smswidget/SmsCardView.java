/*
 * Shows inbox SMS messages as full-size cards stacked vertically, one card per page, and lets the
 * user flick between them. The constructor starts an asynchronous inbox query through
 * smsQueryHandler, while messages, contacts and pageCount are package fields that other code
 * fills. Drawing drives the card lifecycle: dispatchDraw returns children that have left the
 * viewport to the CardViewPool and calls bindCard for the one or two visible pages, and
 * attachedPositions tracks which positions are bound. While dragging, touch handling moves scrollY
 * directly; on release, scrollToPage animates with the Scroller and computeScroll commits the new
 * currentPage when the animation ends.
 */
package com.selmevex.launcher.smswidget;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.selmevex.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page p spans y from p*height to (p+1)*height in scroll coordinates, so scrollY divided by the
 * view height gives the page at the top of the view.
 */
public class SmsCardView extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {

	private static final int STATE_IDLE = 0;
	private static final int STATE_DRAGGING = 1;
	/**
	 * Becomes STATE_DRAGGING in onInterceptTouchEvent once vertical motion passes touchSlop, or
	 * when a touch lands while the scroller is still animating; onTouchEvent scrolls or flings
	 * only in that state.
	 */
	private int dragState;

	private float downX;
	private float downY;

	/**
	 * Compared with the y velocity computed per 1000 ms, so the unit is pixels per second; a
	 * slower release snaps to the nearest page instead of flipping.
	 */
	private static final int VELOCITY_THRESHOLD = 300;
	private int touchSlop;

	private int maxFlingVelocity;

	/**
	 * -1000 is a sentinel meaning no page change is pending; scrollToPage stores the target here
	 * and computeScroll copies it into currentPage after the animation finishes.
	 */
	private int pendingPage;
	private int currentPage;

	private Scroller scroller;

	final LayoutInflater inflater;
	/**
	 * Positions at or beyond this count are never bound, and dragging is clamped to the last page
	 * it allows.
	 */
	int pageCount;

	private final int typeMessage;
	private final int typeDivider;

	private Time scratchTime;

	Integer senderColor;
	Integer textColor;
	Integer timeColor;

	Drawable photoBackground;
	private Drawable separatorDrawable;
	Drawable deleteDrawable;
	Drawable replyDrawable;

	private VelocityTracker velocityTracker;
	private CardViewPool viewRecycler;
	/**
	 * Positions currently bound as children, so dispatchDraw never binds the same card twice;
	 * removals pass Integer.valueOf, so ArrayList.remove(Object) deletes that value rather than
	 * the element at that index.
	 */
	private ArrayList attachedPositions;
	ArrayList messages;
	/**
	 * Maps a sender address to its CardContact; bindCard treats a key mapped to null as already
	 * looked up with no contact and starts no new query for it.
	 */
	HashMap contacts;
	private Time nowTime;
	private long julianDay;

	public SmsCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmsCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.dragState = STATE_IDLE;
		this.currentPage = 0;
		this.pendingPage = -1000;
		this.viewRecycler = new CardViewPool(this);
		this.attachedPositions = new ArrayList();
		this.messages = new ArrayList();
		this.contacts = new HashMap();
		this.typeMessage = 0;
		this.typeDivider = 1;
		this.scratchTime = new Time();
		this.deleteClickListener = new DeleteClickListener(this);
		this.replyClickListener = new OpenThreadListener(this);
		this.photoClickListener = new CardContactClickListener(this);
		this.inflater = LayoutInflater.from(context);
		this.scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		this.touchSlop = configuration.getScaledTouchSlop();
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		this.nowTime = new Time();
		this.nowTime.setToNow();
		this.nowTime.normalize(true);
		this.julianDay = Time.getJulianDay(System.currentTimeMillis(),
				this.nowTime.gmtoff);
		this.smsQueryHandler = new CardSmsQueryHandler(this, context
				.getContentResolver());
		this.contactQueryHandler = new CardContactQueryHandler(this, this
				.getContext().getContentResolver());
		// Must run after smsQueryHandler is created, because loadInbox starts its query through
		// it.
		loadInbox();
	}

	/**
	 * Binds one message to a pooled card view and adds it as a child at that position's page slot.
	 * The sender is shown as the contact name when known and as the raw address otherwise.
	 * bindCard is called from dispatchDraw during drawing, which is why addViewInLayout is passed
	 * true: the child is added without requesting another layout pass.
	 */
	private void bindCard(int position) {
		SmsMessage smsmessage = null;
		CardViewHolder cardviewholder = null;
		CardContact cardcontact = null;
		int width = getWidth();
		int height = getHeight();
		View view = this.viewRecycler.obtainView(this);
		smsmessage = (SmsMessage) this.messages.get(position);
		cardviewholder = (CardViewHolder) view.getTag();
		cardviewholder.position = position;
		cardviewholder.deleteButton.setTag(smsmessage);
		cardviewholder.replyButton.setTag(smsmessage.threadId);
		// Views come from a pool, so the photo tag is cleared here. It holds the contact only when
		// a photo is shown. address is the sender this card shows now.
		cardviewholder.photoView.setTag(null);
		cardviewholder.address = smsmessage.address;
		if (smsmessage.address != null) {
			if (this.contacts.containsKey(smsmessage.address)) {
				cardcontact = (CardContact) this.contacts
						.get(smsmessage.address);
				if (cardcontact != null) {
					if (cardcontact.displayName != null)
						cardviewholder.senderView
								.setText(cardcontact.displayName);
					else
						cardviewholder.senderView.setText(smsmessage.address);
					if (cardcontact.photo != null) {
						cardviewholder.photoView
								.setImageBitmap(BitmapFactory
										.decodeByteArray(cardcontact.photo, 0,
												cardcontact.photo.length));
						cardviewholder.photoView.setTag(cardcontact);
					} else {
						cardviewholder.photoView
								.setImageResource(R.drawable.widget_sms_card_unknown_contact);
					}
				} else {
					cardviewholder.senderView.setText(smsmessage.address);
					cardviewholder.photoView
							.setImageResource(R.drawable.widget_sms_card_unknown_contact);
				}
			} else {
				cardviewholder.photoView
						.setImageResource(R.drawable.widget_sms_card_unknown_contact);
				cardviewholder.senderView.setText(smsmessage.address);
				// This address has not been looked up yet. Show the raw address now and start an
				// asynchronous phone lookup, passing this holder and the address as the cookie.
				this.contactQueryHandler.startQuery(0, new Object[] { cardviewholder, smsmessage.address }, Uri
						.withAppendedPath(
								ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
								Uri.encode(smsmessage.address)), new String[] {
						BaseColumns._ID, ContactsContract.Contacts.LOOKUP_KEY,
						ContactsContract.Contacts.DISPLAY_NAME }, null, null,
						null);

			}
		} else {
			cardviewholder.senderView.setText("Unknown");
			cardviewholder.photoView.setImageResource(R.drawable.widget_sms_card_unknown_contact);
		}
		// A date of zero or less counts as missing and shows "Unknown" instead of a formatted
		// time.
		if (smsmessage.date > 0L)
			cardviewholder.dateView
					.setText(SmsWidget.formatDateTime(smsmessage.date));
		else
			cardviewholder.dateView.setText("Unknown");
		if (smsmessage.body != null)
			cardviewholder.bodyView.setText(smsmessage.body);
		else
			cardviewholder.bodyView.setText("");
		// Recorded before the view is attached, so the next dispatchDraw sees this position as
		// bound.
		this.attachedPositions.add(Integer.valueOf(position));
		int top = height * position;
		// MeasureSpec.EXACTLY forces every card to the full size of this view. Position 3 at
		// height 200 is laid out from y 600 to 800.
		view.measure(View.MeasureSpec.EXACTLY | width, View.MeasureSpec.EXACTLY | height);
		view.layout(0, top, width, top + height);
		addViewInLayout(view, -1, view.getLayoutParams(), true);
	}

	/**
	 * Starts an animated scroll to the page only when no animation is running; a call made
	 * mid-animation is ignored. The duration is 1.5 ms per pixel: from scrollY 0 to page 2 at
	 * height 200 the distance is 400, so the scroll lasts 600 ms.
	 */
	private void scrollToPage(int page) {
		int offset = 0;
		if (this.scroller.isFinished()) {
			boolean paged = page != this.currentPage;
			this.pendingPage = page;
			// When the page changes, focus is cleared from the child at index currentPage.
			View view = getFocusedChild();
			if ((view != null) && paged
					&& (view == getChildAt(this.currentPage)))
				view.clearFocus();
			offset = getScrollY();
			// offset is reassigned to the distance inside the argument list. Java evaluates
			// arguments left to right, so startY gets the old scrollY and the duration is computed
			// from the distance.
			this.scroller.startScroll(
					0,
					offset,
					0,
					offset = page * getHeight() - offset,
					(int) (1.5D * Math.abs(offset)));
			invalidate();
		}
	}

	/**
	 * Returns every child to the pool, forgets its position and resets to page 0 at the scroll
	 * origin; the posted redraw lets dispatchDraw bind whatever the current messages and pageCount
	 * call for.
	 */
	public final void clearCards() {
		int i = 0;
		int count = getChildCount();
		for (i = 0; i < count; i++) {
			View view = getChildAt(i);
			this.attachedPositions.remove(Integer
					.valueOf(((CardViewHolder) view.getTag()).position));
			this.viewRecycler.recycleView(view);
		}
		removeAllViewsInLayout();
		this.currentPage = 0;
		scrollTo(0, 0);
		postInvalidate();
	}

	public final void setSeparatorDrawable(Drawable drawable) {
		this.separatorDrawable = drawable;
	}

	public final void setSenderColor(Integer integer) {
		this.senderColor = integer;
	}

	View.OnClickListener deleteClickListener;
	private AsyncQueryHandler contactQueryHandler;
	View.OnClickListener photoClickListener;
	private AsyncQueryHandler smsQueryHandler;

	/**
	 * Asks the SMS inbox provider for id, address, date, body and thread id, newest first. The
	 * cursor arrives asynchronously at smsQueryHandler, so nothing has loaded when this returns.
	 */
	public final void loadInbox() {
		smsQueryHandler.startQuery(0, null, Uri.parse("content://sms/inbox"),
				new String[] { BaseColumns._ID, "address", "date", "body",
						"thread_id" }, null, null, "date DESC");
	}

	public final void setDeleteDrawable(Drawable drawable) {
		this.deleteDrawable = drawable;
	}

	public final void setTimeColor(Integer integer) {
		this.timeColor = integer;
	}

	public final void setPhotoBackground(Drawable drawable) {
		this.photoBackground = drawable;
	}

	View.OnClickListener replyClickListener;

	public final void setTextColor(Integer integer) {
		this.textColor = integer;
	}

	/**
	 * While the Scroller runs, moves to its current y and asks for another frame. On the first
	 * call after it finishes, pendingPage becomes currentPage and the sentinel is restored, so the
	 * commit happens only once.
	 */
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			postInvalidate();
		} else if (this.pendingPage != -1000) {
			this.currentPage = this.pendingPage;
			this.pendingPage = -1000;
		}
	}

	public final void setReplyDrawable(Drawable drawable) {
		this.replyDrawable = drawable;
	}

	/**
	 * Drawing also virtualizes the children: cards that scrolled out of view are recycled, and
	 * cards that scrolled into view are bound just before the children are drawn.
	 */
	protected void dispatchDraw(Canvas canvas) {
		if (this.messages == null)
			return;
		int width = getWidth();
		int height = getHeight();
		int childCount = getChildCount();
		// Returns before height is used as a divisor below.
		if (height == 0) {
			return;
		} else {
			int scrollY = getScrollY();
			int bottom = scrollY + height;
			// A child lying entirely above scrollY, or at or below the bottom edge, goes back to
			// the pool; childCount is decremented to follow the shrinking child list.
			for (int index = 0; index < childCount; index++) {
				View view = getChildAt(index);
				if ((view.getBottom() <= scrollY) || (view.getTop() >= bottom)) {
					this.attachedPositions
							.remove(Integer
									.valueOf(((CardViewHolder) view.getTag()).position));
					this.viewRecycler.recycleView(view);
					removeViewInLayout(view);
					childCount--;
				}
			}

			// At height 200 and scrollY 250, firstPage is 1, and 250 % 200 is 50, so page 2 is
			// partly visible and is bound as well. At scrollY 200 only page 1 is bound.
			int firstPage = (int) Math.floor((float) scrollY / (float) height);
			int nextPage = firstPage + 1;
			if (firstPage < this.pageCount && !this.attachedPositions.contains(firstPage))
				bindCard(firstPage);
			if (nextPage < this.pageCount && scrollY % height != 0
					&& (!this.attachedPositions.contains(nextPage)))
				bindCard(nextPage);
			super.dispatchDraw(canvas);
		}
	}

	public void onClick(View view) {
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Takes the gesture away from the card's child views only once a vertical drag is detected, so
	 * the buttons on a card still receive taps.
	 */
	public boolean onInterceptTouchEvent(MotionEvent motionevent) {
		int action = motionevent.getAction();
		boolean intercept;
		// Once a drag has started, every move goes to onTouchEvent.
		if (action == MotionEvent.ACTION_MOVE && this.dragState != STATE_IDLE)
			intercept = true;
		else {
			float x = motionevent.getX();
			float y = motionevent.getY();
			switch (action) {
			default:
				break;

			case MotionEvent.ACTION_DOWN:
				this.downX = x;
				this.downY = y;
				// A touch during a running animation counts as a drag at once, so this view takes
				// the gesture and its onTouchEvent can abort the animation.
				this.dragState = this.scroller.isFinished() ? STATE_IDLE : STATE_DRAGGING;
				break;

			case MotionEvent.ACTION_MOVE:
				int dx = (int) Math.abs(x - this.downX);
				int dy = (int) Math.abs(y - this.downY);
				boolean movedX = dx > this.touchSlop;
				boolean movedY = dy > this.touchSlop;
				// The condition is true exactly when movedY is, so horizontal motion alone never
				// starts a drag. downY is reset here so the first scroll step is measured from
				// this point and does not jump by the slop.
				if ((movedX || movedY) && movedY) {
					this.downY = y;
					this.dragState = STATE_DRAGGING;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.dragState = STATE_IDLE;
				break;
			}
			intercept = this.dragState != STATE_IDLE;
		}
		return intercept;
	}

	/**
	 * Places each visible child in the slot given by its holder position, not by its child index,
	 * so recycled views added in any order still stack in page order.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View view = getChildAt(index);
			if (view.getVisibility() != View.GONE) {
				CardViewHolder cardviewholder = (CardViewHolder) view.getTag();
				int childTop = cardviewholder.position * getHeight();
				view.layout(0, childTop, getWidth(), childTop + getHeight());
			}
		}

	}

	public boolean onLongClick(View view) {
		return performLongClick();
	}

	/**
	 * Every child is measured with this view's own specs, which matches the full-size cards that
	 * bindCard measures.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++)
			getChildAt(index).measure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * The velocity tracker is created lazily and is released on ACTION_UP after a drag.
	 */
	public boolean onTouchEvent(MotionEvent motionevent) {
		boolean handled;
		if (this.velocityTracker == null)
			this.velocityTracker = VelocityTracker.obtain();
		this.velocityTracker.addMovement(motionevent);
		int action = motionevent.getAction();
		float y = motionevent.getY();
		switch (action) {
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			if (!this.scroller.isFinished())
				this.scroller.abortAnimation();
			this.downY = y;
			break;

		case MotionEvent.ACTION_UP:
			if (this.dragState == STATE_DRAGGING) {
				VelocityTracker tracker = this.velocityTracker;
				tracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) tracker.getYVelocity();
				// Positive velocity means the finger moved down, which shows the previous page;
				// negative velocity shows the next page. Otherwise the view snaps to the nearest
				// page: at height 200 and scrollY 330, (330 + 100) / 200 = 2.
				if (velocity > VELOCITY_THRESHOLD && currentPage > 0) {
					scrollToPage(currentPage - 1);
				} else if (velocity < -VELOCITY_THRESHOLD
						&& currentPage < this.pageCount - 1) {
					scrollToPage(currentPage + 1);
				} else {
					int height = getHeight();
					int page = (getScrollY() + height / 2) / height;
					scrollToPage(page);
				}
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}
			this.dragState = STATE_IDLE;
			break;

		case MotionEvent.ACTION_MOVE:
			if (this.dragState == STATE_DRAGGING) {
				// delta is positive when the finger moves up, which scrolls forward. Scrolling is
				// clamped to the range 0 through height*(pageCount-1): at scrollY 30, a delta of
				// -50 scrolls by max(-30, -50) = -30 and stops at 0.
				int delta = (int) (downY - y);
				downY = y;
				int scrollY = getScrollY();
				if (delta < 0) {
					if (scrollY > 0)
						scrollBy(0, Math.max(-scrollY, delta));
				} else if (delta > 0) {
					int maxDelta = getHeight() * (pageCount - 1) - getScrollY();
					if (maxDelta > 0)
						scrollBy(0, Math.min(maxDelta, delta));
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			dragState = STATE_IDLE;
			break;
		}
		// While there are cards, every event is consumed here; with none, the default View touch
		// handling applies.
		handled = pageCount <= 0 ? super.onTouchEvent(motionevent) : true;
		return handled;
	}

}
