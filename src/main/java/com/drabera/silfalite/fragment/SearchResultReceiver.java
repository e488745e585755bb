/*
 * Routes search service broadcasts for the search fragment by state, after saving the request code
 * as the loader id. State -1 passes the intent to handleServiceResult. State 1 stores the paging
 * values and reloads through loaderId2. State 2 calls finishRequest.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SearchResultReceiver extends BroadcastReceiver {

    final SearchFragment owner;

    SearchResultReceiver(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast lacking either extra is ignored, and the loader id stays unchanged.
        if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {
            final int request = intent.getIntExtra("request", -1);
            owner.setLoaderId(request);

            switch (intent.getIntExtra("state", -1)) {
                case -1:
                    owner.handleServiceResult(request, intent);
                    break;
                case 1:
                    // peoplePage changes only for people searches whose broadcast carries it. If
                    // the extra is there but its value cannot be read as an int, it falls back to
                    // page 1.
                    if ("people".equals(owner.searchMethod) && intent.hasExtra("peoplePage")) {
                        owner.peoplePage = intent.getIntExtra("peoplePage", 1);
                    }

                    // Absent ids are stored as -1, and an absent loadMoreContinue leaves further
                    // pages allowed.
                    owner.sinceId = intent.getLongExtra("sinceId", -1);
                    owner.maxId = intent.getLongExtra("maxId", -1);
                    owner.canLoadMore = intent.getBooleanExtra("loadMoreContinue", true);
                    owner.restartLoader(owner.loaderId2);
                    break;
                case 2:
                    owner.finishRequest(request);
                    break;
                default:
                    break;
            }
        }
    }
}
