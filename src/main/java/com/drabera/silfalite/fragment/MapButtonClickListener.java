/*
 * Listener for the map's locate button; each click calls the fragment's a() method and nothing
 * else.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class MapButtonClickListener implements View.OnClickListener {

    final MapFragment fragment;


    MapButtonClickListener(MapFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.a();
    }

}
