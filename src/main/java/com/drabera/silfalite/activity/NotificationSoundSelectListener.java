/*
 * Records the notification sound picked in a settings dialog. The index and title are always
 * stored, and titles and uris are parallel lists read at the dialog position. For any item after
 * the first, the sound's URI is also stored and played once as a preview.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

import com.drabera.silfalite.util.SettingsPrefs;

import java.util.ArrayList;

class NotificationSoundSelectListener implements DialogInterface.OnClickListener {

    final TwitterSettingActivity activity;

    final SettingsPrefs preferences;
    final ArrayList titles;
    final ArrayList uris;

    NotificationSoundSelectListener(TwitterSettingActivity activity, SettingsPrefs settings, ArrayList soundTitles, ArrayList soundUris) {
        this.activity = activity;
        preferences = settings;
        titles = soundTitles;
        uris = soundUris;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preferences.putInt("notification_sound_index", which);
        preferences.putString("notification_sound_title", (String) titles.get(which));

        // Index 0 gets no URI and no preview, so any notification_sound_url stored earlier is left
        // as it was.
        if (which > 0) {
            preferences.putString("notification_sound_url", (String) uris.get(which));
            RingtoneManager.getRingtone(activity.getApplicationContext(), Uri.parse((String) uris.get(which))).play();
        }
    }
}
