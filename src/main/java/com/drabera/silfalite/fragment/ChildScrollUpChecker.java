/*
 * Reports whether the member list is away from its top: true when layoutManager.l() exceeds zero,
 * when the RecyclerView has no first child, or when that child's top is above zero.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.listener.ActiveCheck;

class ChildScrollUpChecker implements ActiveCheck {

	final TwitterMemberListFragment owner;

	ChildScrollUpChecker(TwitterMemberListFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean isActive() {
		return owner.layoutManager.l() > 0
				|| (owner.recyclerView.getChildAt(0) == null || owner.recyclerView
					.getChildAt(0).getTop() < 0);
	}
}
