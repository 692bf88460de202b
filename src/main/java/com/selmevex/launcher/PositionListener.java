package com.selmevex.launcher;

public interface PositionListener {
	/**
	 * Receives the page now shown, counted from 1, and the number of pages.
	 */
	void onScroll(int page, int pageCount);
}
