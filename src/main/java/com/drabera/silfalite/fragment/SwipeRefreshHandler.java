/*
 * Restarts the list from its first page on a pull-to-refresh by sending request 0 through the
 * fragment's existing service intent.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class SwipeRefreshHandler implements SwipeRefreshLayout.OnRefreshListener {

    final SubscriberListFragment owner;

    SwipeRefreshHandler(SubscriberListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // A pull is ignored while a load is running or when checkRequestAllowed refuses; a refusal
        // has already reset state for request 0.
        if (!owner.loading && owner.checkRequestAllowed(0)) {
            // The pull is disabled until showResult or resetLoadingState turns it back on, so a
            // second pull cannot overlap.
            owner.swipeRefresh.setEnabled(false);
            owner.swipeRefresh.setRefreshing(false);
            owner.initialProgress.setVisibility(View.VISIBLE);
            owner.recyclerView.setVisibility(View.GONE);

            owner.loading = true;

            //reset the stored cursor to load the list
            //from the start.
            owner.cursorStore.remove("cursor");
            owner.cursor = -1;

            //the intent for the service was already
            //made in loadSubscribers().
            owner.serviceIntent.putExtra(
                    "cursor",
                    owner.cursor);
            owner.serviceIntent.putExtra(
                    "request",
                    0);
            // serviceIntent is null after stopLoading, so this needs loadSubscribers to have run
            // since.
            owner.l().startService(owner.serviceIntent);
        }
    }

}
