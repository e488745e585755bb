/*
 * Reports a bookmark change by position with type and id arguments; one variant also hands over a
 * dialog.
 */
package com.drabera.silfalite.adapter;

import android.app.Dialog;

import com.drabera.silfalite.object.PositionArgs;

public interface BookmarkCallback{
	public void onBookmarkChanged(final int position, final PositionArgs extra);
	public void onBookmarkChangedWithDialog(final int position, final PositionArgs extra, final Dialog dialog);
}
