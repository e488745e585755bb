package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services' Marker: the options it was added with, and whether its info window
 * was asked to show.
 */
public class Marker {

    public final MarkerOptions options;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
