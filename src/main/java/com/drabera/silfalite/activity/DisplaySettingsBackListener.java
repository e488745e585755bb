/*
 * Handles taps on DisplaySettingsFragment's toolbar back icon by calling b() on whatever the
 * fragment's n() returns.
 */
package com.drabera.silfalite.activity;

import android.view.View;

class DisplaySettingsBackListener implements View.OnClickListener {
    final DisplaySettingsFragment fragment;
    DisplaySettingsBackListener(DisplaySettingsFragment fragment) { this.fragment = fragment; }

    public void onClick(View v) {
        fragment.n().b();
    }
}
