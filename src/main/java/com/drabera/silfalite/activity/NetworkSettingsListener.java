/*
 * Preference listener for NetworkSettingsFragment that ignores every key except "sleep_open",
 * "sleep_from" and "sleep_to", and re-runs applySleepSettings on those.
 */
package com.drabera.silfalite.activity;

import android.content.SharedPreferences;

class NetworkSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final NetworkSettingsFragment fragment;
    NetworkSettingsListener(NetworkSettingsFragment fragment) { this.fragment = fragment; }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("sleep_open".equals(key) || "sleep_from".equals(key) || "sleep_to".equals(key)) {
            // Reads the switch from TwitterSettingActivity.prefs rather than the passed instance;
            // a missing value counts as off and cancels both alarms.
            fragment.applySleepSettings(TwitterSettingActivity.prefs.getBoolean("sleep_open", false));
        }
    }
}
