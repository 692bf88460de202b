package com.selmevex.launcher;

import java.util.ArrayList;

final class AppListBatchUpdater implements Runnable {

    // Variables------------------------------------------------------------------------------------
    private final ApplicationAdapter adapter;
    private final ArrayList pending;
    private boolean needsClear = true;

    AppListBatchUpdater(ApplicationAdapter adapter, boolean clearFirst) {
        this.adapter = adapter;
        needsClear = clearFirst;
        pending = new ArrayList(4);
    }

    /**
     * Returns true if we have filled up a batch.
     */
    final boolean queueItem(ShortcutInfo shortcutInfo) {
        ArrayList localList = pending;
        localList.add(shortcutInfo);
        // True once 4 or more items wait, matching the list's initial capacity of 4.
        return localList.size() >= 4;
    }

    // Run the Batch Update.
    @Override
    public final void run() {
        if (this.adapter != null) {
            // The clear happens once, on the first run, and only if clearFirst was given.
            if (needsClear) {
                adapter.setNotifyOnChange(false);
                adapter.clear();
                needsClear = false;
            }
            ArrayList list = pending;
            int end = list.size();
            for (int i = 0; i<end; i++) {
                // Notification stays off for each add, and then fires once after sorting.
                adapter.setNotifyOnChange(false);
                adapter.add((ShortcutInfo) list.get(i));
            }
            // An empty batch still sorts and notifies. With a null adapter the pending items are
            // kept.
            list.clear();
            adapter.sort(new AppNameComparator());
            adapter.notifyDataSetChanged();
        }
    }


}
