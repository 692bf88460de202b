/*
 * When run, passes both lists to launcher.bindItems in constructor order. The lists are held by
 * reference, so any change made to them before run is what gets bound.
 */
package com.selmevex.launcher;

import java.util.ArrayList;

final class WorkspaceLoadRunnable implements Runnable {
	private WorkspaceLoader loader;
	private final Launcher launcher;
	private final ArrayList items;
	private final ArrayList otherItems;

	WorkspaceLoadRunnable(WorkspaceLoader workspaceLoader, Launcher launcher, ArrayList arrayList, ArrayList arrayList2) {
		this.loader = workspaceLoader;
		this.launcher = launcher;
		this.items = arrayList;
		this.otherItems = arrayList2;
	}

	public final void run() {
		this.launcher.bindItems(this.items, this.otherItems);
	}
}
