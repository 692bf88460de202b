/*
 * A Parcelable creator that rebuilds a Workspace.SavedState from a Parcel and creates typed arrays
 * of it, as the platform requires when restoring saved state.
 */
package com.selmevex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

final class WorkspaceSavedStateCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new Workspace.SavedState(parcel);
	}

	public final Object[] newArray(int i) {
		return new Workspace.SavedState[i];
	}
}
