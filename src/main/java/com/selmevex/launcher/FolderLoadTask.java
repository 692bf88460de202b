/*
 * Queries a live folder's content URI in the background, sorted by name ascending. On the main
 * thread, it binds the resulting cursor to the folder through a new FolderAdapter. The folder is
 * held through a weak reference: if it is gone before the query, no query runs, and if it is gone
 * before binding, the cursor is closed.
 */
package com.selmevex.launcher;

import android.database.Cursor;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

final class FolderLoadTask extends AsyncTask {
	private final WeakReference folderRef;
	private LiveFolderInfo folderInfo;

	FolderLoadTask(LiveFolder liveFolder) {
		this.folderRef = new WeakReference(liveFolder);
	}

	protected final Object doInBackground(Object... objArr) {
		Cursor query;
		LiveFolder liveFolder = (LiveFolder) this.folderRef.get();
		if (liveFolder != null) {
			// folderInfo is kept in a field because onPostExecute needs it to build the adapter.
			this.folderInfo = (LiveFolderInfo) objArr[0];
			query = liveFolder.launcher.getContentResolver().query(this.folderInfo.uri, null, null, null, "name ASC");
		} else {
			query = null;
		}
		return query;
	}

	protected final void onPostExecute(Object obj) {
		Cursor cursor = (Cursor) obj;
		// A cancelled task closes the cursor itself, since no adapter will take ownership of it.
		if (isCancelled()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		if (cursor != null) {
			LiveFolder liveFolder = (LiveFolder) this.folderRef.get();
			if (liveFolder != null) {
				liveFolder.bindItems(new FolderAdapter(liveFolder.launcher, this.folderInfo, cursor));
			} else {
				cursor.close();
			}
		}
	}
}
