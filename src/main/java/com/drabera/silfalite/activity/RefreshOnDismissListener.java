/*
 * Dismiss listener for the tweet activity's dialogs. It passes 0 as the second focusView argument,
 * as the other listeners in this package do after a dialog closes.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;

/**
 * Focuses the tweet editor again whenever the dialog closes.
 */
class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
    final TwitterTweetActivity activity;

    RefreshOnDismissListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.focusView(activity.tweetEditor, 0);
    }
}
