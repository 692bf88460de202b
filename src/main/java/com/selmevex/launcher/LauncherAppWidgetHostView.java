/*
 * Hosts an app widget and watches for long presses without taking the widget's touches: a down
 * posts a WidgetLongPressChecker after the system long-press timeout, and an up or cancel, or
 * cancelLongPress, removes it and clears pendingLongPress. While pendingLongPress is set, the next
 * onInterceptTouchEvent call takes the gesture from the widget's children.
 */
package com.selmevex.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * App widget host view that detects long presses on the hosted widget.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {
	private LayoutInflater inflater;
	private WidgetLongPressChecker longPressRunnable;
	boolean pendingLongPress;

	public LauncherAppWidgetHostView(Context context) {
		super(context);
		inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** View.getWindowAttachCount for WidgetLongPressChecker. */
	int windowAttachCount() {
		return getWindowAttachCount();
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		pendingLongPress = false;
		if (longPressRunnable != null) {
			this.removeCallbacks(longPressRunnable);
		}
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray array) {
		try {
			super.dispatchRestoreInstanceState(array);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected View getErrorView() {
		// Inflated with attachToRoot false, so the returned view is not added to this host here.
		return inflater.inflate(R.layout.appwidget_error, this, false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true sends the rest of the gesture to this view and cancels it for the
		// children, so the widget does not also act on a touch that became a long press.
		if (pendingLongPress) {
			pendingLongPress = false;
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pendingLongPress = false;

			if (longPressRunnable == null) {
				longPressRunnable = new WidgetLongPressChecker(this);
			}
			longPressRunnable.recordAttachCount();
			postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pendingLongPress = false;
			if (longPressRunnable != null) {
				this.removeCallbacks(longPressRunnable);
			}
			break;
		}
		return false;
	}

	/**
	 * When no child takes the down, the touch comes here and its up never passes
	 * onInterceptTouchEvent: the pending check goes at the up or cancel here too.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			cancelLongPress();
		}
		return handled;
	}
}
