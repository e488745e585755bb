/*
 * Dialog button listener that closes the tweet activity by calling finish, whatever button index
 * it receives.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final TwitterTweetActivity activity;

    CancelClickListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
