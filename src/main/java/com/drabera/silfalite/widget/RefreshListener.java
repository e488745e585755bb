/*
 * Starts a refresh only when neither a refresh nor a load-more is under way; it then disables
 * further pulls, hides the spinner, marks the list as refreshing and hands the work to the
 * callback.
 */
package com.drabera.silfalite.widget;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Handles a pull-down refresh of the page list.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final PageListView pageList;

    RefreshListener(PageListView pageList) {
        this.pageList = pageList;
    }

    @Override
    public void onRefresh() {
        if (!pageList.refreshing && !pageList.loadingMore) {
            pageList.refreshLayout.setEnabled(false);
            pageList.refreshLayout.setRefreshing(false);
            pageList.refreshing = true;
            if (pageList.callback != null) {
                pageList.callback.onRefresh();
            }
        }
    }

}
