package com.google.android.gms.maps;

/**
 * Stand-in for Play services' OnMapReadyCallback (obfuscated name j).
 */
public interface j {

    void a(GoogleMap map);
}
