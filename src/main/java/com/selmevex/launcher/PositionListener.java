package com.selmevex.launcher;

public interface PositionListener {
	/**
	 * Receives two int values per scroll; callers define what they mean.
	 */
	void onScroll(int i, int i2);
}
