/*
 * Deletes the bookmark chosen by long press from storage and from the adapter. It then reports the
 * change and either refreshes the list or closes the dialog.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;

import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.object.PositionArgs;

import java.util.HashMap;

class BookmarkDeleteListener implements DialogInterface.OnClickListener {
	final BookmarkLongClickListener parentListener;
	
	BookmarkDeleteListener(final BookmarkLongClickListener parent){parentListener = parent;}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final PositionArgs extra = new PositionArgs();
		final HashMap<String, Object> extra_ = new HashMap<String,Object>();
		if(parentListener.bookmark.userId > 0L){extra_.put("userId", parentListener.bookmark.userId);}
		if(parentListener.bookmark.listId > 0L){extra_.put("listId", parentListener.bookmark.listId);}
		if(parentListener.bookmark.name != null){extra_.put("name", parentListener.bookmark.name);}
		extra.type = parentListener.bookmark.type;
		extra.args = extra_;
		
		if(parentListener.bookmark.userId > 0L){TwitterBookmark.deleteByUserId(parentListener.adapter.accountId, parentListener.bookmark.userId);}
		if(parentListener.bookmark.listId > 0L){TwitterBookmark.deleteByListId(parentListener.adapter.accountId, parentListener.bookmark.listId);}
		// Removes by the row index captured at bind time, while the callback below receives the
		// bookmark's own position field.
		parentListener.adapter.bookmarks.remove(parentListener.position);
		if(parentListener.adapter.listener != null){
			parentListener.adapter.listener.onBookmarkChanged(parentListener.bookmark.position, extra);
		}
		
		// When the last bookmark is gone, the dialog is closed instead of showing an empty list;
		// this needs setDialog to have been called.
		if(parentListener.adapter.bookmarks.isEmpty()){
			parentListener.adapter.dialog.dismiss();
		} else{
			parentListener.adapter.notifyDataSetChanged();
		}
	}
}
