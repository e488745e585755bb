package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReconnectReceiver extends BroadcastReceiver {
    final MentionsFragment fragment;

    ReconnectReceiver(MentionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any matching broadcast triggers a reload unless isHidden() returns true. The intent itself is
        // never read.
        if (!fragment.isHidden()) {
            fragment.restartLoader(fragment.loaderId);
        }
    }
}
