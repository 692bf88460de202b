/*
 * Argument-free callback for telling a listener that widget data changed.
 */
package com.selmevex.launcher.widget;

public interface WidgetDataChangeListener {

    public void onChange();

}
