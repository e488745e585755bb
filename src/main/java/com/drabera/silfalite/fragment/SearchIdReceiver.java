/*
 * Records the saved-search id from a broadcast for the search fragment, then reloads its results
 * when a user adapter exists.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SearchIdReceiver extends BroadcastReceiver {

    final SearchFragment owner;

    SearchIdReceiver(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (owner.isHidden()) {
            return;
        }

        // Without the extra, historyId keeps its previous value.
        if (intent.hasExtra("searchId")) {
            owner.historyId = intent.getLongExtra("searchId", -1);
        }

        // The restart through loaderId2 is skipped while userAdapter is null, even if historyId
        // was just updated.
        if (owner.userAdapter != null) {
            owner.restartLoader(owner.loaderId2);
        }
    }
}
