/*
 * Supplies its cursor from the owning CursorListFragment. d() delegates to h(), which calls
 * owner.createCursor(). For a non-null cursor, h() calls getCount(), registers this loader's
 * observer, and sets the notification uri from l() on n()'s content resolver. A null cursor is
 * returned as is.
 */
package com.drabera.silfalite.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

class SyncCursorLoader extends android.support.v4.b.m {

	final CursorListFragment owner;

	private final android.support.v4.b.u observer;

	SyncCursorLoader(CursorListFragment owner, Context context, Uri uri, String[] projection,
							String where, String[] order, String sort) {
		super(context, uri, projection, where, order, sort);
		this.observer = new android.support.v4.b.u(this);
		this.owner = owner;
	}

	@Override
	public Object d() {
		return h();
	}

	@Override
	public Cursor h() {
		Cursor cursor = owner.createCursor();

		if (cursor != null) {
			cursor.getCount();
			cursor.registerContentObserver(this.observer);
			cursor.setNotificationUri(n().getContentResolver(), l());
		}
		
		return cursor;
	}
}
