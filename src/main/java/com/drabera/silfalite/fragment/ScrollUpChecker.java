package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

class ScrollUpChecker implements ActiveCheck {

	final HomeTimelineFragment fragment;


	ScrollUpChecker(HomeTimelineFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean isActive() {

		// True when layoutManager.l() is above 0, when the list has no first child, or when the
		// first child's top sits above the list top. An empty list counts as true.
		return (fragment.layoutManager.l() > 0
				|| fragment.recyclerView.getChildAt(0) == null
				|| fragment.recyclerView.getChildAt(0).getTop() < 0);
	}
}
