/*
 * Handles taps on StreamSettingsFragment's toolbar back icon by calling b() on the fragment's n()
 * result.
 */
package com.drabera.silfalite.activity;

import android.view.View;

class StreamSettingsBackListener implements View.OnClickListener {
    final StreamSettingsFragment fragment;
    StreamSettingsBackListener(StreamSettingsFragment fragment) { this.fragment = fragment; }

    public void onClick(View v) {
        fragment.n().b();
    }
}
