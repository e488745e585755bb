/*
 * Parcelable creator for PageListView.SavedState: it rebuilds a state through its Parcel
 * constructor and allocates arrays of the requested size.
 */
package com.drabera.silfalite.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator2 implements Parcelable.Creator<PageListView.SavedState> {
    public PageListView.SavedState createFromParcel(Parcel in) {
        return new PageListView.SavedState(in);
    }

    public PageListView.SavedState[] newArray(int size) {
        return new PageListView.SavedState[size];
    }
}
