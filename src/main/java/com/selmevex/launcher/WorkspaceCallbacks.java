package com.selmevex.launcher;

/**
 * Callbacks for workspace drop handling; onDrop passes four ints plus the dropped object.
 */
public interface WorkspaceCallbacks {
	void clear();

	void onDrop(ViewFocusListener viewFocusListener, int i, int i2, int i3, int i4, Object obj);

	boolean accepts(Object obj);

	void handleItem(Object obj);
}
