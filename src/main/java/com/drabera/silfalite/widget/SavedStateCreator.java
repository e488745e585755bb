/*
 * Parcelable creator that rebuilds MenuBar.SavedState objects from a parcel and makes arrays of
 * them; the typed helpers sit behind the Object-returning methods the raw interface requires.
 */
package com.drabera.silfalite.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
        implements Parcelable.Creator
{
    public MenuBar.SavedState newSavedState(Parcel in) {
        return new MenuBar.SavedState(in);
    }

    public MenuBar.SavedState[] newSavedStateArray(int size) {
        // Array slots start as null for the framework to fill.
        return new MenuBar.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return newSavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }
}
