package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Play services' GoogleMap.OnCameraChangeListener (obfuscated name e).
 */
public interface e {

    void a(CameraPosition position);
}
