/*
 * Posted by MapSearchFragment.u(), it hands mapFragment with tag "map" to the o() chain. It then
 * requests the map through MapReadyCallback2, which reaches the fragment via this runnable.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.R;

class MapLoadRunnable implements Runnable {

	final MapSearchFragment owner;
	
	MapLoadRunnable(MapSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.o().a().a(R.id.map_container, owner.mapFragment, "map").b();

		owner.mapFragment.getMapAsync(new MapReadyCallback2(this));
	}
}
