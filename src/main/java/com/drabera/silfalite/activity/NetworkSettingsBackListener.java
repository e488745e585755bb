/*
 * Handles taps on NetworkSettingsFragment's toolbar back icon by calling b() on whatever the
 * fragment's n() returns.
 */
package com.drabera.silfalite.activity;

import android.view.View;

class NetworkSettingsBackListener implements View.OnClickListener {
    final NetworkSettingsFragment fragment;
    NetworkSettingsBackListener(NetworkSettingsFragment fragment) { this.fragment = fragment; }

    public void onClick(View v) {
        fragment.n().b();
    }
}
