/*
 * Closes the cursor given at construction when its dialog is dismissed, skipping a null cursor.
 * Its code matches CursorCloseOnDismissListener, and its activity field is likewise not read.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.database.Cursor;

/**
 * Give each dialog its own instance, so each dismiss closes only the cursor that dialog used.
 */
class CursorCloseOnDismissListener2 implements DialogInterface.OnDismissListener {

    final TwitterTweetActivity activity;
    final Cursor cursor;

    CursorCloseOnDismissListener2(TwitterTweetActivity activity, Cursor cursor) {

        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
