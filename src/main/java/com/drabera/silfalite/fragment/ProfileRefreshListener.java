/*
 * Handles the swipe-to-refresh gesture on TwitterUserFragment's profile. Unless a load is already
 * running or canRequest(1) refuses, it replaces the swipe spinner with the secondary progress bar,
 * marks the fragment as loading and sends request 1 with method "user" on the fragment's service
 * intent.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ProfileRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

    final TwitterUserFragment fragment;

    ProfileRefreshListener(TwitterUserFragment fragment) {
        this.fragment = fragment;
    }

    public void onRefresh() {
        if (!fragment.loading && fragment.canRequest(1)) {
            fragment.refreshLayout.setEnabled(false);
            fragment.refreshLayout.setRefreshing(false);
            fragment.secondaryProgressBar.setVisibility(View.VISIBLE);

            fragment.loading = true;
            fragment.needsRefresh = true;

            // Dropping the timestamp that showUser stores after a relationship reply means
            // loadProfile reads -1 for it next time.
            fragment.settings.remove("updateTimestamp");

            // Request 1 is what finishRefresh uses to hide the secondary progress bar again.
            fragment.serviceIntent.putExtra("request", 1);
            fragment.serviceIntent.putExtra("method", "user");
            fragment.serviceIntent.putExtra("userId", fragment.userId);
            fragment.l().startService(fragment.serviceIntent);
        }
    }

}
