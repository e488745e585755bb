package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' GoogleMap (obfuscated name c). Nothing is drawn; it keeps the
 * camera, the markers and the settings the app gives it.
 */
public class c {

    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    public final List<Marker> markers = new ArrayList<Marker>();
    public final UiSettings uiSettings = new UiSettings();
    public boolean myLocationEnabled;
    e cameraListener;

    /** getCameraPosition. */
    public CameraPosition a() {
        return camera;
    }

    /** moveCamera: the camera change listener hears of every move. */
    public void a(CameraUpdate update) {
        camera = update.position;
        if (cameraListener != null) {
            cameraListener.a(camera);
        }
    }

    /** addMarker. */
    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** setMyLocationEnabled. */
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** setOnCameraChangeListener. */
    public void a(e listener) {
        cameraListener = listener;
    }

    /** getUiSettings. */
    public UiSettings b() {
        return uiSettings;
    }

    /** getProjection. */
    public Projection c() {
        return new Projection(this);
    }
}
