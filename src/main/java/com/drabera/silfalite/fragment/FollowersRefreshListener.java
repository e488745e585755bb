/*
 * Handles pull-to-refresh on the followers list. When no load is running and canLoad(1) allows it,
 * the swipe spinner is replaced by refreshProgress and the service restarts from the first page
 * with request 1.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class FollowersRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TwitterFollowersFragment fragment;

    FollowersRefreshListener(TwitterFollowersFragment followersfragment) {
        fragment = followersfragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.loading || !fragment.canLoad(1)) return;
        else {
            fragment.refreshLayout.setEnabled(false);
            fragment.refreshLayout.setRefreshing(false);
            fragment.refreshProgress.setVisibility(View.VISIBLE);
            fragment.loading = true;
            // -1 restarts paging at the first page; ResultReceiver later stores the cursor the
            // service sends back.
            fragment.serviceIntent.putExtra("cursor", -1L);
            fragment.serviceIntent.putExtra("request", 1);
            fragment.l().startService(fragment.serviceIntent);
        }
    }
}
