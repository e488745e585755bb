/*
 * Completes map setup once the GoogleMap arrives. It stores the map on the fragment and enables
 * my-location where permission allows, plus zoom controls and compass. It moves the camera to the
 * saved latitude, longitude and zoom, and wires the locate and camera-change listeners. Finally it
 * hides the overlay and spinner that u() showed.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class MapReadyCallback2 implements OnMapReadyCallback {

	final MapLoadRunnable loader;
	
	MapReadyCallback2(MapLoadRunnable loader) {
		this.loader = loader;
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		loader.owner.locateButton.setVisibility(View.VISIBLE);
		loader.owner.map = googleMap;

		try {
			loader.owner.map.setMyLocationEnabled(true);
		} catch (SecurityException se) {
			// ignored: location permission not granted
		}
		
		loader.owner.map.getUiSettings().setZoomControlsEnabled(true);
		loader.owner.map.getUiSettings().setCompassEnabled(true);
		
		loader.owner.latLng = new LatLng(loader.owner.latitude, loader.owner.longitude);
		
	    CameraPosition camera = new CameraPosition.Builder()
	    .target(loader.owner.latLng)
	    .zoom(loader.owner.zoom)
	    .build();
	    
	    loader.owner.map.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
	    // Both listeners are attached only after map is stored and positioned, since each reads
	    // owner.map when it fires.
	    loader.owner.locateButton.setOnClickListener(new LocateClickListener(this));
	    loader.owner.map.setOnCameraChangeListener(new CameraMoveListener(this));

        loader.owner.mapOverlay.setVisibility(View.GONE);
	    loader.owner.progressBar.setVisibility(View.GONE);
	}
}
