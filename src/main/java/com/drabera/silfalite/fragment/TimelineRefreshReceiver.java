/*
 * Reloads the user timeline from the database when a tweet broadcast arrives, but only while the
 * fragment is visible. A hidden fragment reloads through startLoading when it is shown again.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimelineRefreshReceiver extends BroadcastReceiver {


    final UserTimelineFragment fragment;

    TimelineRefreshReceiver(UserTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(!fragment.isHidden()) {
            fragment.restartLoader(fragment.loaderId5);
        }
    }
}
