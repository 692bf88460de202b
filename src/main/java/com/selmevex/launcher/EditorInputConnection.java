/*
 * Wraps an input connection for the AbsListView. The Done editor action hides the soft keyboard,
 * while fullscreen reports and key events go to the view's own inputConnection rather than to the
 * wrapped target.
 */
package com.selmevex.launcher;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;

final class EditorInputConnection extends InputConnectionWrapper {
    private AbsListView view;

    EditorInputConnection(final AbsListView view2, final InputConnection inputConnection) {
        // Passing true makes the wrapper mutable, so its target may be replaced later with
        // setTarget.
        super(inputConnection, true);
        view = view2;
    }

    @Override
    public final boolean performEditorAction(final int actionCode) {
        // IME_ACTION_DONE hides the soft keyboard and consumes the action.
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return true;
        }
        // Other actions return false, reporting them unhandled, and are not passed on to the
        // wrapped connection.
        return false;
    }

    @Override
    public final boolean reportFullscreenMode(final boolean enabled) {
        // Delegates to view.inputConnection, which need not be the target given to the
        // constructor.
        return view.inputConnection.reportFullscreenMode(enabled);
    }

    @Override
    public final boolean sendKeyEvent(final KeyEvent event) {
        return view.inputConnection.sendKeyEvent(event);
    }
}
