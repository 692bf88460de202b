/*
 * Linear layout that implements click, key and long-click listener callbacks; the key callback
 * hands non-system keys other than the D-pad arrows and center to the launcher given through
 * setLauncher, which must therefore be set before any such key arrives.
 */
package com.selmevex.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LPWidget extends LinearLayout implements View.OnClickListener,
		View.OnKeyListener, View.OnLongClickListener {
	private Launcher launcher;

	public LPWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void handleIntent(Intent intent) {

	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// System keys skip the switch and end at return false, leaving them to the framework.
		if (!event.isSystem())
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				break;
			default:
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					return launcher.onKeyDown(keyCode, event);
				case KeyEvent.ACTION_UP:
					return launcher.onKeyUp(keyCode, event);
				case KeyEvent.ACTION_MULTIPLE:
					// For ACTION_MULTIPLE the repeat count is passed on as the number of repeated
					// events.
					return launcher.onKeyMultiple(keyCode, event.getRepeatCount(),
							event);
				default:
					break;
				}
				break;
			}
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		return performLongClick();
	}
}
