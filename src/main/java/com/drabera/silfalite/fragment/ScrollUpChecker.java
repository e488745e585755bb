/*
 * The constructor that ran decides which list is checked: each sets one of fragment and messages
 * and leaves the other null, and isActive tests messages first.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

/**
 * Scroll-up check of the home timeline's or the direct messages' list.
 */
class ScrollUpChecker implements ActiveCheck {

	final HomeTimelineFragment fragment;
	final DirectMessageFragment messages;


	ScrollUpChecker(HomeTimelineFragment fragment)
	{
		this.fragment = fragment;
		this.messages = null;
	}

	ScrollUpChecker(DirectMessageFragment fragment) {
		this.fragment = null;
		this.messages = fragment;
	}

	@Override
	public boolean isActive() {
		if (messages != null) {
			// True when layoutManager.l() is above 0, when no first child is laid out yet, or when
			// the first child's top lies above the list's top edge.
			return messages.layoutManager.l() > 0
					|| messages.recyclerView.getChildAt(0) == null
					|| messages.recyclerView.getChildAt(0).getTop() < 0;
		}

		// The same test, applied to the home timeline's list.
		return (fragment.layoutManager.l() > 0
				|| fragment.recyclerView.getChildAt(0) == null
				|| fragment.recyclerView.getChildAt(0).getTop() < 0);
	}
}
