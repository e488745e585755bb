package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services' CameraPosition: a = target, b_3 = zoom.
 */
public class CameraPosition {

    public final LatLng a;
    public final float b_3;

    public CameraPosition(LatLng target, float zoom) {
        a = target;
        b_3 = zoom;
    }
}
