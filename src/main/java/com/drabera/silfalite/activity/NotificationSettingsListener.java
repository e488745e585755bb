/*
 * Preference listener that clears the stored notification sound for NotificationSettingsFragment's
 * account and refreshes its list.
 */
package com.drabera.silfalite.activity;

import android.content.SharedPreferences;

class NotificationSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final NotificationSettingsFragment fragment;
    NotificationSettingsListener(NotificationSettingsFragment fragment) { this.fragment = fragment; }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Both flags default to true, so a missing key counts as on. Clearing happens if either
        // one reads false, e.g. streaming off with notifications still on also clears.
        if ("notification_open".equals(key) || "stream_open".equals(key)) {
            // Forget the chosen sound once notifications or streaming are turned off.
            if (!sharedPreferences.getBoolean("notification_open", true) || !sharedPreferences.getBoolean("stream_open", true)) {
                fragment.accountPrefs.removeKeys("notification_sound_index", "notification_sound_title", "notification_sound_url");
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
