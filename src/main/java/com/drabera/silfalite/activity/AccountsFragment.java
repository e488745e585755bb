/*
 * Builds the account list screen. onAttach keeps the hosting context as a ResultCallback.
 * onCreateView then inflates the shared settings layout, wires the back arrow to
 * AccountsBackListener and fills a SettingsAdapter with a header plus one button per stored
 * account. Each account button carries that account's userId and screenName in an extras map, and
 * the adapter uses the host captured earlier as its listener.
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
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterUser;

public class AccountsFragment extends Fragment {

    public static AccountsFragment newInstance() {
        AccountsFragment navigationFragment = new AccountsFragment();
        return navigationFragment;
    }

    /**
     * Null when the attached context does not implement ResultCallback; onAttach runs before
     * onCreateView, so the value is already set when the adapter receives it.
     */
    private ResultCallback host;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new AccountsBackListener(this));
        toolbar.setTitle(a(R.string.action_settings_account));

        recyclerView = (RecyclerView) view.findViewById(R.id.settingsList);

        adapter = new SettingsAdapter(l()); adapter.setListener(host);
        adapter.addHeader(a(R.string.general_section));
        for (TwitterAccount account : TwitterAccount.getAllAccounts()) {
            // Looks up the account's own profile by passing its userId as both arguments; an
            // account with no stored profile gets no row.
            TwitterUser user = TwitterUser.findByAccountAndUser(account.userId, account.userId);
            if (user != null) {
                android.support.v4.util.ArrayMap<String, Object> extras = new android.support.v4.util.ArrayMap<>();
                extras.put("userId", account.userId); extras.put("screenName", user.screenName);
                // The title is the display name and the subtitle the handle, e.g. screenName "abc"
                // shows as "@abc". Every account row shares one action key and is told apart only
                // by its extras.
                adapter.addButton("settings:secondary:system:account:settings", user.name, "@"+ user.screenName, null, extras);
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(l()));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.host = context instanceof ResultCallback ? (ResultCallback) context : null;
    }
}
