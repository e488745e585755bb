package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services' CameraPosition.Builder (obfuscated name c).
 */
public class c {

    private LatLng target;
    private float zoom;

    /** target. */
    public c a(LatLng target) {
        this.target = target;
        return this;
    }

    /** zoom. */
    public c a(float zoom) {
        this.zoom = zoom;
        return this;
    }

    /** build. */
    public CameraPosition a() {
        return new CameraPosition(target, zoom);
    }
}
