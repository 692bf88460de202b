package com.selmevex.launcher;

/**
 * Callbacks for workspace drop handling; onDrop passes the drop's place as DropTarget.onDrop does.
 */
public interface WorkspaceCallbacks {
	void clear();

	void onDrop(ItemDragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);

	boolean accepts(Object obj);

	void handleItem(Object obj);
}
