/*
 * Passes timeline service broadcasts to HomeTimelineFragment. Each intent must carry "state" and
 * "request"; the request is recorded as the loader id before the state is looked at, for errors
 * too. State -1 goes to handleError, state 2 to finishLoading, and state 1 stores position data
 * and restarts the loader. Requests 1 and 4 carry the miss id and position, and request 5 carries
 * the exploded id and position. Missing extras default to -1.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageListReceiver extends BroadcastReceiver {

    final HomeTimelineFragment fragment;

    MessageListReceiver(HomeTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {
            int request = intent.getIntExtra("request", -1);

            // Runs before the switch, so every state, including errors, updates the loader id.
            this.fragment.setLoaderId(request);

            switch (intent.getIntExtra("state", -1)) {
                case -1:
                    this.fragment.handleError(request, intent);
                    break;
                case 1:
                    // Requests other than 1, 4 and 5 store no position data but still reload
                    // below.
                    if (request != 4 && request != 1) {
                        if (request == 5) {
                            this.fragment.explodedMaxId = intent.getLongExtra("explodedMaxId", -1L);
                            this.fragment.explodedPosition = intent.getIntExtra("explodedPosition", -1);
                        }
                    }
                    else {
                        this.fragment.missMaxId = intent.getLongExtra("missMaxId", -1L);
                        this.fragment.missPosition = intent.getIntExtra("missPosition", -1);
                    }

                    // An absent extra counts as true. restartLoader then runs with the
                    // fragment's current loaderId, not with the request code.
                    this.fragment.canLoadMore = intent.getBooleanExtra("loadMoreContinue", true);
                    this.fragment.restartLoader(this.fragment.loaderId);
                    break;
                case 2:
                    this.fragment.finishLoading(request);
                    break;
                default:
                    break;
            }
        }
    }
}
