/*
 * Routes list timeline service broadcasts for the list fragment by their state. Each accepted
 * broadcast first records its request code as the loader id. State -1 hands the intent to
 * handleServiceResult. State 1 stores the paging markers, refreshes the header from the stored
 * TwitterList and reloads through loaderId3. State 2 calls resetLoadingFor with the request code.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterList;

class ListDataReceiver extends BroadcastReceiver {

    final TwitterListFragment owner;

    ListDataReceiver(TwitterListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast missing either extra is ignored completely, and the loader id stays
        // unchanged.
        if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {
            final int requestCode = intent.getIntExtra("request", -1);
            owner.setLoaderId(requestCode);

            switch (intent.getIntExtra("state", -1)) {
                case -1:
                    owner.handleServiceResult(requestCode, intent);
                    break;
                case 1:
                    owner.missMaxId = intent.getLongExtra("missMaxId", -1);
                    owner.missPosition = intent.getIntExtra("missPosition", -1);
                    // When the extra is absent, older pages stay loadable by default.
                    owner.canLoadOlder = intent.getBooleanExtra("loadMoreContinue", true);

                    final TwitterList list = TwitterList.findByUniqueId(owner.accountId, owner.listId);

                    // If no list is found for this account and list id, the header keeps its old
                    // values, but the toolbar is still rebuilt and the reload still runs.
                    if (list != null) {
                        owner.setListInfo(list.userId, list.name, list.description,
                                list.subscriberCount, list.memberCount, list.isPrivate);
                    }

                    owner.setupToolbar();
                    owner.restartLoader(owner.loaderId3);
                    break;
                case 2:
                    owner.resetLoadingFor(requestCode);
                    break;
                default:
                    break;
            }
        }
    }
}
