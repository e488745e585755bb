/*
 * Restarts the search fragment's loader identified by loaderId2 whenever its broadcast arrives, so
 * the shown results are queried again.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Same reload as NetworkRefreshReceiver, also skipped while owner.isHidden() is true.
 */
class NetworkRetryReceiver extends BroadcastReceiver {

    final SearchFragment owner;

    NetworkRetryReceiver(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (owner.isHidden()) {
            return;
        }

        // The intent's contents are never read; only the arrival of the broadcast matters.
        owner.restartLoader(owner.loaderId2);
    }
}
