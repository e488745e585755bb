package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes service broadcasts by "state": 1 is a result, 2 is a reset, and -1 is an error.
 */
class SubscriberResultReceiver extends BroadcastReceiver {

    final SubscriberListFragment owner;

    SubscriberResultReceiver(SubscriberListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts missing either extra are ignored, because the request code decides which
        // views change.
        if(intent == null || !intent.hasExtra("state") || !intent.hasExtra("request"))
            return;

        int request = intent.getIntExtra("request", -1);
        switch(intent.getIntExtra("state", -1)) {
            /**
             * Response received.
             * Store the returned cursor and the paging flag,
             * then show the result for the request.
             */
            case 1:
                // A missing cursor extra stores 0, not -1.
                owner.cursor = intent.getLongExtra("cursor", 0);
                // A missing flag counts as more pages being available.
                owner.canLoadMore = intent.getBooleanExtra("loadMoreContinue", true);
                owner.showResult(request);
                break;
            /**
             * Reset the loading state
             * according to the request type
             */
            case 2:
                owner.resetLoadingState(request);
                break;
            case -1:
                owner.handleResponse(request, intent);
                break;
            default:
                break;
        }
    }
}
