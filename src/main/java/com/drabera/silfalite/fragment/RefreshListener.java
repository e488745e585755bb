package com.drabera.silfalite.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * Pull-to-refresh of the home timeline or of the direct messages: starts request 1 only when
 * nothing is loading and the fragment's rate-limit check for request 1 passes.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final HomeTimelineFragment fragment;
	final DirectMessageFragment messages;


	RefreshListener(HomeTimelineFragment fragment)
	{
		this.fragment = fragment;
		this.messages = null;
	}

	RefreshListener(DirectMessageFragment fragment) {
		this.fragment = null;
		this.messages = fragment;
	}

	@Override
	public void onRefresh() {
		if (messages != null) {
			// No request while a recipient is being chosen. The swipe stays disabled until
			// showState or finishLoad turns it back on; moreProgress shows progress meanwhile.
			if (!messages.loading && !messages.selectingRecipient && messages.checkRateLimit(1)) {
				messages.swipeRefresh.setEnabled(false);
				messages.swipeRefresh.setRefreshing(false);
				messages.moreProgress.setVisibility(View.VISIBLE);
				messages.loading = true;
				messages.serviceIntent.putExtra("request", 1);
				messages.l().startService(messages.serviceIntent);
			}
			return;
		}

		// A request starts only when none is running and checkRequestAllowed(1) passes.
		if (!fragment.loading && fragment.checkRequestAllowed(1)) {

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
