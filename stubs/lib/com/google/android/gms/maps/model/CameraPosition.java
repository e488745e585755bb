package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services' CameraPosition: a = target, b_3 = zoom.
 */
public class CameraPosition {

    public final LatLng a;
    public final float b_3;

    /**
     * A null target is kept here; Play services throws instead.
     */
    public CameraPosition(LatLng target, float zoom) {
        a = target;
        b_3 = zoom;
    }

    /**
     * Stand-in for Play services' CameraPosition.Builder.
     */
    public static class Builder {

        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * Without target(), builds with a null target.
         */
        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
