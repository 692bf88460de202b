/*
 * Makes the target view visible when the watched view gains focus; losing focus leaves it as it
 * is, so once shown it stays shown.
 */
package com.selmevex.launcher.facebookwidget;

import android.view.View;

final class FocusVisibilityListener implements View.OnFocusChangeListener {
	private FacebookPostActivity activity;
	private final View view;

	FocusVisibilityListener(FacebookPostActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			view.setVisibility(View.VISIBLE);
	}
}
