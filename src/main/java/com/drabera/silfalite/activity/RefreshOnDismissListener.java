package com.drabera.silfalite.activity;

import android.content.DialogInterface;

/**
 * Restarts the character counter whenever the dialog closes.
 */
class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
    final TwitterTweetActivity activity;

    RefreshOnDismissListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.restartCounterHandler(activity.tweetEditor, 0);
    }
}
