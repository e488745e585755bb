package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Play services' Projection. With no map drawn, every screen point maps to the camera
 * target.
 */
public class Projection {

    final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        return map.camera.a;
    }
}
