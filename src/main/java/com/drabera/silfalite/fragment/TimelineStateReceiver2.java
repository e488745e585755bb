/*
 * Receives the timeline service's progress broadcasts and routes them by the state extra. State -1
 * reports an error, 1 stores the gap details and reloads the cursor, and 2 only hides the progress
 * for that request. The request extra becomes the fragment's loader id first, so bindCursor later
 * binds the rows for the matching request.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimelineStateReceiver2 extends BroadcastReceiver {

    final UserTimelineFragment fragment;

    TimelineStateReceiver2(UserTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        // Broadcasts lacking either extra are ignored. An unknown state value still updates the
        // loader id but does nothing else.
        if(data != null && data.hasExtra("state") && data.hasExtra("request")) {

            int request = data.getIntExtra("request", -1);
            fragment.setLoaderId(request);

            switch(data.getIntExtra("state", -1)) {
                case -1:
                    fragment.handleError(request, data);
                    break;
                case 1:
                    fragment.missMaxId = data.getLongExtra("missMaxId", -1);
                    fragment.missPosition = data.getIntExtra("missPosition", -1);
                    // A missing loadMoreContinue extra counts as true, so onLoadMore stays
                    // enabled.
                    fragment.loadMoreContinue = data.getBooleanExtra("loadMoreContinue", true);
                    fragment.restartLoader(fragment.loaderId5);
                    break;
                case 2:
                    fragment.hideProgress(request);
                    break;
            }
        }
    }
}
