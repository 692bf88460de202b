/*
 * Folder whose items come from a FolderLoadTask started on every bindItems call and cancelled if
 * still running on a rebind or on close, when the adapter is also cleared. A click opens either
 * the folder's intent with the item's id added to its data path or the item's own intent.
 */
package com.selmevex.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * For a live folder.
 */
public class LiveFolder extends Folder {
	private AsyncTask loadTask;

	public LiveFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	final void bindItems(FolderInfo info) {
		super.bindItems(info);
		if (loadTask != null
						&& loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		loadTask = new FolderLoadTask(this);
		loadTask.execute((LiveFolderInfo) info);
	}

	@Override
	final void onOpened() {
		super.onOpened();
		requestFocus();
	}

	@Override
	final void onClosed() {
		super.onClosed();
		if (loadTask != null
						&& loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		FolderAdapter adapter = (FolderAdapter) contentView.getAdapter();
		if (adapter != null)
			adapter.clear();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		ItemTag tag = (ItemTag) v.getTag();
		if (tag.appendId) {
			Intent intent = ((LiveFolderInfo) info).intent;
			if (intent != null) {
				// The folder's intent is copied so appending the id leaves the stored one
				// unchanged, e.g. id 5 adds a /5 path segment.
				intent = new Intent(intent);
				intent.setData(intent.getData().buildUpon()
								.appendPath(Long.toString(tag.id)).build());
	            launcher.startActivitySafely(intent);
			}
		} else if (tag.intent != null)
            launcher.startActivitySafely(tag.intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		// no dragging in live folders
		return false;
	}
}
