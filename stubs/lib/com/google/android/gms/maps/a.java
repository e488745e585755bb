package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Play services' CameraUpdate (obfuscated name a): the position to move to.
 */
public class a {

    final CameraPosition position;

    a(CameraPosition position) {
        this.position = position;
    }
}
