/*
 * Builds the display settings screen from one SettingsAdapter: a header, three buttons, a font
 * size seek bar, three checkboxes and a language button. The three buttons show the current theme,
 * tweet style and avatar shape as subtitles, read from TwitterSettingActivity.prefs. The back
 * arrow goes through DisplaySettingsBackListener, and the adapter's listener is the ResultCallback
 * host captured in onAttach. Subtitles are computed once, when the view is created.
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

public class DisplaySettingsFragment extends Fragment {

    public static DisplaySettingsFragment newInstance() {
        DisplaySettingsFragment displayFragment = new DisplaySettingsFragment();
        return displayFragment;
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
        toolbar.setNavigationOnClickListener(new DisplaySettingsBackListener(this));
        toolbar.setTitle(a(R.string.title_activity_display_settings));

        recyclerView = (RecyclerView) view.findViewById(R.id.settingsList);

        adapter = new SettingsAdapter(l());
        adapter.setListener(host);
        adapter.addHeader(a(R.string.general_section));
        // The fourth argument is null on every row here, whereas other settings screens pass the
        // key of a switch or checkbox in that position.
        adapter.addButton("settings:secondary:display:theme", a(R.string.action_theme_style), TwitterSettingActivity.prefs.getThemeName(getContext()), null);
        adapter.addButton("settings:secondary:display:tweet", a(R.string.action_tweets), TwitterSettingActivity.prefs.getTweetStyleLabel(getContext()), null);
        adapter.addButton("settings:secondary:display:avatar", a(R.string.action_avatar_style), TwitterSettingActivity.prefs.getAvatarShapeLabel(getContext()), null);
        // Stored under "font_size" with a maximum of 8. The label and value arrays each hold nine
        // entries, so positions 0 to 8 pair by index, e.g. position 5 pairs "120%" with 1.2F.
        // Entry 0 has a blank label and the value 1F, the same scale as "100%".
        adapter.addSeekBar(a(R.string.action_font_size), null, "font_size", null, a(R.string.action_font_sizes), 8,
                new String[]{"", "80%", "90%", "100%", "110%", "120%", "130%", "140%", "150%"},
                new Float[]{ 1F, .8F, .9F, 1F, 1.1F, 1.2F, 1.3F, 1.4F, 1.5F });
        adapter.addCheckBox(a(R.string.action_tweets_quick), a(R.string.action_tweets_quick_desc), "tweets_quick_menu", null);
        adapter.addCheckBox(a(R.string.action_hide_avatar), a(R.string.action_hide_avatar_desc), "hide_avatar", null);
        adapter.addCheckBox(a(R.string.action_hide_photos), a(R.string.action_hide_photos_desc), "hide_photos_preview", null);
        adapter.addButton("settings:secondary:display:lang", a(R.string.action_language), TwitterSettingActivity.prefs.getLanguageLabel(getContext()), null);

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
