/*
 * Turns the timeline service's state broadcasts into calls on UserFavoritesFragment. The request
 * code is handed to the fragment first, then the state picks between re-querying the list,
 * reporting an error and resetting the loading flags.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives timeline service state broadcasts
 */
class TimelineStateReceiver extends BroadcastReceiver {
    final UserFavoritesFragment fragment;

    TimelineStateReceiver(UserFavoritesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        // A broadcast missing either extra is ignored, so the fragment never sees a request
        // without a state.
        if (intent.hasExtra("state") && intent.hasExtra("request")) {
            int request = intent.getIntExtra("request", -1);
            // Stored before the switch; bindCursor branches on getLoaderId() with the same codes
            // (0 initial, 1 refresh, 3 load more, 4 missed tweets).
            fragment.setLoaderId(request);

            switch (intent.getIntExtra("state", -1)) {
                case 1: // completed
                    // Absent extras fall back to -1 for the miss fields, which bindCursor turns
                    // into no header, and to true for loadMoreContinue.
                    fragment.missMaxId = intent.getLongExtra("missMaxId", -1);
                    fragment.missPosition = intent.getIntExtra("missPosition", -1);
                    fragment.loadMoreContinue = intent.getBooleanExtra("loadMoreContinue", true);
                    fragment.restartLoader(fragment.loaderId4);
                    break;

                case -1: // error
                    fragment.handleTimelineError(request, intent);
                    break;

                case 2:
                    fragment.resetLoadingState(request);
                    break;
            }
        }
    }
}
