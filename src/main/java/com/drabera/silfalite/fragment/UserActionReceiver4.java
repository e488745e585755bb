package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterUserFollowers;

class UserActionReceiver4 extends BroadcastReceiver {

    final TwitterFollowersFragment fragment;

    UserActionReceiver4(TwitterFollowersFragment twitterfollowersfragment) {

        fragment = twitterfollowersfragment;

    }

    /**
     * Any user action reloads the followers cursor, but only while isHidden() is false and an adapter
     * exists. The intent itself is not read.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (!fragment.isHidden() && fragment.adapter != null) {

            fragment.adapter.changeCursor(TwitterUserFollowers.getFollowersCursor(fragment.accountId, fragment.userId));
        }
    }
}
