/*
 * Parcelable creator that rebuilds ShortcutDock.SavedState objects from a parcel and allocates
 * typed arrays of them for the framework.
 */
package com.selmevex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

final class ShortcutDockSavedStateCreator implements Parcelable.Creator {
  ShortcutDockSavedStateCreator() {
  }

  @Override
  public final Object createFromParcel(Parcel in) {
    return new ShortcutDock.SavedState(in);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ShortcutDock.SavedState[size];
  }
}
