package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserActionReceiver2 extends BroadcastReceiver {

    final MutesFragment fragment;

    UserActionReceiver2(MutesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reloads only the selected tab, and only when isHidden() is false.
        if (!fragment.isHidden()) {
            fragment.refreshCursor(fragment.accountId, fragment.currentTab);
        }
    }
}
