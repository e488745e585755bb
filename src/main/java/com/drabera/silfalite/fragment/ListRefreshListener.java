/*
 * Handles a pull-to-refresh on the list selector by starting the service with request 0. It does
 * so only when the fragment's rate-limit check passes and no load is running.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ListRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

    final TwitterListSelectorFragment fragment;


    ListRefreshListener(TwitterListSelectorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

        // When checkRateLimit fails, it has already shown a snackbar and run finishLoading.
        if (fragment.checkRateLimit() && !fragment.loading){

            // The swipe stays disabled until finishLoading, showCursor or resetLoadingState
            // enables it. Only showCursor makes the hidden list visible again.
            fragment.swipeRefresh.setEnabled(false);
            fragment.swipeRefresh.setRefreshing(false);
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.loading = true;
            fragment.loaded = false;
            fragment.serviceIntent.putExtra("request", 0);
            fragment.l().startService(fragment.serviceIntent);
        }

    }
}
