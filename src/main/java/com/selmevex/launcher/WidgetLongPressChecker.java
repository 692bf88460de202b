package com.selmevex.launcher;

/**
 * Posted at a down on a LauncherAppWidgetHostView: when the widget is still held after the
 * long-press timeout, its long click is performed, and once handled the rest of the gesture is
 * taken from the hosted widget.
 */
final class WidgetLongPressChecker implements Runnable {
    private final LauncherAppWidgetHostView view;
    private int attachCount;

    WidgetLongPressChecker(LauncherAppWidgetHostView view) {
        this.view = view;
    }

    /**
     * Remembers the view's window attach count, so that a view detached and attached again
     * meanwhile gets no long click.
     */
    void recordAttachCount() {
        attachCount = view.windowAttachCount();
    }

    @Override
    public final void run() {
        if (view.getParent() != null && attachCount == view.windowAttachCount() && view.performLongClick()) {
            view.pendingLongPress = true;
        }
    }
}
