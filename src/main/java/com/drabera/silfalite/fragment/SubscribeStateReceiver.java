/*
 * Updates the list fragment's subscription flag from a broadcast, sets the subscribe toolbar
 * item's checked state to match and enables the item again.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SubscribeStateReceiver extends BroadcastReceiver {

    final TwitterListFragment owner;

    SubscribeStateReceiver(TwitterListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A hidden fragment ignores the broadcast.
        if (owner.isHidden()) {
            return;
        }

        // A broadcast without isSubscribe changes nothing, so the item stays in its current state.
        if (intent.hasExtra("isSubscribe")) {
            owner.isSubscribed = intent.getBooleanExtra("isSubscribe", false);
            owner.subscribeItem.setChecked(owner.isSubscribed);
            owner.subscribeItem.setEnabled(true);
        }
    }
}
