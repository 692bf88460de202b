package com.selmevex.launcher;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;

/**
 * Wraps the list's input connection to handle the IME action and forward keys.
 */
final class EditorInputConnection extends InputConnectionWrapper {
    private AbsListView view;

    EditorInputConnection(final AbsListView view2, final InputConnection inputConnection) {
        // true makes the wrapped target replaceable later through setTarget.
        super(inputConnection, true);
        view = view2;
    }

    @Override
    public final boolean performEditorAction(final int actionCode) {
        // 6 is EditorInfo.IME_ACTION_DONE: it hides the soft keyboard and consumes the action.
        if (actionCode == 6) {
            final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return true;
        }
        // Other actions are reported as not handled.
        return false;
    }

    @Override
    public final boolean reportFullscreenMode(final boolean enabled) {
        // Forwarded to the view's own inputConnection rather than the wrapped target.
        return ((AbsListView) view).inputConnection.reportFullscreenMode(enabled);
    }

    @Override
    public final boolean sendKeyEvent(final KeyEvent event) {
        return ((AbsListView) view).inputConnection.sendKeyEvent(event);
    }
}
