/*
 * OAuth callback for the tweet screen. A newly added account id is passed to addAccount as a
 * decimal string, and dialog dismissal is ignored.
 */
package com.drabera.silfalite.activity;

import com.drabera.silfalite.object.OAuthCallback;

class UserIdCallback implements OAuthCallback {

    final TwitterTweetActivity activity;

    UserIdCallback(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onAccountAdded(long accountId) {
        activity.addAccount("" + accountId);
    }
}
