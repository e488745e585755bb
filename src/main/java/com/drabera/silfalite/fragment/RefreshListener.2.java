package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * Starts request 1 only when nothing is loading, no recipient is being chosen and checkRateLimit
 * passes. It reuses the serviceIntent built in startFetching.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final DirectMessageFragment fragment;

    RefreshListener(DirectMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (!this.fragment.loading && !this.fragment.selectingRecipient && this.fragment.checkRateLimit(1)) {
            // The swipe stays disabled until showState or finishLoad turns it back on;
            // moreProgress shows progress meanwhile.
            this.fragment.swipeRefresh.setEnabled(false);
            this.fragment.swipeRefresh.setRefreshing(false);

            this.fragment.moreProgress.setVisibility(View.VISIBLE);

            this.fragment.loading = true;
            this.fragment.serviceIntent.putExtra("request", 1);
            this.fragment.l().startService(this.fragment.serviceIntent);
        }
    }
}
