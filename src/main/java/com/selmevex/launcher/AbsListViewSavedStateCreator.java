/*
 * Parcelable creator that rebuilds AbsListView.SavedState objects from a parcel and allocates
 * typed arrays of them for the framework.
 */
package com.selmevex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

final class AbsListViewSavedStateCreator implements Parcelable.Creator {
  AbsListViewSavedStateCreator() {
  }

  @Override
  public final Object createFromParcel(Parcel in) {
    return new AbsListView.SavedState(in);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AbsListView.SavedState[size];
  }
}
