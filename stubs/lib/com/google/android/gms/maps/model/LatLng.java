package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services' LatLng: a = latitude, b = longitude.
 */
public class LatLng {

    public final double a, b;

    public LatLng(double latitude, double longitude) {
        a = latitude;
        b = longitude;
    }
}
