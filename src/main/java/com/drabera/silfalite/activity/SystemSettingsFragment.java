/*
 * Builds the top-level settings screen. onCreateView inflates the shared layout, attaches an empty
 * SettingsAdapter to the list and then calls buildItems to add the rows. The rows lead to
 * accounts, network, display, rate, feedback and about entries, each with its own action key. The
 * adapter's listener is the ResultCallback host taken from onAttach, and the back arrow uses
 * SystemSettingsBackListener.
 */
package com.drabera.silfalite.activity;

import android.content.Context;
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

public class SystemSettingsFragment extends Fragment {

    public static SystemSettingsFragment newInstance() {
        SystemSettingsFragment systemFragment = new SystemSettingsFragment();
        return systemFragment;
    }

    private ResultCallback host;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new SystemSettingsBackListener(this));
        toolbar.setTitle(a(R.string.title_activity_settings));

        recyclerView = (RecyclerView) view.findViewById(R.id.settingsList);

        adapter = new SettingsAdapter(l());
        adapter.setListener(host);

        recyclerView.setLayoutManager(new LinearLayoutManager(l()));
        recyclerView.setAdapter(adapter);

        // Rows are added only after the adapter is attached to the RecyclerView, and the list ends
        // with adapter.notifyDataSetChanged().
        buildItems();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.host = context instanceof ResultCallback ? (ResultCallback) context : null;
    }

    /**
     * Rows appear in call order, so each header must be added before the buttons of its section.
     */
    private void buildItems() {
        adapter.addHeader(a(R.string.general_section));
        adapter.addButton("settings:secondary:system:account", a(R.string.action_settings_accounts), a(R.string.action_settings_accounts_desc), null);
        adapter.addHeader(a(R.string.action_general_settings_section));
        adapter.addButton("settings:secondary:system:network", a(R.string.title_activity_network_settings), a(R.string.action_network_desc), null);
        adapter.addButton("settings:secondary:system:display", a(R.string.title_activity_display_settings), a(R.string.action_display_desc), null);
        adapter.addHeader(a(R.string.action_system_settings_section));
        // Rate and feedback use the five-argument addButton with null extras; the other buttons
        // here use the four-argument form.
        adapter.addButton("settings:secondary:system:rate", a(R.string.action_rate_app), a(R.string.action_rate_app_desc), null, null);
        adapter.addButton("settings:secondary:system:feedback", a(R.string.action_send_feedback), a(R.string.action_send_feedback_desc), null, null);
        // This is the only button with a null action key. Its subtitle is the app_version text
        // with "1.0" appended directly, with no separator.
        adapter.addButton(null, a(R.string.title_activity_about), a(R.string.app_version) + "1.0", null);
        // The other settings screens add all their rows before setAdapter and make no such call.
        adapter.notifyDataSetChanged();
    }
}
