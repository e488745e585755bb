/*
 * Toolbar navigation clicks call isEmpty() on the host's ContentCallback, and do nothing when no
 * host implements it.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class NavigationClickListener2 implements View.OnClickListener {

	final TwitterMemberListFragment owner;

	NavigationClickListener2(TwitterMemberListFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.isEmpty();
		}
	}
}
