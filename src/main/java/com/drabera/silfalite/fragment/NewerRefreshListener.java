/*
 * Swipe-to-refresh handler that starts a request-3 load through TwitterMessageService, taking the
 * same steps as loadMessages(3).
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class NewerRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TwitterMessageFragment fragment;

    NewerRefreshListener(TwitterMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Because of the short-circuit, checkRateLimit(3) and its snackbar run only when no older
        // load is in flight; serviceIntent must already exist from u().
        if (!fragment.loadingOlder && fragment.checkRateLimit(3)) {
            fragment.refreshLayout.setEnabled(false);
            fragment.refreshLayout.setRefreshing(false);
            fragment.olderProgress.setVisibility(View.VISIBLE);
            fragment.loadingOlder = true;
            fragment.serviceIntent.putExtra("request", 3);
            fragment.l().startService(fragment.serviceIntent);
        }
    }
}
