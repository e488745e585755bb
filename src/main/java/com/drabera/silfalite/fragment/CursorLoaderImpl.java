/*
 * Replaces the CursorLoader query with the owning fragment's queryCursor. Each non-null cursor is
 * counted, so its window is filled during the load. It is also watched by a
 * ForceLoadContentObserver and given a notification URI before being returned.
 */
package com.drabera.silfalite.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

class CursorLoaderImpl extends CursorLoader {

    final CursorListFragment2 owner;
    private final ForceLoadContentObserver observer;

    CursorLoaderImpl(CursorListFragment2 owner,
                     Context context, Uri uri, String[] projection, String selection,
                     String[] selectionArgs, String sortOrder) {

        super(context, uri, projection, selection, selectionArgs, sortOrder);
        // One observer is made per loader and registered on every cursor that h() returns.
        observer = new ForceLoadContentObserver();
        this.owner = owner;
    }

    @Override
    public Object d() {
        return h();
    }

    @Override
    public Cursor h() {

        // Query the owning fragment here
        Cursor data = owner.queryCursor();

        // Ensure the cursor window is filled
        if (data != null) {
            data.getCount();
            data.registerContentObserver(observer);
            data.setNotificationUri(n().getContentResolver(), l());
        }

        return data;
    }

}
