/*
 * Re-queries the favorites list of UserFavoritesFragment when a tweet broadcast arrives, but only
 * while that fragment is not hidden.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TweetReceiver extends BroadcastReceiver {
    final UserFavoritesFragment fragment;

    TweetReceiver(UserFavoritesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!fragment.isHidden()) {
            fragment.restartLoader(fragment.loaderId4);
        }
    }
}
