package com.google.android.gms.maps;

/**
 * Stand-in for Play services' UiSettings: keeps the two switches the app sets (most likely zoom
 * controls and compass); nothing is drawn.
 */
public class UiSettings {

    public boolean zoomControls, compass;

    /** setZoomControlsEnabled. */
    public void a(boolean enabled) {
        zoomControls = enabled;
    }

    /** setCompassEnabled. */
    public void b(boolean enabled) {
        compass = enabled;
    }
}
