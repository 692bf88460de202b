package com.selmevex.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Handle view that hands focus moves to the workspace and passes unhandled
 * keys on to the all apps view.
 */
public class HandleViewOld extends ImageView {
	// 1 == keep focus on the handle when moving down past the workspace
	private int mode = 1;
	private Launcher launcher;

    public HandleViewOld(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandleViewOld(Context context, AttributeSet attrs, int defStyle) {
           super(context, attrs, defStyle);
        // mode stays 1 when the attribute is not set.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HandleView, defStyle, 0);
           mode = array.getInt(R.styleable.HandleView_mode, 1);
            array.recycle();
    }

	/**
	 * Only the four D-pad direction keys count. DPAD_CENTER and every other key are passed on by
	 * the key handlers below.
	 */
	private static boolean isNavigationKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
			return true;
		}
		return false;
	}

	void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public View focusSearch(int direction) {
		View nextFocus = super.focusSearch(direction);
		if (nextFocus == null) {
			// nothing focusable in that direction, so hand the move to the
			// workspace
			if (launcher.canShowAllApps()) {
				Workspace w = launcher.getWorkspace();
				nextFocus = w;
				// The workspace gets the direction as an unhandled move with no focused view, so
				// it can act on the direction itself.
				w.dispatchUnhandledMove(null, direction);

				// In mode 1 a downward move still goes to the workspace, but focus stays on this
				// handle. Any other mode lets focus land on the workspace.
				if (mode == 1 && direction == View.FOCUS_DOWN) {
					nextFocus = this;
				}
			}
		}
		return nextFocus;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = super.onKeyDown(keyCode, event);
		// A key is forwarded only when the handle did not consume it and canShowAllApps() is
		// false.
		if (!ret && !launcher.canShowAllApps() && !isNavigationKey(keyCode)) {
			// pass unhandled non-navigation keys on to the all apps view
			return launcher.getAllAppsView().onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = super.onKeyUp(keyCode, event);
		if (!ret && !launcher.canShowAllApps() && !isNavigationKey(keyCode)) {
			// pass unhandled non-navigation keys on to the all apps view
			return launcher.getAllAppsView().onKeyUp(keyCode, event);
		}
		return ret;
	}
}
