/*
 * Listener whose every click calls the home timeline fragment's resetListPosition; it does nothing
 * more.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final HomeTimelineFragment fragment;


	ReloadClickListener(HomeTimelineFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) { fragment.resetListPosition(); }

}
