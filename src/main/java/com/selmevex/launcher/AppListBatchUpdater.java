/*
 * Collects ShortcutInfo entries and, when run, moves them into an ApplicationAdapter in one pass.
 * It can clear the adapter first, adds each pending entry with change notifications off, re-sorts
 * with AppNameComparator and sends one notifyDataSetChanged. queueItem returns true once four or
 * more entries are waiting.
 */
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
        pending.add(shortcutInfo);
        return pending.size() >= 4;
    }

    // Run the Batch Update.
    @Override
    public final void run() {
        if (this.adapter != null) {
            // The clear happens at most once; resetting the flag makes every later batch append to
            // what earlier batches added.
            if (needsClear) {
                adapter.setNotifyOnChange(false);
                adapter.clear();
                needsClear = false;
            }
            int end = pending.size();
            for (int i = 0; i<end; i++) {
                // Notifications stay off for each add, so listeners see a single change after the
                // sort rather than one per entry.
                adapter.setNotifyOnChange(false);
                adapter.add((ShortcutInfo) pending.get(i));
            }
            pending.clear();
            adapter.sort(new AppNameComparator());
            adapter.notifyDataSetChanged();
        }
    }


}
