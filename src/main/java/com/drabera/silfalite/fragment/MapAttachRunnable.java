/*
 * Delayed task posted by MapFragment. It passes the fragment's SupportMapFragment, R.id.map and
 * the tag "map" through o().a().a(...).b(), the same tag MapFragment.u() checks, and then requests
 * the map with getMapAsync.
 */
package com.drabera.silfalite.fragment;

import com.drabera.silfalite.R;

class MapAttachRunnable implements Runnable {

    final MapFragment fragment;


    MapAttachRunnable(MapFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.o().a()
                    .a(R.id.map, fragment.mapCallback, "map")
                    .b();

        fragment.mapCallback.getMapAsync(new MapReadyCallback(this));
    }
}
