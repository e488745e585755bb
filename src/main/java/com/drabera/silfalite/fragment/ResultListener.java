package com.drabera.silfalite.fragment;

import com.drabera.silfalite.object.FilterListener;
import com.drabera.silfalite.object.StringListState;

class ResultListener implements FilterListener {

	final HomeTimelineFragment fragment;


	ResultListener(HomeTimelineFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onFilterChanged(StringListState filterState) {

		// A filter change restarts paging. Offset and size are zeroed before the page is reloaded
		// with load state 2.
		fragment.tweetOffset = fragment.statusSize = 0;
		fragment.topSlide.b(false);
		fragment.bottomSlide.b(false);

		fragment.setLoadState(2);
		fragment.loadPage(fragment.loaderId);
	}

}
