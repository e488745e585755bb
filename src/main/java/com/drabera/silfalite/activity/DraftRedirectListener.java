/*
 * Leaves the tweet editor for HomeActivity in a new task, passing the scheduled item's id with
 * method 1 and request 1. It then finishes the editor so it does not stay behind.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DraftRedirectListener implements DialogInterface.OnClickListener {

    final TwitterTweetActivity activity;

    DraftRedirectListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("method", 1);
        intent.putExtra("_id", activity.scheduledId);
        intent.putExtra("request", 1);

        activity.startActivity(intent);
        activity.finish();
    }
}
