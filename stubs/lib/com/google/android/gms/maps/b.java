package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Play services' CameraUpdateFactory (obfuscated name b).
 */
public class b {

    /** newCameraPosition. */
    public static a a(CameraPosition position) {
        return new a(position);
    }
}
