package com.selmevex.launcher;

import android.view.View;

public interface ItemDragSource {
	/**
	 * The view a drag started from, passed along with WorkspaceCallbacks.onDrop: like a DragSource,
	 * it is told which target the drop ended on and whether it succeeded.
	 */
	void onDropCompleted(View target, boolean success);
}
