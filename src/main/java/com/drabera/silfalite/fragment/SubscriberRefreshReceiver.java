/*
 * Handles the TWITTER_USER_ACTION broadcast that loadSubscribers registers it for. It reloads the
 * adapter's cursor from the stored members of the fragment's account and list.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterSubscriberList;

class SubscriberRefreshReceiver extends BroadcastReceiver {

    final SubscriberListFragment owner;

    SubscriberRefreshReceiver(SubscriberListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skipped when isHidden() is true or when no adapter exists yet.
        if(!owner.isHidden()) {
            if(owner.adapter != null) {
                // Only the cursor changes here; progress bars and flags are left to
                // SubscriberResultReceiver.
                owner.adapter.changeCursor(TwitterSubscriberList.getListMembers(
                        owner.accountId, owner.listId));
            }
        }
    }

}
