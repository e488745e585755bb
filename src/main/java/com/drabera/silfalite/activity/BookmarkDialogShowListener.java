/*
 * Each time the bookmark dialog is shown, this loads the bookmarks for the home activity's current
 * account and hands them to the adapter, so the list is rebuilt on every showing.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;

import com.drabera.silfalite.adapter.BookmarkAdapter;
import com.drabera.silfalite.model.TwitterBookmark;

import java.util.List;

class BookmarkDialogShowListener implements DialogInterface.OnShowListener {

    final HomeActivity activity;
    final BookmarkAdapter callback;

    BookmarkDialogShowListener(HomeActivity activity, BookmarkAdapter adapter) {
        this.activity = activity;
        callback = adapter;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The account id is read at show time, so a switch of account between showings is picked
        // up.
        List<TwitterBookmark> allBookmarks = TwitterBookmark.getBookmarks(activity.accountId);
        callback.setBookmarks(allBookmarks);
    }
}
