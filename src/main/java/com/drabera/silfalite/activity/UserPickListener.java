/*
 * Item click listener for a user picker dialog. It reads the clicked row's "userId" column, passes
 * it to addAccount as a string and closes the dialog.
 */
package com.drabera.silfalite.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class UserPickListener implements AdapterView.OnItemClickListener {

    final TwitterTweetActivity activity;
    final Dialog dialog;

    UserPickListener(TwitterTweetActivity activity, Dialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        long userId = c.getLong(c.getColumnIndex("userId"));
        activity.addAccount("" + userId);
        // The dialog closes only after the account is added.
        dialog.dismiss();
    }
}
