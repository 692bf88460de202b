package com.selmevex.launcher;

import android.view.View;

public interface ItemDropListener {
	/**
	 * Drop callback: target view, drag source, payload and one int.
	 */
	void onDrop(View view, ItemDragSource source, Object obj, int i);
}
