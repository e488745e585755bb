/*
 * The search button runs the same performSearch path as the keyboard's editor actions.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

	final MapSearchFragment owner;
	
	SearchClickListener(MapSearchFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.performSearch();
	}
}
