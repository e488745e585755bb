/*
 * Reports the map centre to the host when the locate button is clicked. It reverse-geocodes the
 * camera target. Only if a match comes back does it save latitude, longitude and zoom to
 * preferences and fill the Bundle with latLng text, latitude, longitude, a maps link and, when
 * available, a location line. With no match or an IOException, an empty Bundle is still delivered
 * to resultListener, followed by the fragment's a().
 */
package com.drabera.silfalite.fragment;

import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.util.List;

class LocateClickListener implements View.OnClickListener {

	final MapReadyCallback2 callback;
	
	LocateClickListener(MapReadyCallback2 callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		Bundle result = new Bundle();

		try {
			callback.loader.owner.latLng = callback.loader.owner.map.getCameraPosition().a;
	        List<Address> addresses = callback.loader.owner.geocoder.getFromLocation(
	        		callback.loader.owner.latLng.a,
	        		callback.loader.owner.latLng.b, 1);
	        
	        if (addresses != null && !addresses.isEmpty()) {

				callback.loader.owner.preferences.putString("latitude",
						"" + callback.loader.owner.latLng.a);
				callback.loader.owner.preferences.putString("longitude",
						"" + callback.loader.owner.latLng.b);
				callback.loader.owner.preferences
						.putFloat("zoom", callback.loader.owner.map.getCameraPosition().b_3);
				
				callback.loader.owner.preferences.commit();
				
	        	
	        	String address = null;
	            
	        	// getMaxAddressLineIndex() above zero means at least two lines (index 1 for two),
	        	// so getAddressLine(1) exists. A one-line address leaves address null and omits
	        	// the location key.
	        	if (addresses.get(0).getMaxAddressLineIndex() > 0) {
	        		addresses.get(0).getAddressLine(0);
	        		address = addresses.get(0).getAddressLine(1);
	        	}

	        	addresses.get(0).getFeatureName();
	        	addresses.get(0).getThoroughfare();
	        	
	        	// For example, 31.5 and -120.25 give "31.5 , -120.25". The same text goes into
	        	// latLng and, encoded, the link query.
	        	String latLng = String.valueOf(callback.loader.owner.latLng.a)
	        			+ " , "
						+ String.valueOf(callback.loader.owner.latLng.b);
	        	
	            if (address != null) {
	                result.putString("location", address);
	            }

	            result.putString("latLng", latLng);
	            result.putDouble("latitude", callback.loader.owner.latLng.a);
	            result.putDouble("longitude", callback.loader.owner.latLng.b);
	            result.putString("link", "http://maps.google.com/maps?q=" + Uri.encode(latLng));
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}

		// With no resultListener, nothing is delivered and a() is not called.
		if (callback.loader.owner.resultListener != null) {
			callback.loader.owner.resultListener.onResult(result);
			callback.loader.owner
			.a();
		}
	}
	
}
