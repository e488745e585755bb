/*
 * Toggles a bookmark's enabled flag when the body of its row is tapped. The change is written to
 * storage by list id and/or user id and applied to the in-memory bookmark. It is then reported
 * through the adapter's callback with the bookmark's type, ids and name.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.object.PositionArgs;

import java.util.HashMap;

class BookmarkCheckListener implements android.view.View.OnClickListener {
	final BookmarkAdapter adapter;
	final TwitterBookmark bookmark;
	
	BookmarkCheckListener(final BookmarkAdapter adapter_, final TwitterBookmark bookmark_){
		adapter = adapter_;
		bookmark = bookmark_;
	}
	
	@Override
	public void onClick(final View v) {
		// Assumes the tapped view is a ViewGroup whose first child is the row's checkbox.
		final AppCompatCheckBox checkBox = (AppCompatCheckBox) ((ViewGroup) v).getChildAt(0);
		final int count = TwitterBookmark.countEnabledBookmarks(adapter.accountId, 1);
		final PositionArgs extra = new PositionArgs();
		final HashMap<String, Object> extra_ = new HashMap<String,Object>();
		// Ids of zero or below are left out of both the arguments and the storage update.
		if(bookmark.userId > 0L){extra_.put("userId", bookmark.userId);}
		if(bookmark.listId > 0L){extra_.put("listId", bookmark.listId);}
		if(bookmark.name != null){extra_.put("name", bookmark.name);}
		extra.type = bookmark.type;
		extra.args = extra_;
		

		if(!checkBox.isChecked()){
			// Enabling is refused with a toast when the returned count is above 3; e.g. 4 stops
			// it, while 3 still allows one more.
			if(count > 3){
				Toast.makeText(adapter.getContext(), adapter.getContext().getString(R.string.error_save_bookmark_limit)
						, Toast.LENGTH_SHORT).show();
			} else{
				checkBox.setChecked(true);
				if(bookmark.listId > 0L){TwitterBookmark.setEnabledForList(adapter.accountId, bookmark.listId, 1);				}
				if(bookmark.userId > 0L){TwitterBookmark.setEnabledForUser(adapter.accountId, bookmark.userId, 1);}
				bookmark.enabled = 1;
				if(adapter.listener != null){
					adapter.listener.onBookmarkChanged(bookmark.position, extra);
				}
			}
		} else{
			// Disabling is never limited.
			checkBox.setChecked(false);
			if(bookmark.listId > 0L){TwitterBookmark.setEnabledForList(adapter.accountId, bookmark.listId, 0);}
			if(bookmark.userId > 0L){TwitterBookmark.setEnabledForUser(adapter.accountId, bookmark.userId, 0);}
			bookmark.enabled = 0;
			if(adapter.listener != null){
				adapter.listener.onBookmarkChanged(bookmark.position, extra);
			}
		}
	}
}
