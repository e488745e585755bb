/*
 * Starts a swipe refresh that asks the service for the first page again (cursor -1), unless a load
 * is already running or canLoad refuses.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class RefreshListener4 implements SwipeRefreshLayout.OnRefreshListener {
    RefreshListener4(FollowingFragment followingFragment) {
        this.fragment = followingFragment;
    }
    final FollowingFragment fragment;
    @Override
    public void onRefresh() {
        if (!fragment.isLoading && fragment.canLoad(1)) {
            // The layout's own spinner is cleared and the gesture disabled while refreshProgress
            // shows; applyLoadResult or handleLoadFailure re-enables it.
            fragment.swipeRefresh.setEnabled(false);
            fragment.swipeRefresh.setRefreshing(false);
            fragment.refreshProgress.setVisibility(View.VISIBLE);
            fragment.isLoading = true;
            fragment.serviceIntent.putExtra("cursor", -1L);
            fragment.serviceIntent.putExtra("request", 1);
            fragment.l().startService(fragment.serviceIntent);
        }

    }
}
