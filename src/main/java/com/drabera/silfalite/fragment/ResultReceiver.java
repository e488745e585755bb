/*
 * Receives result broadcasts for the followers fragment and dispatches on state: 1 success, -1
 * failure, 2 reset only. The request extra is handed on unchanged, so the fragment knows which
 * kind of load finished.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResultReceiver extends BroadcastReceiver {

    final TwitterFollowersFragment fragment;

    ResultReceiver(TwitterFollowersFragment twitterfollowersfragment) {

        fragment = twitterfollowersfragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts that lack either extra are dropped.
        if (intent == null
                || !intent.hasExtra("state")
                || !intent.hasExtra("request")) {

            return;

        } else {

            int i = intent.getIntExtra("request", -1);

            switch (intent.getIntExtra("state", -1)) {

                case 1:

                    if (intent.hasExtra("cursor")) {

                        // Overwritten only when present, so a result without a cursor keeps the
                        // previous paging position.
                        fragment.cursor = intent.getLongExtra("cursor", 0L);
                    }

                    // A missing extra means more pages remain.
                    fragment.hasMore = intent.getBooleanExtra("loadMoreContinue", true);

                    fragment.updateView(i);

                    break;

                case -1:

                    fragment.handleResult(i, intent);

                    break;

                case 2:

                    fragment.resetLoadingState(i);
            }
        }
    }
}
