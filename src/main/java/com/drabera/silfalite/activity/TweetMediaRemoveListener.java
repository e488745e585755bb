/*
 * Removes the entry named by the clicked view's tag from the activity's accounts list and drops
 * its layout from accountContainer. This happens only while more than one entry remains, so the
 * last entry cannot be removed.
 */
package com.drabera.silfalite.activity;

import android.view.View;
import android.widget.FrameLayout;

class TweetMediaRemoveListener implements View.OnClickListener {

    final TwitterTweetActivity activity;
    final FrameLayout layout;

    TweetMediaRemoveListener(TwitterTweetActivity activity, FrameLayout frameLayout) {
        this.activity = activity;
        layout = frameLayout;
    }

    @Override
    public void onClick(View view) {
        if (activity.accounts.size() > 1) {
            String paths = (String) view.getTag();
            activity.accounts.remove(paths);
            activity.accountContainer.removeView(layout);
        }
    }
}
