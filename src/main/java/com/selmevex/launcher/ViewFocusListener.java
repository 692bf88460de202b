package com.selmevex.launcher;

import android.view.View;

public interface ViewFocusListener {
	/**
	 * Callback taking a view and a boolean, passed along with WorkspaceCallbacks.onDrop.
	 */
	void onItemFocus(View view, boolean z);
}
