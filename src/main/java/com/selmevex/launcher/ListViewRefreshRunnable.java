/*
 * Runnable for an AbsListView: while cachingStarted is set, it clears the flag, runs two view
 * helpers and redraws unless the view always draws with its cache.
 */
package com.selmevex.launcher;

final class ListViewRefreshRunnable implements Runnable {
    private AbsListView view;

    ListViewRefreshRunnable(AbsListView absListView) {
        super();
        view = absListView;
    }

    @Override
    public final void run() {
        // Because the flag is cleared, a repeated run does nothing.
        if (view.cachingStarted) {
            view.cachingStarted = false;
            AbsListView.access$700(view);
            AbsListView.access$800(view);
            if (!view.isAlwaysDrawnWithCacheEnabled()) {
                view.invalidate();
            }
        }
    }
}
