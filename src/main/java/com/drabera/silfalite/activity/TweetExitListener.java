/*
 * Pressing this dialog button posts the tweet through the activity's postTweet, whatever button
 * index is passed.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;

class TweetExitListener implements DialogInterface.OnClickListener {

    final TwitterTweetActivity activity;

    TweetExitListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.postTweet();
    }
}
