package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterUserFollowing;

/**
 * Re-queries the following table on each update broadcast. Nothing happens before an adapter
 * exists or when isHidden() is true.
 */
class FollowingUpdateReceiver extends BroadcastReceiver {
    FollowingUpdateReceiver(FollowingFragment followingFragment) {
        this.fragment = followingFragment;
    }
    final FollowingFragment fragment;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!fragment.isHidden() && fragment.adapter != null) fragment.adapter.changeCursor(TwitterUserFollowing.getFollowingCursor(fragment.accountId, fragment.userId));
    }
}
