/*
 * Requests newer search results from a swipe gesture on the search fragment. It fills the shared
 * search intent with the current query, type and method, and sends it to the service as request 1.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class LoadMoreRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final SearchFragment owner;

    LoadMoreRefreshListener(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onRefresh() {

        // The swipe is ignored while a top load, filtering or streaming is active.
        if (owner.loadingTop || owner.filtering || owner.streaming) {
            return;
        }

        if (owner.checkRateLimit(1)) {

            owner.swipeRefresh.setEnabled(false);
            owner.swipeRefresh.setRefreshing(false);
            owner.streamBar.setVisibility(View.VISIBLE);

            owner.loadingTop = true;
            owner.loadingMore = true;
            // The keyword and the filter suffix are joined directly: "cats" with " filter:images"
            // sends "cats filter:images".
            owner.searchIntent.putExtra("keyword", owner.keyword + owner.filterText);
            owner.searchIntent.putExtra("sinceId", owner.sinceId);
            owner.searchIntent.putExtra("type", owner.searchType);
            owner.searchIntent.putExtra("method", owner.searchMethod);
            // putExtra replaces any value left on the reused intent by an earlier request.
            owner.searchIntent.putExtra("request", 1);
            owner.l().startService(owner.searchIntent);
        }
    }
}
