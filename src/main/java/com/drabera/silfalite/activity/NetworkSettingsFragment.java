/*
 * Builds the network settings screen in three sections (proxy and browser, sleep hours, timeline
 * tweet limit) and keeps sleep alarms in step with preference changes. Row subtitles are read from
 * TwitterSettingActivity.prefs once, in onCreateView. u() registers a NetworkSettingsListener on
 * those prefs and v() removes it. While it is registered, changes to the sleep keys call
 * applySleepSettings, which schedules or cancels alarms through TwitterStreamReceiver.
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
import com.drabera.silfalite.receiver.TwitterStreamReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NetworkSettingsFragment extends Fragment {

    public static NetworkSettingsFragment newInstance() {
        NetworkSettingsFragment networkFragment = new NetworkSettingsFragment();
        return networkFragment;
    }

    private ResultCallback host;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;
    /**
     * Created along with the fragment, so the same instance is passed to both registerListener and
     * unregisterListener.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new NetworkSettingsListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new NetworkSettingsBackListener(this));
        toolbar.setTitle(a(R.string.title_activity_network_settings));

        recyclerView = (RecyclerView) view.findViewById(R.id.settingsList);

        adapter = new SettingsAdapter(l());
        adapter.setListener(host);
        adapter.addHeader(a(R.string.action_network_section));
        adapter.addCheckBox(a(R.string.action_connect_proxy), null, "http_proxy_open", null);
        // Both proxy rows pass "http_proxy_open", the key of the proxy checkbox above them, as
        // their fourth argument.
        adapter.addButton("settings:secondary:network:proxy:host", a(R.string.action_proxy_host), TwitterSettingActivity.prefs.getString("http_proxy_host", a(R.string.default_proxy_host)), "http_proxy_open");
        // The stored port is shown only when it is positive. A missing value reads as -1 and falls
        // back to the default port text, so 8080 shows "8080" while 0 or -1 shows the default. The
        // leading "" turns either branch into a String.
        adapter.addButton("settings:secondary:network:proxy:post", a(R.string.action_proxy_port), ""+(TwitterSettingActivity.prefs.getInt("http_proxy_port", -1) > 0 ? TwitterSettingActivity.prefs.getInt("http_proxy_port", -1) : a(R.string.default_proxy_port)), "http_proxy_open");
        adapter.addCheckBox(a(R.string.action_internal_browser), a(R.string.action_internal_browser_desc), "internal_browser", null);

        adapter.addHeader(a(R.string.action_sleep_section));
        adapter.addSwitch(a(R.string.action_sleep), a(R.string.action_sleep_desc), "sleep_open", null);
        // "hh:mm a" gives a 12-hour time with an AM/PM marker, e.g. the defaults 21 and 30 format
        // as 09:30 PM in an English locale.
        Calendar calendar1 = Calendar.getInstance(); SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        calendar1.setTimeInMillis(System.currentTimeMillis());
        // Only the hour and minute are replaced on today's date; the date and seconds do not
        // appear in the formatted text.
        calendar1.set(Calendar.HOUR_OF_DAY, TwitterSettingActivity.prefs.getInt("sleep_from_hour", 21));
        calendar1.set(Calendar.MINUTE, TwitterSettingActivity.prefs.getInt("sleep_from_minute", 30));
        String startTime = formatter.format(calendar1.getTime());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(System.currentTimeMillis());
        calendar2.set(Calendar.HOUR_OF_DAY, TwitterSettingActivity.prefs.getInt("sleep_to_hour", 7));
        calendar2.set(Calendar.MINUTE, TwitterSettingActivity.prefs.getInt("sleep_to_minute", 30));
        String endTime = formatter.format(calendar2.getTime());
        adapter.addButton("settings:secondary:network:sleep:start", a(R.string.action_sleep_start), startTime, "sleep_open");
        adapter.addButton("settings:secondary:network:sleep:end", a(R.string.action_sleep_end), endTime, "sleep_open");

        adapter.addHeader(a(R.string.action_tweets_limit_section));
        // A maximum of 4 against five labels and five values, so positions 0 to 4 pair by index,
        // e.g. position 2 is 100.
        adapter.addSeekBar(a(R.string.action_tweets), a(R.string.action_tweets_limit_desc), "timeline_tweets_limit", null, a(R.string.action_tweets), 4,
                new String[]{ "20", "50", "100", "150", "200" },
                new Integer[]{ 20, 50, 100, 150, 200 });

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
     * Registers prefListener after the superclass call. v() removes the same listener, so it
     * receives changes only between the two calls.
     */
    @Override
    public void u() {
        super.u();
        TwitterSettingActivity.prefs.registerListener(prefListener);
    }

    @Override
    public void v() {
        super.v();
        TwitterSettingActivity.prefs.unregisterListener(prefListener);
    }

    // Schedules the sleep start/end alarms when sleep mode is on, cancels them otherwise.
    void applySleepSettings(boolean sleep) {
        if (sleep) {
            // These strings only decide whether each alarm is scheduled. The times themselves come
            // from getSleepFromTimestamp and getSleepToTimestamp, and a missing start or end skips
            // just that alarm.
            String startDate = TwitterSettingActivity.prefs.getString("sleep_from", null);
            String endDate = TwitterSettingActivity.prefs.getString("sleep_to", null);
            if (startDate != null) TwitterStreamReceiver.scheduleAlarm(getContext(), "intent.twitter.action.SLEEP_START", TwitterSettingActivity.prefs.getSleepFromTimestamp());
            if (endDate != null) TwitterStreamReceiver.scheduleAlarm(getContext(), "intent.twitter.action.SLEEP_END", TwitterSettingActivity.prefs.getSleepToTimestamp());
        } else {
            // Both cancel calls run unconditionally, whether or not the stored times exist.
            TwitterStreamReceiver.cancelAlarm(getContext(), "intent.twitter.action.SLEEP_START");
            TwitterStreamReceiver.cancelAlarm(getContext(), "intent.twitter.action.SLEEP_END");
        }
    }
}
