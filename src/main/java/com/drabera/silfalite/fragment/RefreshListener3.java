/*
 * Swipe-to-refresh handler that re-requests the shown status from the detail service with request
 * 1, which onStatusLoaded handles once DetailServiceReceiver gets the success broadcast.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class RefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {

    final TweetDetailFragment fragment;

    RefreshListener3(TweetDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Blocked while a rate limit or timeout is active (checkRequestAllowed then shows a
        // snackbar) or while a status load already runs; the swipe spinner is swapped for
        // statusProgress until the reply arrives.
        if (fragment.checkRequestAllowed("status") && !fragment.isStatusLoading) {
            fragment.swipeRefresh.setEnabled(false);
            fragment.swipeRefresh.setRefreshing(false);
            fragment.statusProgress.setVisibility(View.VISIBLE);
            fragment.isStatusLoading = true;
            if (fragment.serviceIntent != null) {
                fragment.serviceIntent.putExtra("statusId", fragment.statusId);
                fragment.serviceIntent.putExtra("method", "status");
                fragment.serviceIntent.putExtra("request", 1);
                fragment.getActivity().startService(fragment.serviceIntent);
            }
        }
    }
}
