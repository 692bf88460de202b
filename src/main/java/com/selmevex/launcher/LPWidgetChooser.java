/*
 * Horizontal pager that lays its children side by side, each measured with this view's own specs,
 * and scrolls one width per page. A drag starts in onInterceptTouchEvent once the finger passes
 * the touch slop along x, and onTouchEvent moves the content with the finger. On release, fling
 * velocity or the nearest position picks the page. scrollToPage records pendingPage and starts the
 * PageScroller; computeScroll drives the animation and, when it ends, commits pendingPage to
 * currentPage and reports the 1-based page and page count to the PositionListener.
 */
package com.selmevex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class LPWidgetChooser extends ViewGroup {
	private PositionListener pageListener;
	private PageScroller scroller;
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	private int touchState = TOUCH_STATE_REST;
	private int currentPage = 0;
	private int pendingPage = INVALID_PAGE;

	private float downX;
	private float downY;
	private int touchSlop;

	private static final int INVALID_PAGE = -1;
	private static final int SNAP_VELOCITY = 300;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	public LPWidgetChooser(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LPWidgetChooser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new PageScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	private void scrollToPage(int whichPage) {
		// Clamps to the valid pages, e.g. 5 with three children becomes 2; with no children min
		// gives -1 and max lifts it to 0.
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		boolean changingPages = whichPage != currentPage;
		pendingPage = whichPage;

		View currentFocusedChild = getFocusedChild();
		// Focus held by the page being left is cleared so it does not stay on a page that scrolls
		// away.
		if (currentFocusedChild != null && changingPages
				&& currentFocusedChild == getChildAt(currentPage)) {
			currentFocusedChild.clearFocus();
		}

		final int oldX = getScrollX();
		final int newX = whichPage * getWidth();
		final int delta = newX - oldX;

		// Duration grows with distance: going from scrollX 0 to page 2 at width 480 gives delta
		// 960 and duration 1440.
		scroller.startScroll(oldX, 0, delta, 0, (int) (Math.abs(delta) * 1.5));
		// The listener hears the target page now and again from computeScroll when the scroll
		// ends.
		if (changingPages && (pageListener != null)) {
			pageListener.onScroll(whichPage + 1, getChildCount());
		}

		invalidate();
	}

	public final void previousPage() {
		// While a scroll runs, steps from pendingPage instead of currentPage, so quick repeated
		// calls go further, e.g. from page 2 heading to 1 a second call targets 0.
		if (scroller.isFinished()) {
			if (currentPage > 0)
				scrollToPage(currentPage - 1);
		} else if (pendingPage > 0)
			scrollToPage(pendingPage - 1);
	}

	public final void setPageListener(PositionListener pageListener) {
		this.pageListener = pageListener;
		this.pageListener.onScroll(currentPage + 1, getChildCount());
	}

	public final void nextPage() {
		if (scroller.isFinished()) {
			if (currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1);
			}
		} else if (pendingPage < getChildCount() - 1)
			scrollToPage(pendingPage + 1);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (pendingPage != INVALID_PAGE) {
			// Clamped again because children may have been removed while the scroll ran.
			currentPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
			pendingPage = INVALID_PAGE;
			if (pageListener != null) {
				pageListener.onScroll(currentPage + 1, getChildCount());
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			// A down during a running scroll counts as a drag at once, so the finger can catch the
			// moving pages.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - downX);
			final int yDiff = (int) Math.abs(y - downY);

			// Only horizontal movement past the slop starts a drag; vertical movement alone leaves
			// the touch to the children.
			boolean xMoved = xDiff > touchSlop;
			boolean yMoved = yDiff > touchSlop;

			if (xMoved || yMoved) {
				if (xMoved) {
					// Scroll if the user moved far enough along the X axis
					downX = x;
					touchState = TOUCH_STATE_SCROLLING;
				}
			}
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			downX = x;
			break;

		case MotionEvent.ACTION_MOVE: {
			if (touchState == TOUCH_STATE_SCROLLING) {
				final int deltaX = (int) (downX - x);
				downX = x;
				// Past the first or last page start the content moves half the finger distance: at
				// width 480 with three pages the limit is 960, and a 10-pixel move there scrolls
				// 5.
				if (getScrollX() < 0 || getScrollX() > getWidth()*(getChildCount() - 1))
					scrollBy(deltaX / 2, 0);
				else
					scrollBy(deltaX, 0);
			}
		}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocity = velocityTracker;
				// Velocity is in pixels per second, capped at the system maximum fling velocity; a
				// positive x velocity is a rightward flick and goes back a page.
				velocity.computeCurrentVelocity(1000, maxFlingVelocity);

				final int velocityX = (int) velocity.getXVelocity();
				if (velocityX > SNAP_VELOCITY && currentPage > 0) {
					scrollToPage(currentPage - 1);
				} else if (velocityX < -SNAP_VELOCITY
						&& currentPage < (getChildCount() - 1)) {
					scrollToPage(currentPage + 1);
				} else {
					final int width = getWidth();
					// Rounds to the nearest page: at width 480, scrollX 700 gives 940 / 480 = 1
					// and scrollX 730 gives 970 / 480 = 2.
					scrollToPage((getScrollX() + (width / 2)) / width);
				}
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_OUTSIDE:
		default:
			break;
		}
		return true;
	}
}
