package com.selmevex.launcher;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.LiveFolders;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.net.URISyntaxException;

/**
 * A live folder's rows from its provider's cursor (the LiveFolders columns): each row a name with
 * its icon above it in a grid, or beside it with its description in a list, tagged with an ItemTag.
 */
final class FolderAdapter extends CursorAdapter {
	private final boolean list;

	FolderAdapter(Launcher launcher, LiveFolderInfo info, Cursor cursor) {
		super(launcher, cursor, 0);
		list = info.displayMode == LiveFolders.DISPLAY_MODE_LIST;
	}

	/**
	 * Closes the cursor; the folder shows no rows.
	 */
	final void clear() {
		changeCursor(null);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextView view = new TextView(context);
		view.setGravity(list ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
		view.setPadding(8, 8, 8, 8);
		return view;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ItemTag tag = new ItemTag();
		tag.id = cursor.getLong(cursor.getColumnIndexOrThrow(LiveFolders._ID));
		String uri = string(cursor, LiveFolders.INTENT);
		// A row without an intent is started through the folder's base intent and its id.
		tag.appendId = uri == null;
		if (uri != null) {
			try {
				tag.intent = Intent.parseUri(uri, 0);
			} catch (URISyntaxException e) {
				// a row that starts nothing
			}
		}
		String iconPackage = string(cursor, LiveFolders.ICON_PACKAGE);
		Drawable icon = null;
		if (iconPackage != null) {
			Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
			iconResource.packageName = iconPackage;
			iconResource.resourceName = string(cursor, LiveFolders.ICON_RESOURCE);
			icon = LauncherModel.loadIcon(context, iconResource, null);
		}
		TextView text = (TextView) view;
		String name = string(cursor, LiveFolders.NAME);
		String description = string(cursor, LiveFolders.DESCRIPTION);
		text.setText(list && description != null ? name + "\n" + description : name);
		if (list) {
			text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		} else {
			text.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		}
		view.setTag(tag);
	}

	/** The row's value of an optional column, null when the provider has no such column. */
	private static String string(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? null : cursor.getString(index);
	}
}
