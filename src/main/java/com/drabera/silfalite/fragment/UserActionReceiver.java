package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserActionReceiver extends BroadcastReceiver {

    final TwitterListSelectorFragment fragment;


    UserActionReceiver(TwitterListSelectorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any user action broadcast reloads the list unless fragment.isHidden() is true. The intent's
        // contents are not read.
        if (!fragment.isHidden()){
            fragment.restartLoader(3072);
        }
    }

}
