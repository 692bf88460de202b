package com.selmevex.launcher;

import android.view.View;

/**
 * Interface defining an object that can originate a drag.
 */
public interface DragSource {
    /**
     * Event sent when a drop completes.
     * 
     * @param target
     *            The drop target that responded.
     * @param success
     *            Indicates whether the drop was successful.
     */
    void onDropCompleted(View target, boolean success);
}
