/*
 * Swipe-to-refresh restarts the member list from the first page. It locks the swipe, shows the
 * main spinner, drops the saved cursor, sets cursor to -1 and starts the service with request 0.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class RefreshListener2 implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

	final TwitterMemberListFragment owner;

	RefreshListener2(TwitterMemberListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		// Skipped while loadingMore is true. isRateLimited(0) returns true only when no reset time
		// is pending and no timeout was recorded.
		if (!owner.loadingMore && owner.isRateLimited(0)) {
			owner.swipeRefresh.setEnabled(false);
			owner.swipeRefresh.setRefreshing(false);
						
			owner.loadingProgress.setVisibility(View.VISIBLE);
			owner.recyclerView.setVisibility(View.GONE);
			owner.loadingMore = true;
			owner.loading = true;
			owner.settings.remove("cursor");
			owner.cursor = -1;
			owner.serviceIntent.putExtra("cursor", owner.cursor);
			owner.serviceIntent.putExtra("request", 0);
			owner.l().startService(owner.serviceIntent);
		}
	}
}
