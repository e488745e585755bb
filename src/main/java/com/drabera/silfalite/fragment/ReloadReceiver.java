/*
 * Restarts HomeTimelineFragment's loader with its current loaderId whenever any broadcast arrives;
 * the intent's contents are ignored and a hidden fragment is left alone.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {

    final HomeTimelineFragment fragment;

    ReloadReceiver(HomeTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!this.fragment.isHidden()) {
            this.fragment.restartLoader(this.fragment.loaderId);
        }
    }
}
