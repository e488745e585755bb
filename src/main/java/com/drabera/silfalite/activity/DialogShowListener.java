/*
 * When the saved tweets dialog appears, this attaches a SavedTweetItemClickListener to the object
 * that the dialog's a() returns. It passes itself, so the item listener can reach both the
 * activity and the dialog to dismiss.
 */
package com.drabera.silfalite.activity;

import android.app.Dialog;
import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final TwitterTweetActivity activity;
    final Dialog dialog;

    DialogShowListener(TwitterTweetActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        ((android.support.v7.a.s) dialogInterface).a().setOnItemClickListener(new SavedTweetItemClickListener(this));
    }
}
