package com.google.android.gms.maps;

/**
 * Stand-in for Play services' UiSettings: keeps the two switches the app sets (most likely zoom
 * controls and compass); nothing is drawn.
 */
public class UiSettings {

    public boolean zoomControls, compass;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
