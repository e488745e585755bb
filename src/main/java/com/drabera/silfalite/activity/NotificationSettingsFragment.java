/*
 * Builds the per-account notification settings screen. newInstance puts accountId and screenName
 * in a Bundle handed to g(). onCreateView reads the same keys back through getArguments() to build
 * account-scoped SettingsPrefs and point the adapter at that account. The rows cover the master
 * switch, inbox size, per-type switches, vibrate, flash and sound. u() and v() attach and detach a
 * NotificationSettingsListener on accountPrefs, which is why accountPrefs and adapter are
 * package-visible.
 */
package com.drabera.silfalite.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.SettingsAdapter;
import com.drabera.silfalite.listener.ResultCallback;
import com.drabera.silfalite.util.SettingsPrefs;

public class NotificationSettingsFragment extends Fragment {

    public static NotificationSettingsFragment newInstance(long accountId, String screenName) {
        NotificationSettingsFragment notificationFragment = new NotificationSettingsFragment();
        Bundle extras = new Bundle();
        extras.putLong("accountId", accountId);
        extras.putString("screenName", screenName);
        notificationFragment.g(extras);
        return notificationFragment;
    }

    private ResultCallback host;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    SettingsAdapter adapter;

    private String screenName;
    /**
     * Stays -1 when no arguments are present, and that -1 is then passed to SettingsPrefs and
     * selectAccountSettings.
     */
    private long accountId = -1;
    SettingsPrefs accountPrefs; private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new NotificationSettingsListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        Bundle extras = getArguments();
        if (extras != null) {
            accountId = extras.getLong("accountId", -1);
            screenName = extras.getString("screenName");
        }
        // Must be assigned before u() runs, since u() registers the listener on it.
        accountPrefs = new SettingsPrefs(getContext(), accountId);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new NotificationSettingsBackListener(this));
        toolbar.setTitle(R.string.title_activity_notification_settings);
        toolbar.setSubtitle("@"+ screenName);

        recyclerView = (RecyclerView) view.findViewById(R.id.settingsList);

        adapter = new SettingsAdapter(l());
        // Called before any row is added, with the same accountId used for accountPrefs.
        adapter.selectAccountSettings(accountId);
        adapter.setListener(host);
        adapter.addHeader(a(R.string.general_section));
        // Passes "stream_open" as its fourth argument, while every row below passes
        // "notification_open", which is this switch's own key.
        adapter.addSwitch(a(R.string.action_notifications), a(R.string.action_notifications_desc), "notification_open", "stream_open");
        // A maximum of 5 against six labels and six values paired by index, e.g. position 3 is 10;
        // position 0 has a blank label and the value 0.
        adapter.addSeekBar(a(R.string.action_notification_inbox_title), a(R.string.action_notification_inbox_title_desc), "notification_inbox_size", "notification_open", a(R.string.action_inbox_size), 5,
                new String[]{ "", "2", "5", "10", "15", "20" },
                new Integer[]{ 0, 2, 5, 10, 15, 20 });

        adapter.addHeader(a(R.string.action_notifications));
        adapter.addSwitch(a(R.string.action_tweets), null, "notification_tweet", "notification_open");
        adapter.addSwitch(a(R.string.action_direct_messages), null, "notification_message", "notification_open");
        adapter.addSwitch(a(R.string.action_mentions), null, "notification_mention", "notification_open");

        adapter.addHeader(a(R.string.action_notification_preferences_section));
        adapter.addCheckBox(a(R.string.action_vibrate), null, "notification_vibrate", "notification_open");
        adapter.addCheckBox(a(R.string.action_flash_light), null, "notification_flash_light", "notification_open");
        android.support.v4.util.ArrayMap<String, Object> extras2 = new android.support.v4.util.ArrayMap<>();
        extras2.put("userId", accountId);
        // Shows the stored sound title, or the default ringtone text when
        // "notification_sound_title" is absent; extras2 gives the row the account's userId.
        adapter.addButton("settings:secondary:notification:sound", a(R.string.action_notification_sound), accountPrefs.getString("notification_sound_title", null) != null ? accountPrefs.getString("notification_sound_title", null) : a(R.string.default_ringtone), "notification_open", extras2);

        recyclerView.setLayoutManager(new LinearLayoutManager(l()));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.host = context instanceof ResultCallback ? (ResultCallback) context : null;
    }

    @Override
    public void u() {
        super.u();
        // Listens on the account's own preferences rather than TwitterSettingActivity.prefs, so
        // v() must unregister from the same object.
        accountPrefs.registerListener(prefListener);
    }

    @Override
    public void v() {
        super.v();
        accountPrefs.unregisterListener(prefListener);
    }
}
