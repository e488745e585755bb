/*
 * Starts a pull-to-refresh for the favorites fragment by sending request 1 to its service. It does
 * nothing while a load or filter is running, or when the rate limit check refuses.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class ExRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final UserFavoritesFragment fragment;

    ExRefreshListener(UserFavoritesFragment userfavoritesfragment) {
        fragment = userfavoritesfragment;
    }

    @Override
    public void onRefresh() {
        // The swipe is ignored while a load or filter is running, or when checkRateLimit(1) refuses.
        if (fragment.loading || fragment.filtering || !fragment.checkRateLimit(1)) return;
        else {
            // The swipe gesture stays disabled and the separate refresh progress bar shows while
            // the request runs.
            fragment.swipeRefresh.setEnabled(false);
            fragment.swipeRefresh.setRefreshing(false);
            fragment.refreshProgress.setVisibility(View.VISIBLE);
            fragment.loading = true;
            if (fragment.serviceIntent != null) {
                fragment.serviceIntent.putExtra("request", 1);
                fragment.l().startService(fragment.serviceIntent);
            }
        }
    }
}
