/*
 * Two callbacks, hide and show, each taking no arguments and returning nothing.
 */
package com.selmevex.launcher;

public interface ViewStateCallbacks {
	void hide();

	void show();
}
