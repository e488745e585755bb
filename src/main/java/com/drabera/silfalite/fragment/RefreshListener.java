package com.drabera.silfalite.fragment;

import android.view.View;

class RefreshListener implements android.support.v4.widget.bs {

	final HomeTimelineFragment fragment;


	RefreshListener(HomeTimelineFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void a() {

		// A request starts only when none is running, the fragment is not paused, and
		// checkRateLimit(1) passes.
		if (!fragment.loading && !fragment.paused && fragment.checkRateLimit(1)) {

			// Swipe stays disabled while loading, so a second pull cannot start another request.
			fragment.swipeRefresh.setEnabled(false);
			fragment.swipeRefresh.setRefreshing(false);
			fragment.newItemProgress.setVisibility(View.VISIBLE);
			fragment.loading = true;

			if (fragment.serviceIntent != null){

				fragment.serviceIntent.putExtra("request", 1);
				fragment.l().startService(fragment.serviceIntent);
			}
		}
	}
}
