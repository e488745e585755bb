/*
 * Swipe handler for MentionsFragment that starts a request-1 load: it turns off the swipe gesture,
 * shows newItemProgress and sets both loading flags before sending serviceIntent.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class OlderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MentionsFragment fragment;

    OlderRefreshListener(MentionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Ignored while a load runs or a filter is on, and also when checkCanLoad(1) refuses.
        if (!fragment.loading && !fragment.filtering) {
            if (fragment.checkCanLoad(1)) {
                fragment.swipeRefresh.setEnabled(false);
                fragment.swipeRefresh.setRefreshing(false);
                fragment.newItemProgress.setVisibility(View.VISIBLE);
                fragment.loading = true;
                fragment.loadingMore = true;

                // The request extra on this shared intent replaces whatever request an earlier
                // start wrote.
                if (fragment.serviceIntent != null) {
                    fragment.serviceIntent.putExtra("request", 1);
                    fragment.l().startService(fragment.serviceIntent);
                }
            }
        }
    }
}
