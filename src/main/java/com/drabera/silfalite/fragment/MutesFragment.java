/*
 * Shows a user's mutes in four pager tabs. Tab index i maps to mute type muteTypes[i] and to
 * cursorAdapters[i]. The toolbar opens add dialogs, and the sync action asks TwitterUserService
 * for the muted and no-retweet lists. The small listener classes call addMute, confirmRemove and
 * refreshCursor, which change the database and then requery a tab. For types 1 and 3 those changes
 * also go to TwitterActionService through the shared actionIntent. That intent exists only after
 * registerReceivers runs and until v() clears it, so any request sent outside that window has no
 * intent to use.
 */
package com.drabera.silfalite.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.MutesCursorAdapter;
import com.drabera.silfalite.adapter.SearchAdapter;
import com.drabera.silfalite.listener.ContentCallback;
import com.drabera.silfalite.model.TwitterMutes;
import com.drabera.silfalite.service.TwitterActionService;
import com.drabera.silfalite.service.TwitterUserService;
import com.drabera.silfalite.widget.TwitterSearchEditText;

import java.util.ArrayList;

public class MutesFragment extends BaseMutesFragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Stays null unless the attached context implements ContentCallback, so every use must check
     * for null.
     */
    ContentCallback accountFragmentHost;
    ViewPager pager;

    /**
     * Stays -1 until onCreateView reads the "accountId" argument, and is also -1 when that
     * argument is missing.
     */
    long accountId = -1;
    /**
     * Index of the selected tab, kept by TabChangeListener. Callers use it for muteTypes and
     * cursorAdapters, so it must stay between 0 and 3.
     */
    int currentTab = 0;

    /**
     * One Intent is reused for every mute request, so each call overwrites the extras of the
     * previous one.
     */
    private Intent actionIntent;
    /**
     * The accountId extra is set once in registerReceivers. The sync action overwrites only
     * cursor, method and request.
     */
    private Intent userIntent;
    /**
     * Null means not registered. v() unregisters the receiver and sets it back to null.
     */
    private BroadcastReceiver stateReceiver = null;
    private BroadcastReceiver userActionReceiver = null;

    /**
     * Filled in muteTypes order, so element i holds the cursor for tab i.
     */
    ArrayList<MutesCursorAdapter> cursorAdapters = new ArrayList<MutesCursorAdapter>();

    // Mute type of each pager tab
    private int[] muteTypes = new int[] { 0, 1, 2, 3 };

    /**
     * Shown when a sync starts. It is dismissed by StateReceiver on state 1, or in v().
     */
    ProgressDialog progressDialog;
    /**
     * Stored under "isFragmentHidden" in e() and read back in onCreateView.
     */
    private boolean fragmentHidden;

    /**
     * Refresh mute cursors in the pager adapter.
     */
    final void refreshCursors() {
        // The loop bound is the list size, so a partly built list is still safe to walk.
        if (cursorAdapters != null)
            for (int i = 0; i < cursorAdapters.size(); i++) {
                cursorAdapters.get(i).changeCursor(TwitterMutes
                        .queryByType(accountId, muteTypes[i]));
            }
    }

    /**
     * Create new instance of mutes fragment with a selected account Id.
     */
    public static MutesFragment newInstance(long accountId) {
        MutesFragment m = new MutesFragment();

        Bundle arguments = new Bundle();
        arguments.putLong("accountId", accountId);

        m.g(arguments);
        return m;
    }

    /**
     * Save a new mute to the database.
     */
    void addMute(int position, String value) {
        // The tab position picks the type, for example position 3 gives type 3.
        final int type = muteTypes[position];
        // Looking up account, keyword and type first means adding a keyword that already exists
        // updates and re-enables that row instead of inserting a second one.
        TwitterMutes t = TwitterMutes.findByAccountKeywordType(accountId,
                value, type);
        if (t == null)
            t = new TwitterMutes();

        t.accountId = accountId;
        t.keyword = value;
        // Always enabled, even when the row found above had been switched off.
        t.enabled = 1;
        t.type = type;
        t.save();

        // Only types 1 and 3 reach the server, and this needs actionIntent to be set. Types 0 and
        // 2 are stored locally only.
        if (muteTypes[position] == 1)
            setUserMuted(value, false);
        else if (muteTypes[position] == 3)
            setRetweetMuted(value, true);

        // Only the tab that was changed is reloaded.
        refreshCursor(accountId, position);
    }

    /**
     * Refresh a given mute cursor by type.
     */
    void refreshCursor(long accountId, int position) {
        // Uses the accountId parameter, not the field. Every caller shown passes
        // fragment.accountId.
        cursorAdapters.get(position).changeCursor(
                TwitterMutes.queryByType(accountId, muteTypes[position]));
    }

    /**
     * Show dialog to confirm the mute removal.
     */
    void confirmRemove(long id, String keyword) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The keyword is wrapped in double quotes and followed by "?".
        builder.b(a(2131165275)
                + " \"" + keyword + "\"?");

        builder.b(a(2131165355), null);
        // The listener gets the row id, so removal targets that exact row even if two tabs share a
        // keyword.
        builder.a(a(2131165375),
                new RemoveMuteClickListener(this, id));
        builder.b().show();
    }

    /**
     * Display a dialog containing keyword input field.
     */
    private void showKeywordDialog(String title, String hint) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LinearLayout layout = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setSingleLine(true);

        // Padding of 40 on every side, in pixels.
        layout.setPadding(40, 40, 40, 40);
        // The view is added before its layout params are read, because an EditText built in code
        // has no params until a LinearLayout parent gives it LinearLayout.LayoutParams. The cast
        // below relies on this.
        layout.addView(input);

        // Force layout params to fill parent
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) input
                .getLayoutParams();

        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        input.setLayoutParams(params);

        builder.a(title);
        builder.b(layout);

        builder.b(a(2131165355), null);
        // KeywordDialogListener reads the field only when the confirm button is pressed.
        builder.a(a(2131165468), new KeywordDialogListener(
                this, input));
        builder.b().show();
    }

    /**
     * Display a dialog containing search input field.
     */
    private void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        final LinearLayout layout = new LinearLayout(getContext());

        final TwitterSearchEditText input = new TwitterSearchEditText(getContext());
        // Giving the listener the field lets a chosen suggestion write its screen name into it.
        final SearchAdapter adapter = new SearchAdapter(getContext(),
                new SearchSuggestionListener(this, input));
        input.setThreshold(0);
        input.setAdapter(adapter);
        input.setHint(a(2131165338));
        input.setSingleLine(true);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(input);

        // Force layout params to fill parent
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) input
                .getLayoutParams();

        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        input.setLayoutParams(params);

        // Every edit requeries the account's user suggestions.
        input.addTextChangedListener(new SearchTextWatcher(this, adapter));

        builder.a(a(2131165432));
        builder.b(layout);

        builder.b(a(2131165355), null);
        // The typed text is added to whichever tab is selected when the dialog is confirmed.
        builder.a(a(2131165468), new AddKeywordClickListener(this, input));
        builder.b().show();
    }

    /**
     * Trigger mute user request.
     */
    void setUserMuted(final String value, boolean isMuted) {
        // actionIntent must be set, so this works only between registerReceivers and v().
        actionIntent.putExtra("accountId", accountId);
        actionIntent.putExtra("screenName", value);
        actionIntent.putExtra("isMuted", isMuted);
        // Request code 6 is used for user mutes, and 8 for the retweet setting below.
        actionIntent.putExtra("request", 6);
        getContext().startService(actionIntent);
    }

    /**
     * Handle user service state broadcast.
     */
    private android.content.BroadcastReceiver createStateReceiver() {
        return new StateReceiver(this);
    }

    /**
     * Trigger mute retweet request.
     */
    void setRetweetMuted(final String keyword, boolean isWantRetweets) {
        actionIntent.putExtra("accountId", accountId);
        // The keyword goes under "screenName". Because the intent is shared, an "isMuted" extra
        // left by an earlier user mute stays on it.
        actionIntent.putExtra("screenName", keyword);
        actionIntent.putExtra("isWantRetweets", isWantRetweets);
        actionIntent.putExtra("request", 8);
        getContext().startService(actionIntent);
    }

    /**
     * handle user action broadcast.
     */
    private android.content.BroadcastReceiver createUserActionReceiver() {
        return new UserActionReceiver2(this);
    }

    /**
     * Register broadcast receivers, prepare service intents and refresh the cursors.
     */
    private void registerReceivers() {
        // Receivers are created lazily, so repeated calls reuse the same instances.
        if (stateReceiver == null)
            stateReceiver = createStateReceiver();
        if (userActionReceiver == null)
            userActionReceiver = createUserActionReceiver();

        // These action strings must match the broadcasts the services send.
        l().registerReceiver(userActionReceiver,
                new IntentFilter("silfa:receiver:TWITTER_USER_ACTION"));
        l().registerReceiver(stateReceiver, new IntentFilter("silfa:receiver:TwitterUser"));

        actionIntent = new Intent(getContext(), TwitterActionService.class);
        // accountId must already be set, so this has to run after onCreateView has read the
        // arguments.
        userIntent = new Intent(l(), TwitterUserService.class);
        userIntent.putExtra("accountId", accountId);
        // Reloads every tab, since the data may have changed while the receivers were not
        // registered.
        refreshCursors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(2130968642,
                container, false);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            accountId = arguments.getLong("accountId", -1);
        }
        if (savedInstanceState != null) {
            fragmentHidden = savedInstanceState
                    .getBoolean("isFragmentHidden", false);
        }
        // Clearing first keeps exactly one adapter per type when the view is created again.
        cursorAdapters.clear();
        for (int type : muteTypes) {
            cursorAdapters.add(new MutesCursorAdapter(getContext(), TwitterMutes
                    .queryByType(accountId, type), true));
        }

        // Progress dialog
        if (Build.VERSION.SDK_INT == 19) {
            // The themed dialog is used on API level 19 only.
            progressDialog = new ProgressDialog(getContext(),
                    2131296460);
        } else {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.setMessage(a(2131165267));

        pager = (ViewPager) view.findViewById(R.id.pager);
        // The pager adapter reads cursorAdapters, so the list must be filled before this point.
        MutesPagerAdapter p = new MutesPagerAdapter(this, getContext());
        pager.setAdapter(p);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.a(2131689484);
        toolbar.setTitle(a(2131165418));
        toolbar.setNavigationIcon(2130903041);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new NavigationClickListener3(this));

        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        tabs.setSelectedTabIndicatorHeight(8);
        // #80000000 is black at about 50% alpha, since 0x80 is 128 of 255.
        tabs.setSelectedTabIndicatorColor(Color.parseColor("#80000000"));
        tabs.setupWithViewPager(pager);
        // TabChangeListener both records currentTab and moves the pager to that tab.
        tabs.setOnTabSelectedListener(new TabChangeListener(this));

        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        accountFragmentHost = (activity instanceof ContentCallback) ? (ContentCallback) activity
                : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chained call with this fragment runs only when the restored flag is true.
        if (fragmentHidden)
            n().a().b(this).b();
    }

    @Override
    public boolean isSelectionHandled() {
        return false;
    }

    @Override
    public void onSelected(int position) {
    }

    @Override
    public void c(boolean isVisibleToUser) {
        super.c(isVisibleToUser);
        // Receivers are registered only when the flag is false, and the flag is then stored as
        // fragmentHidden.
        if (!isVisibleToUser) {
            registerReceivers();
        }
        fragmentHidden = isVisibleToUser;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                // Tabs 0 and 2 open a plain keyword dialog and tabs 1 and 3 open the user search
                // dialog. Any other value does nothing.
                switch (currentTab) {
                    case 0:
                        showKeywordDialog(a(2131165489),
                                a(2131165336));
                        break;
                    case 1:
                        showSearchDialog();
                        break;
                    case 2:
                        showKeywordDialog(a(2131165480),
                                a(2131165340));
                        break;
                    case 3:
                        showSearchDialog();
                        break;
                }
                break;
            case R.id.action_sync:
                if (progressDialog != null)
                    progressDialog.show();
                // The cursor is -1 as a long. Each startService call sends the extras set just
                // before it, so the muted list and then the noRetweet list are requested.
                // userIntent must be set when this runs.
                userIntent.putExtra("cursor", -1l);
                userIntent.putExtra("method", "muted");
                userIntent.putExtra("request", 0);
                l().startService(userIntent);

                userIntent.putExtra("cursor", -1l);
                userIntent.putExtra("method", "noRetweet");
                userIntent.putExtra("request", 0);
                l().startService(userIntent);
                break;
        }
        return false;
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // The key is the one onCreateView reads back.
        outState.putBoolean("isFragmentHidden", fragmentHidden);
    }

    @Override
    public void u() {
        super.u();
        // Receivers are registered only when isHidden() is false; UserActionReceiver2 makes the same
        // check.
        if (!isHidden()) {
            registerReceivers();
        }
    }

    @Override
    public void v() {
        super.v();

        // Each receiver is unregistered and set to null, so the next registerReceivers builds and
        // registers new ones.
        if (stateReceiver != null) {
            l().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }

        if (userActionReceiver != null) {
            l().unregisterReceiver(userActionReceiver);
            userActionReceiver = null;
        }

        if (userIntent != null) {
            // Both services are stopped and their intents cleared. Mute requests need
            // registerReceivers to run again before they can be sent.
            l().stopService(userIntent);
            userIntent = null;
        }

        if (actionIntent != null) {
            l().stopService(actionIntent);
            actionIntent = null;
        }

        // Closes a sync dialog that would otherwise stay open.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
