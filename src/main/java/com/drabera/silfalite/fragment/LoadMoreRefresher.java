/*
 * Handles swipe-to-refresh for the user timeline: when neither a load-more nor filtering is
 * running and checkRateLimit(1) passes, it hides the swipe spinner, shows the top progress bar,
 * sets loadingMore and refreshing, and starts the service with request 1.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class LoadMoreRefresher implements SwipeRefreshLayout.OnRefreshListener {
    final UserTimelineFragment owner;

    LoadMoreRefresher(UserTimelineFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if(!this.owner.loadingMore && !this.owner.filtering && this.owner.checkRateLimit(1)) {
            this.owner.swipeRefreshLayout.setEnabled(false);
            this.owner.swipeRefreshLayout.setRefreshing(false);
            this.owner.topProgress.setVisibility(View.VISIBLE);
            this.owner.loadingMore = true;
            this.owner.refreshing = true;
            this.owner.serviceIntent.putExtra("request", 1);
            this.owner.l().startService(this.owner.serviceIntent);
        }

    }
}
