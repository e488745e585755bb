/*
 * On each broadcast, while the list fragment is visible, rereads the stored list by account and
 * list id. It then pushes the list's name, description, counts and privacy into the header and
 * reloads through loaderId3.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterList;

class ListUpdateReceiver extends BroadcastReceiver {

    final TwitterListFragment owner;

    ListUpdateReceiver(TwitterListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A hidden fragment skips this update, and this receiver does not apply it later.
        if (owner.isHidden()) {
            return;
        }

        final TwitterList list = TwitterList.findByUniqueId(owner.accountId, owner.listId);

        owner.setListInfo(list.userId, list.name, list.description,
                list.subscriberCount, list.memberCount, list.isPrivate);

        owner.restartLoader(owner.loaderId3);
    }
}
