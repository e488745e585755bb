/*
 * Handles taps on SystemSettingsFragment's toolbar back icon by calling finish() on the fragment's
 * l() result, unlike the other settings screens, which call n().b().
 */
package com.drabera.silfalite.activity;

import android.view.View;

class SystemSettingsBackListener implements View.OnClickListener {
    final SystemSettingsFragment fragment;
    SystemSettingsBackListener(SystemSettingsFragment fragment) { this.fragment = fragment; }

    public void onClick(View v) {
        fragment.l().finish();
    }
}
