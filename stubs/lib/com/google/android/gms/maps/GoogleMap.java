package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' GoogleMap. Nothing is drawn; it keeps the camera, the markers and
 * the settings the app gives it.
 */
public class GoogleMap {

    /**
     * Stand-in for Play services' GoogleMap.OnCameraChangeListener.
     */
    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    public final List<Marker> markers = new ArrayList<Marker>();
    public final UiSettings uiSettings = new UiSettings();
    public boolean myLocationEnabled;
    OnCameraChangeListener cameraListener;

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The camera change listener hears of every move. */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(this);
    }
}
