package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the search results loader on each broadcast, skipped while owner.isHidden() is true.
 */
class NetworkRefreshReceiver extends BroadcastReceiver {

    final SearchFragment owner;

    NetworkRefreshReceiver(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (owner.isHidden()) {
            return;
        }

        owner.restartLoader(owner.loaderId2);
    }
}
