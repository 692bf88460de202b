package com.selmevex.launcher;

import android.view.View;

public interface ItemDropListener {
	/**
	 * Drop callback: target view, focus listener, payload and one int.
	 */
	void onDrop(View view, ViewFocusListener viewFocusListener, Object obj, int i);
}
