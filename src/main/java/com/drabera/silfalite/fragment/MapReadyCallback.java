/*
 * Receives the GoogleMap from getMapAsync, stores it on the MapFragment, turns on zoom controls
 * and the compass, and centres on one place with a titled marker. A geo string is used when
 * present; otherwise the location name is geocoded and the first of up to 10 matches is taken. The
 * progress bar is hidden at the end whether or not a place was found.
 */
package com.drabera.silfalite.fragment;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class MapReadyCallback implements OnMapReadyCallback {

    final MapAttachRunnable task;


    MapReadyCallback(MapAttachRunnable task)
    {
        this.task = task;
    }

    @Override
    public void onMapReady(GoogleMap map) {

        // task.fragment is the MapFragment that posted the attach run; the map is kept in its map
        // field.
        task.fragment.map = map;
        task.fragment.map.getUiSettings().setZoomControlsEnabled(true);
        task.fragment.map.getUiSettings().setCompassEnabled(true);
        LatLng latLng;
        CameraPosition position;

        if (task.fragment.geoString != null){

            // geo string holds "latitude,longitude"
            String[] output = task.fragment.geoString.split(",");
            // For "52.52,13.40", latitude becomes 52.52 and longitude 13.40, and both are written
            // back to the fragment's fields. Anything after a second comma is ignored.
            task.fragment.latitude = Double.valueOf(output[0]);
            task.fragment.longitude = Double.valueOf(output[1]);

            latLng = new LatLng(task.fragment.latitude, task.fragment.longitude);
            // The marker title is the location string, which can be null when only a geo string
            // was passed. showInfoWindow opens the label at once.
            task.fragment.map.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(task.fragment.location)).showInfoWindow();

            position = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(task.fragment.zoom).build();

            task.fragment.map.moveCamera(CameraUpdateFactory.newCameraPosition(position));

        } else if (task.fragment.location != null){

            try {

                // getFromLocationName runs synchronously inside this callback.
                Geocoder g = new Geocoder(task.fragment.l(), Locale.getDefault());

                // At most 10 matches are requested; only the first one is used.
                List<Address> foundGeocode = g.getFromLocationName(task.fragment.location, 10);

                // Checks if the search has found any results
                if (foundGeocode != null && !foundGeocode.isEmpty()) {

                    Address address = foundGeocode.get(0);

                    latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    task.fragment.map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(task.fragment.location)).showInfoWindow();

                    position = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(task.fragment.zoom).build();

                    task.fragment.map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
                }

            } catch (IOException e) {
                // On an IOException no marker is added and the camera is not moved.
                e.printStackTrace();
            }
        }

        // Also reached when neither geoString nor location is set.
        task.fragment.progressBar.setVisibility(View.GONE);

    }
}
