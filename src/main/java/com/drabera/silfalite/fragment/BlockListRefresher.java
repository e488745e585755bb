/*
 * Handles swipe-to-refresh for the block list: unless a load is running or checkRateLimit(1)
 * refuses, it swaps the swipe spinner for the footer progress, marks the fragment loading and
 * restarts TwitterUserService at cursor -1 as request type 1.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class BlockListRefresher implements SwipeRefreshLayout.OnRefreshListener {
    final TwitterBlockListFragment owner;

    BlockListRefresher(TwitterBlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // When checkRateLimit refuses, it has already shown the reason and reset the footer state
        // through finishLoading(1).
        if(!this.owner.loading && this.owner.checkRateLimit(1)) {
            this.owner.swipeRefresh.setEnabled(false);
            this.owner.swipeRefresh.setRefreshing(false);
            this.owner.footerProgress.setVisibility(View.VISIBLE);
            this.owner.loading = true;
            this.owner.serviceIntent.putExtra("cursor", -1L);
            this.owner.serviceIntent.putExtra("request", 1);
            this.owner.l().startService(this.owner.serviceIntent);
        }

    }
}
