/*
 * Looks up the typed place name off the main thread and moves the map to it. doInBackground asks
 * Geocoder for at most one match. It yields null when cancelled before the lookup, when nothing
 * matches, or on IOException. onPostExecute always hides the overlay and spinner that
 * performSearch showed and clears the field's focus. It moves the camera to the address, at the
 * fragment's current zoom, only when one was found.
 */
package com.drabera.silfalite.fragment;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

class GeocodeTask extends AsyncTask<String, Void, Address> {

	final MapSearchFragment owner;
	
	GeocodeTask(MapSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	protected Address doInBackground(String... searched) {
		if (searched != null) {
			String query = searched[0];

			Geocoder geocoder = new Geocoder(owner.getContext());
	        
	        // Cancellation is checked once, before the lookup. A task cancelled later still
	        // finishes the lookup, but AsyncTask then skips onPostExecute.
	        if (isCancelled()) {
	        	return null;
	        }

	        try {
				List<Address> addresses = geocoder
						.getFromLocationName(query, 1);

				if (addresses != null && !addresses.isEmpty()) {
					return addresses.get(0);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Address address) {
		showResult(address);
	}
	
	protected void showResult(Address address) {
		owner.mapOverlay.setVisibility(View.GONE);
	    owner.progressBar.setVisibility(View.GONE);
	    owner.searchEditText.clearFocus();
	    if (address != null) {
	    	CameraPosition camera = new CameraPosition.Builder()
	    	.target(new LatLng(address.getLatitude(), address.getLongitude()))
	    	.zoom(owner.zoom)
	    	.build();
	    	
	    	owner.map.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
	    }
	}
}
