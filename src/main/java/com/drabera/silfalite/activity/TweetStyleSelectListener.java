/*
 * Stores the picked tweet_style index, closes the dialog and starts HomeActivity in a new task
 * with request 5. Unlike ThemeSelectListener, it does not finish the settings activity.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.content.Intent;

class TweetStyleSelectListener implements DialogInterface.OnClickListener {

    final TwitterSettingActivity activity;

    TweetStyleSelectListener(TwitterSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TwitterSettingActivity.prefs.putInt("tweet_style", which).commit();
        dialog.dismiss();

        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("request", 5);
        activity.startActivity(intent);
    }
}
