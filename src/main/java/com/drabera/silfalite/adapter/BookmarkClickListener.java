/*
 * Reports a tap on a bookmark row header to the adapter's callback, together with the adapter's
 * dialog.
 */
package com.drabera.silfalite.adapter;

import android.view.View;

import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.object.PositionArgs;

import java.util.HashMap;

class BookmarkClickListener implements android.view.View.OnClickListener {
	final BookmarkAdapter adapter;
	final TwitterBookmark bookmark;
	
	BookmarkClickListener(final BookmarkAdapter adapter_, final TwitterBookmark bookmark_){
		adapter = adapter_;
		bookmark = bookmark_;
	}

	@Override
	public void onClick(View v) {
		final HashMap<String,Object> args_ = new HashMap<String,Object>();
		PositionArgs args;
		// Only positive ids are passed, and unlike the check and delete listeners, the name is not
		// included.
		if(bookmark.userId > 0L){args_.put("userId", bookmark.userId);}
		if(bookmark.listId > 0L){args_.put("listId", bookmark.listId);}
		args = new PositionArgs(bookmark.position, bookmark.type, args_);
		// Nothing happens if no callback was set, and the dialog is null if setDialog was never
		// called.
		if(adapter.listener != null){adapter.listener.onBookmarkChangedWithDialog(bookmark.position, args, adapter.dialog);}
	}
}
