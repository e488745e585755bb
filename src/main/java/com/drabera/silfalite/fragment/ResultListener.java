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

		// A filter change restarts paging. Both temporary counters are zeroed before the page is reloaded
		// with loader state 2.
		fragment.tempStatusSize = fragment.tempBadgeNumber = 0;
		fragment.topSlide.hide(false);
		fragment.bottomSlide.hide(false);

		fragment.setLoaderId(2);
		fragment.restartLoader(fragment.loaderId);
	}

}
