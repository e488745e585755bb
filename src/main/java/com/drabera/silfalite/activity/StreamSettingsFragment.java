/*
 * Builds one account's streaming and cache settings screen. newInstance stores accountId and
 * screenName in a Bundle handed to g(). onCreateView reads them back, creates account-scoped
 * SettingsPrefs, snapshots the current stream state and fills the adapter. u() and v() attach and
 * detach a StreamSettingsListener on accountPrefs, and that listener reads accountId, accountPrefs
 * and streamOpen from this fragment.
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

public class StreamSettingsFragment extends Fragment {

    public static StreamSettingsFragment newInstance(long accountId, String screenName) {
        StreamSettingsFragment streamFragment = new StreamSettingsFragment();
        Bundle extras = new Bundle();
        extras.putLong("accountId", accountId);
        extras.putString("screenName", screenName);
        streamFragment.g(extras);
        return streamFragment;
    }

    private ResultCallback host;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;

    /**
     * accountId is package-visible for StreamSettingsListener and stays -1 when no arguments are
     * present.
     */
    private String screenName; long accountId = -1;
    SettingsPrefs accountPrefs; private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new StreamSettingsListener(this);
    /**
     * Last known stream state. StreamSettingsListener compares each new value against it and
     * updates it after a real change.
     */
    boolean streamOpen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        Bundle extras = getArguments();
        if (extras != null) {
            accountId = extras.getLong("accountId", -1);
            screenName = extras.getString("screenName");
        }
        accountPrefs = new SettingsPrefs(getContext(), accountId);
        // Initial value of the snapshot, read when the view is created.
        streamOpen = accountPrefs.isStreamOpen();

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new StreamSettingsBackListener(this));
        toolbar.setTitle(a(R.string.action_settings_accounts));
        toolbar.setSubtitle("@" + screenName);

        recyclerView = (RecyclerView) view.findViewById(R.id.settingsList);

        // Localized unit words, joined to numbers with a space to form the seek bar labels below.
        String min = a(R.string.minute), hour = a(R.string.hour), day = a(R.string.day);

        adapter = new SettingsAdapter(l());
        adapter.selectAccountSettings(accountId);
        adapter.setListener(host);
        adapter.addHeader(a(R.string.general_section));
        adapter.addSwitch(a(R.string.action_stream), null, "stream_open", null);
        adapter.addCheckBox(a(R.string.action_stream_keep_alive), a(R.string.action_stream_keep_alive_desc), "stream_keep_alive", "stream_open");
        // Passes "stream_keep_alive" as its fourth argument. A maximum of 10 against eleven labels
        // and minute values paired by index, e.g. position 9 pairs the one-hour label with 60.
        adapter.addSeekBar(a(R.string.action_stream_auto_update), a(R.string.action_stream_auto_update_desc), "stream_auto_update", "stream_keep_alive", a(R.string.action_user_activity), 10,
                new String[]{ 1 +" "+min, 2 +" "+min, 3 +" "+min, 4 +" "+min, 5 +" "+min, 10 +" "+min, 15 +" "+min, 20 +" "+min, 30 +" "+min, 1 +" "+hour, 2 +" "+hour },
                new Integer[]{ 1, 2, 3, 4, 5, 10, 15, 20, 30, 60, 120 });
        android.support.v4.util.ArrayMap<String, Object> extras2 = new android.support.v4.util.ArrayMap<>();
        // Shared by the notifications button and the cache clear button, so both carry userId and
        // screenName.
        extras2.put("userId", accountId); extras2.put("screenName", screenName);
        // Its extras match the two values that NotificationSettingsFragment.newInstance takes.
        adapter.addButton("settings:secondary:notification", a(R.string.action_notifications), a(R.string.action_stream_manage_desc), "stream_open", extras2);

        adapter.addHeader(a(R.string.action_cache_section));
        // A maximum of 7 against eight labels and minute values paired by index, e.g. position 5
        // pairs the twelve-hour label with 720 (12 × 60). Position 0 has a blank label and the
        // value 1.
        adapter.addSeekBar(a(R.string.action_cache_auto_clear_time), a(R.string.action_cache_auto_clear_time_desc), "cache_defragement_time", null, a(R.string.action_purge_cache), 7,
                new String[]{"", 10 +" "+min, 15 +" "+min, 30 +" "+min, 1 +" "+hour, 12 +" "+hour, 1 +" "+day, 2 +" "+day },
                new Integer[]{ 1, 10, 15, 30, 60, 720, 1440, 2880 });
        adapter.addButton("settings:secondary:network:cache:clear", a(R.string.action_cache_clear), a(R.string.action_cache_clear_desc), null, extras2);

        recyclerView.setLayoutManager(new LinearLayoutManager(l()));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.host = context instanceof ResultCallback ? (ResultCallback) context : null;
    }

    /**
     * Registers on the account's preferences after the superclass call; v() must remove the same
     * prefListener from the same accountPrefs.
     */
    @Override
    public void u() {
        super.u();
        accountPrefs.registerListener(prefListener);
    }

    @Override
    public void v() {
        super.v();
        accountPrefs.unregisterListener(prefListener);
    }
}
