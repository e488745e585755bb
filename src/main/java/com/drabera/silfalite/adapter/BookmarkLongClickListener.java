/*
 * On a long press of a row header, offers a one-entry delete dialog whose choice runs
 * BookmarkDeleteListener with this listener's adapter, bookmark and row index.
 */
package com.drabera.silfalite.adapter;

import android.view.View;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterBookmark;

class BookmarkLongClickListener implements android.view.View.OnLongClickListener {
	final BookmarkAdapter adapter;
	final TwitterBookmark bookmark;
	final int position;
	
	BookmarkLongClickListener(final BookmarkAdapter adapter_, final TwitterBookmark bookmark_, final int position_){
		adapter = adapter_;
		bookmark = bookmark_;
		position = position_;
	}

	@Override
	public boolean onLongClick(View v) {
		android.support.v7.a.t builder = new android.support.v7.a.t(adapter.getContext());
		builder.a(new CharSequence[]{adapter.getContext().getString(R.string.title_save_bookmark_delete)}, new BookmarkDeleteListener(BookmarkLongClickListener.this));
		builder.b().show();			
		// Returning true consumes the long press, so the header's click listener does not also
		// fire.
		return true;
	}
}
