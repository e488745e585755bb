/*
 * Routes result broadcasts from the detail service into TweetDetailFragment. It picks a fragment
 * method by the "state" extra and then by the "method" extra. Errors go to handleError, and
 * successful conversation, status and tweets loads go to handleLoadMode, onStatusLoaded and
 * refreshCursor; completion resets that method's loading state. It writes statusIds and
 * forceComplete on the fragment before calling handleLoadMode, which reads both.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class DetailServiceReceiver extends BroadcastReceiver {

    final TweetDetailFragment fragment;

    DetailServiceReceiver(TweetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts lacking the state or request extra are dropped without touching the fragment.
        if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {
            String method = intent.getStringExtra("method");
            // state: -1 error, 1 success, 2 completed
            switch (intent.getIntExtra("state", -1)) {
                case -1:
                    fragment.handleError(method, intent);
                    break;
                case 1:
                    if ("conversation".equals(method)) {
                        ArrayList<String> intentStatusIds = intent.getStringArrayListExtra("statusIDs");
                        if (intentStatusIds != null) {
                            // A fresh list receives the ids, so the fragment does not keep the
                            // list object taken from the intent; a missing statusIDs extra leaves
                            // the previous ids in place.
                            fragment.statusIds = new ArrayList<>();
                            fragment.statusIds.addAll(intentStatusIds);
                        }
                        fragment.forceComplete = intent.getBooleanExtra("forceComplete", false);
                        fragment.handleLoadMode(intent.getIntExtra("request", -1));
                    } else if ("status".equals(method)) {
                        fragment.onStatusLoaded(intent.getIntExtra("request", -1));
                    } else if ("tweets".equals(method)) {
                        fragment.refreshCursor();
                    }
                    break;
                case 2:
                    fragment.resetLoadingState(method);
                    break;
                default:
                    break;
            }
        }
    }
}
