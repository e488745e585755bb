/*
 * Handles taps on NotificationSettingsFragment's toolbar back icon by calling b() on whatever the
 * fragment's n() returns.
 */
package com.drabera.silfalite.activity;

import android.view.View;

class NotificationSettingsBackListener implements View.OnClickListener {
    final NotificationSettingsFragment fragment;
    NotificationSettingsBackListener(NotificationSettingsFragment fragment) { this.fragment = fragment; }

    public void onClick(View v) {
        fragment.n().b();
    }
}
