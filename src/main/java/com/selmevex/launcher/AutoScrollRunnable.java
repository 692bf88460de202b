/*
 * Each run reads the list view's current children and, by mode, passes a pixel distance and
 * scrollDuration to the view's a method. It then posts itself on the view again while more steps
 * remain. lastSeenPos keeps the position measured on the previous step; if that position has not
 * changed, the run only posts again. Modes 1 and 2 stop against targetPos, modes 3 and 4 against
 * boundPos, and any other mode does nothing.
 */
package com.selmevex.launcher;

import android.view.View;

// Scrolls the list step by step and re-posts itself until the target position is reached.
final class AutoScrollRunnable implements Runnable {
	private AbsListView listView;
	private int mode;
	private int targetPos;
	private int lastSeenPos;
	private int boundPos;
	private int scrollDuration;
	private int extraScroll;

	public final void run() {
		int height = this.listView.getHeight();
		int firstPosition = this.listView.a;
		switch (this.mode) {
			case 1: {
				int lastIndex = this.listView.getChildCount() - 1;
				int lastPosition = firstPosition + lastIndex;
				// With no children, mode 1 returns without posting, which ends the run.
				if (lastIndex >= 0) {
					int k;
					if (lastPosition == this.lastSeenPos) {
						this.listView.post(this);
						return;
					}
					View childAt = this.listView.getChildAt(lastIndex);
					int height2 = childAt.getHeight();
					int top = childAt.getTop();
					if (lastPosition < this.listView.q - 1) {
						k = this.extraScroll;
					} else {
						k = this.listView.B.bottom;
					}
					// For example, height 800 and a last child at top 760 with height 100 give 100
					// - 40 = 60. To that is added extraScroll, or B.bottom once lastPosition
					// reaches q - 1.
					this.listView.a((height2 - (height - top)) + k, this.scrollDuration);
					this.lastSeenPos = lastPosition;
					if (lastPosition < this.targetPos) {
						this.listView.post(this);
					}
				}
				return;
			}
			case 2: {
				if (firstPosition == this.lastSeenPos) {
					this.listView.post(this);
					return;
				}
				View childAt2 = this.listView.getChildAt(0);
				if (childAt2 != null) {
					int top2 = childAt2.getTop();
					int offset;
					if (firstPosition > 0) {
						offset = this.extraScroll;
					} else {
						offset = this.listView.B.top;
					}
					this.listView.a(top2 - offset, this.scrollDuration);
					this.lastSeenPos = firstPosition;
					if (firstPosition > this.targetPos) {
						this.listView.post(this);
					}
				}
				return;
			}
			case 3: {
				int childCount = this.listView.getChildCount();
				// Mode 3 needs firstPosition to differ from boundPos, at least two children, and
				// firstPosition + childCount below q; otherwise it ends without posting.
				if (firstPosition != this.boundPos && childCount > 1 && childCount + firstPosition < this.listView.q) {
					int nextPosition = firstPosition + 1;
					if (nextPosition == this.lastSeenPos) {
						this.listView.post(this);
						return;
					}
					View childAt3 = this.listView.getChildAt(1);
					int height3 = childAt3.getHeight();
					int top3 = childAt3.getTop();
					int extra = this.extraScroll;
					if (nextPosition < this.boundPos) {
						// For example, a second child at top 120 with height 100 and extra 20
						// gives 200; a negative result is raised to 0.
						this.listView.a(Math.max(0, (top3 + height3) - extra), this.scrollDuration);
						this.lastSeenPos = nextPosition;
						this.listView.post(this);
						return;
					} else if (top3 > extra) {
						this.listView.a(top3 - extra, this.scrollDuration);
					}
				}
				return;
			}
			case 4: {
				int index = this.listView.getChildCount() - 2;
				if (index >= 0) {
					int nextPosition = firstPosition + index;
					if (nextPosition != this.lastSeenPos) {
						View childAt4 = this.listView.getChildAt(index);
						int childHeight = childAt4.getHeight();
						int top4 = childAt4.getTop();
						int distance = height - top4;
						this.lastSeenPos = nextPosition;
						if (nextPosition > this.boundPos) {
							this.listView.a(-(distance - this.extraScroll), this.scrollDuration);
							this.listView.post(this);
							return;
						}
						int available = height - this.extraScroll;
						int bottom = top4 + childHeight;
						if (available > bottom) {
							// For example, height 800, extra 20 and a child at top 600 with height
							// 100 give available 780, which exceeds bottom 700, so -80 is passed
							// and the run ends.
							this.listView.a(-(available - bottom), this.scrollDuration);
						}
						return;
					}
					this.listView.post(this);
				}
				return;
			}
			default:
				return;
		}
	}
}
