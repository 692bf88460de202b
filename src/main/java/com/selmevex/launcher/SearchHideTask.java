package com.selmevex.launcher;

/**
 * Opens the system's search as the search widget's slide to the top nears its end
 * (SearchAnimationListener posts it).
 */
final class SearchHideTask implements Runnable {
    private final SearchAnimationListener listener;

    SearchHideTask(SearchAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.search.openSearch();
    }
}
