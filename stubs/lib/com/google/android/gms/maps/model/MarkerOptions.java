package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services' MarkerOptions.
 */
public class MarkerOptions {

    public LatLng position;
    public String title;

    /** position. */
    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    /** title. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }
}
