package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserActionReceiver3 extends BroadcastReceiver {

    final TwitterUserFragment fragment;

    UserActionReceiver3(TwitterUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Redraws the profile from the stored record on any user-action broadcast, except when isHidden()
        // is true.
        if (!fragment.isHidden()) {
            fragment.showUser("user");
        }
    }
}
