/*
 * Feeds load-state broadcasts back into MentionsFragment. It records the request as the loader id,
 * then does one of three things: reports an error, stores position data for requests 1, 4 and 5
 * before restarting the loader, or finishes loading.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoadStateReceiver extends BroadcastReceiver {
    final MentionsFragment fragment;

    LoadStateReceiver(MentionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts lacking either extra are dropped entirely. With both present, setLoaderId
        // runs even when the state matches no case below.
        if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {
            int request = intent.getIntExtra("request", -1);
            fragment.setLoaderId(request);

            switch (intent.getIntExtra("state", -1)) {
                case -1:
                    fragment.handleError(request, intent);
                    break;
                case 1:
                    // Requests 1 and 4 both fill missMaxId and missPosition, request 5 fills the
                    // exploded pair, and an absent extra stores -1.
                    switch (request) {
                        case 1:
                            fragment.missMaxId = intent.getLongExtra("missMaxId", -1);
                            fragment.missPosition = intent.getIntExtra("missPosition", -1);
                            break;
                        case 4:
                            fragment.missMaxId = intent.getLongExtra("missMaxId", -1);
                            fragment.missPosition = intent.getIntExtra("missPosition", -1);
                            break;

                        case 5:
                            fragment.explodedMaxId = intent.getLongExtra("explodedMaxId", -1);
                            fragment.explodedPosition = intent.getIntExtra("explodedPosition", -1);
                            break;
                    }
                    // An absent loadMoreContinue extra leaves canLoadMore true.
                    fragment.canLoadMore = intent.getBooleanExtra("loadMoreContinue", true);
                    fragment.restartLoader(fragment.loaderId);
                    break;
                case 2:
                    fragment.finishLoading(request);
                    break;
            }
        }
    }
}
