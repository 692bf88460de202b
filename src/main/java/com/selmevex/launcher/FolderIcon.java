package com.selmevex.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A folder's icon on the home screen, its title under it. A dragged item that reaches it is
 * offered to it: acceptDrop says whether it takes the item, onDrop receives it.
 */
public abstract class FolderIcon extends TextView {
	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract boolean acceptDrop(Object dragInfo);

	public abstract void onDrop(ItemDragSource source, int x, int y, int xOffset, int yOffset,
			Object dragInfo);

	public abstract void onDragEnter();

	public abstract void onDragOver(Object dragInfo);
}
