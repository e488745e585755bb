/*
 * List adapter for a dialog of bookmarks. Rows come from its own bookmarks list rather than from
 * ArrayAdapter's storage. Each row gets three listeners that share the adapter's account id,
 * callback and dialog: tapping the header selects a bookmark, long-pressing it offers deletion,
 * and tapping the body toggles whether it is enabled.
 */
package com.drabera.silfalite.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterBookmark;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends ArrayAdapter<TwitterBookmark>{
	private LayoutInflater inflater;
	private int layoutResId = -1;
	/**
	 * This list is the only data source for getCount and getView, and the listeners in this
	 * package read and change it directly.
	 */
	ArrayList<TwitterBookmark> bookmarks = new ArrayList<TwitterBookmark>();
	long accountId = -1L;
	BookmarkCallback listener;
	Dialog dialog = null;
	
	public BookmarkAdapter(final Context context, final int textViewResourceId){
		super(context, textViewResourceId);
		layoutResId = textViewResourceId;
		inflater = LayoutInflater.from(context);
	}
	
	public void setAccountId(final long accountId){
		this.accountId = accountId;
	}
	
	public void setDialog(final Dialog dialog){
		this.dialog = dialog;
	}
	
	public void setCallback(final BookmarkCallback listener){
		this.listener = listener;
	}
	
	/**
	 * Replaces the contents rather than appending, then redraws.
	 */
	public void setBookmarks(final List<TwitterBookmark> result){
		bookmarks.clear();
		bookmarks.addAll(result);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return bookmarks.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectableItemHolder holder;
		final TwitterBookmark bookmark;
		final boolean checked;
		
		// Recycled rows reuse the holder stored as the view's tag, so findViewById runs once per
		// inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);
			holder = new SelectableItemHolder();
			holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.spinner_item_header);
			holder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.spinner_item_datalayout);
			holder.titleView =  (TextView) convertView.findViewById(R.id.spinner_title_text);
			holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.spinner_item_check);
			convertView.setTag(holder);
		} else{
			holder = (SelectableItemHolder) convertView.getTag();
		}
		
		bookmark = bookmarks.get(position);
		// Only enabled == 1 shows as checked; any other value shows unchecked.
		checked = bookmark.enabled == 1;
		holder.titleView.setText(bookmark.name);
		holder.checkBox.setChecked(checked);
		
		// New listeners are attached on every bind, since a recycled row may now show a different
		// bookmark and position.
		holder.headerLayout.setOnClickListener(new BookmarkClickListener(BookmarkAdapter.this, bookmark));
		holder.headerLayout.setOnLongClickListener(new BookmarkLongClickListener(BookmarkAdapter.this, bookmark, position));
		holder.bodyLayout.setOnClickListener(new BookmarkCheckListener(BookmarkAdapter.this, bookmark));
		return convertView;
	}
}
