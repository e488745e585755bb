/*
 * Routes the fragment's result broadcasts, by their state extra, to its success, failure or error
 * handler, passing the request code along.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FollowingResultReceiver extends BroadcastReceiver {
    FollowingResultReceiver(FollowingFragment followingFragment) {
        this.fragment = followingFragment;
    }
    final FollowingFragment fragment;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that lack either state or request are ignored, since every handler needs
        // both.
        if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {
            int request = intent.getIntExtra("request", -1);
            int state = intent.getIntExtra("state", -1);
            // States: 1 = success, 2 = failure, -1 = error
            switch (state) {
                case 1: {
                    // The cursor is replaced only when the service sends one, so a result without
                    // it keeps the previous position.
                    if (intent.hasExtra("cursor")) {
                        fragment.cursor = intent.getLongExtra("cursor", 0L);
                    }
                    // A missing loadMoreContinue counts as true, so paging continues.
                    fragment.hasMore = intent.getBooleanExtra("loadMoreContinue", true);
                    fragment.applyLoadResult(request);
                    break;
                }
                case 2: {
                    fragment.handleLoadFailure(request);
                    break;
                }
                case -1: {
                    fragment.handleError(request, intent);
                    break;
                }
            }
        }
    }
}
