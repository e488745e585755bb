/*
 * Preference listener that pushes one account's stream settings into TwitterAccount as they
 * change, keyed by the fragment's accountId.
 */
package com.drabera.silfalite.activity;

import android.content.SharedPreferences;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.receiver.TwitterStreamReceiver;

class StreamSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final StreamSettingsFragment fragment;
    StreamSettingsListener(StreamSettingsFragment fragment) { this.fragment = fragment; }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("stream_open".equals(key)) {
            // The stream flag is mirrored into "notification_open" and committed, so turning
            // streaming off also turns notifications off for this account.
            boolean streamOpen = fragment.accountPrefs.getBoolean("stream_open", false);
            TwitterAccount.setStreaming(fragment.accountId, streamOpen);
            fragment.accountPrefs.putBoolean("notification_open", streamOpen).commit();
            // The restart broadcast is sent only on a real change. With the snapshot true,
            // switching off sends one broadcast and stores false, and a repeated false event sends
            // none.
            if (fragment.streamOpen != streamOpen) {
                fragment.streamOpen = streamOpen; TwitterStreamReceiver.sendRestartBroadcast(fragment.getContext());
            }
        }
        if ("stream_keep_alive".equals(key)) {
            TwitterAccount.setStreamKeepAlive(fragment.accountId, sharedPreferences.getBoolean("stream_keep_alive", false));
        }
        if ("stream_auto_update".equals(key)) {
            // Falls back to 1 when unset, which is the smallest auto-update value the seek bar
            // offers.
            TwitterAccount.setStreamAutoUpdateTime(fragment.accountId, sharedPreferences.getInt("stream_auto_update", 1));
        }
    }
}
