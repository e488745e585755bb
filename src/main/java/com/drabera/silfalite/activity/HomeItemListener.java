/*
 * Bookmark callbacks for the home screen's menu bar. A plain change reloads one main item's
 * submenu from stored bookmarks.
 */
package com.drabera.silfalite.activity;

import android.app.Dialog;

import com.drabera.silfalite.adapter.BookmarkCallback;
import com.drabera.silfalite.object.PositionArgs;
import com.drabera.silfalite.util.AppUtils;

import java.util.ArrayList;

class HomeItemListener implements BookmarkCallback {
    final HomeActivity activity;

    HomeItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBookmarkChanged(int startOrder, PositionArgs deletedSlice) {
        PositionArgs mainMenuItem = activity.menuBar.getMainInfo().get(startOrder);
        ArrayList<PositionArgs> subItems = AppUtils.loadBookmarks(activity.accountId, mainMenuItem);
        activity.menuBar.setSubMenuItems(startOrder, subItems);
    }

    @Override
    public void onBookmarkChangedWithDialog(int startOrder, PositionArgs deletedSlice, Dialog menuDialog) {
        // The dialog variant opens the clicked bookmark's page, then closes the menu dialog.
        activity.openPage(deletedSlice);
        menuDialog.dismiss();
    }
}
