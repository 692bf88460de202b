/*
 * Two callbacks: onStart takes no data, and onResult receives a single Object.
 */
package com.selmevex.launcher;

public interface LoadCallbacks {
	void onStart();

	void onResult(Object obj);
}
