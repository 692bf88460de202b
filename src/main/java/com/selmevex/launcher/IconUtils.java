package com.selmevex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Icons at the size the system gives applications' icons.
 */
final class IconUtils {
	private IconUtils() {
	}

	/**
	 * The drawable drawn into a bitmap of the system's icon size, wrapped as a drawable.
	 */
	static Drawable wrapIcon(Drawable icon, Context context) {
		int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, size, size);
		icon.draw(new Canvas(bitmap));
		return new BitmapDrawableWrapper(bitmap);
	}
}
