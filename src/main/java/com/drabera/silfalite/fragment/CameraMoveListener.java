/*
 * Keeps the map view persistent. On every camera change it copies the current camera into the
 * search fragment's latLng, zoom, latitude and longitude fields. It also writes latitude,
 * longitude and zoom to the fragment's preferences under the same keys that MapSearchFragment
 * reads during view setup. The fragment is reached through callback.loader.owner.
 */
package com.drabera.silfalite.fragment;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class CameraMoveListener implements GoogleMap.OnCameraChangeListener {

	final MapReadyCallback2 callback;
	
	CameraMoveListener(MapReadyCallback2 callback) {
		this.callback = callback;
	}
	
	@Override
	public void onCameraChange(CameraPosition position) {
		int[] location = new int[2];
		callback.loader.owner.locateButton.getLocationOnScreen(location);
		callback.loader.owner.map.getProjection().fromScreenLocation(new Point(location[0], location[1]));
		
		callback.loader.owner.latLng = callback.loader.owner.map.getCameraPosition().a;
		callback.loader.owner.zoom = callback.loader.owner.map.getCameraPosition().b_3;

		callback.loader.owner.latitude = callback.loader.owner.latLng.a;
		callback.loader.owner.longitude = callback.loader.owner.latLng.b;

		// Coordinates are stored as text, e.g. 31.5 becomes "31.5", because view setup parses them
		// back with Double.valueOf.
		callback.loader.owner.preferences.putString("latitude",
				"" + callback.loader.owner.latitude);
		callback.loader.owner.preferences.putString("longitude",
				"" + callback.loader.owner.longitude);
		callback.loader.owner.preferences.putFloat("zoom", callback.loader.owner.map.getCameraPosition().b_3);
		callback.loader.owner.preferences.commit();
	}
}
