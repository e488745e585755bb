/*
 * Keeps the scheduled tweets screen up to date. TwitterScheduledFragment registers this receiver
 * for the tweet action broadcast in u() and unregisters it in v().
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts loader 2048 on each update broadcast, except while owner.isHidden() is true.
 */
class ScheduledUpdateReceiver extends BroadcastReceiver {

    final TwitterScheduledFragment owner;

    ScheduledUpdateReceiver(TwitterScheduledFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (owner.isHidden()) {
            return;
        }

        // 2048 must match the id that the fragment passes to initLoader and destroyLoader.
        owner.restartLoader(2048);
    }
}
