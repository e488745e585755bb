/*
 * Starts a refresh of the list timeline from a swipe gesture. It swaps the swipe spinner for the
 * top progress bar, marks the request as running and sends request 1 to the list service.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class ListRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

    final TwitterListFragment owner;

    ListRefreshListener2(TwitterListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onRefresh() {

        // A swipe does nothing while a request is already running or while filtering is active.
        if (owner.isRequesting || owner.isFiltering) {
            return;
        }

        // If checkRateLimit(1) returns false, nothing is started and the swipe state is left
        // alone.
        if (owner.checkRateLimit(1)) {

            owner.swipeRefresh.setEnabled(false);
            owner.swipeRefresh.setRefreshing(false);
            owner.topProgress.setVisibility(View.VISIBLE);

            owner.isRequesting = true;
            owner.isLoadingMore = true;

            if (owner.serviceIntent != null) {
                owner.serviceIntent.putExtra("request", 1);
                owner.l().startService(owner.serviceIntent);
            }
        }
    }
}
