/*
 * Clicking the map button calls the fragment's a() with no arguments, and nothing else.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ShowMapClickListener implements View.OnClickListener {

	final MapSearchFragment owner;
	
	ShowMapClickListener(MapSearchFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.a();
	}
}
