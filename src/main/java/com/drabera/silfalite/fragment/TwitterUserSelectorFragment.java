/*
 * Lets the user pick one user matching a name. Stored search rows for the account and name are
 * shown through loader 4096. When there are none, TwitterUserSearchService is started with the
 * name, and its broadcasts restart the loader, show an error snackbar or hide the progress bar.
 * searchMode and refreshView switch the header between a name label and a search bar, and the
 * helper listeners in this package write the package-visible fields directly. u() starts loading
 * and v() stops it.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.UserRecyclerAdapter;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.object.SearchBarController;
import com.drabera.silfalite.service.TwitterUserSearchService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;

public class TwitterUserSelectorFragment extends CursorListFragment implements Toolbar.OnMenuItemClickListener {
    private long accountId = -1;
    private long resetTime = 0;
    String name;
    /**
     * True while the search bar replaces the name label; resetViews clears it on every start and
     * stop.
     */
    boolean searchMode;
    private boolean cursorPending, connectionTimedOut;
    private SettingsPrefs settings;
    private UserRecyclerAdapter adapter;

    private Toolbar toolbar;
    View searchBar;
    private TextView nameLabel;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    private ProgressBar loadMoreProgress;
    private ProgressBar refreshProgress;
    private CoordinatorLayout coordinatorLayout;
    private SearchBarController searchHelper;

    /**
     * SelectorCallback adds a new name extra to it and starts the service again; stopLoading sets
     * it to null.
     */
    Intent serviceIntent;
    private BroadcastReceiver receiver = null;

    BundleResultListener listener;

    /**
     * Last page number reported by a state-1 broadcast, defaulting to 1.
     */
    int page = 1;
    /**
     * Set by showCursor and cleared when a new name is chosen; search mode can be entered only
     * while it is true.
     */
    boolean hasResults;

    /**
     * Unlike the list fragment's receiver, this one needs only the state extra. A received page
     * restarts loader 4096, so createCursor re-reads the stored rows.
     */
    private BroadcastReceiver createReceiver() {

        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null && intent.hasExtra("state")) {

                    // state: 1 = page received, -1 = failed, 2 = finished
                    switch (intent.getIntExtra("state", -1)) {
                        case 1:

                            page = intent.getIntExtra("page", 1);

                            restartLoader(4096);

                            break;

                        case -1:

                            handleResult(intent);

                            break;

                        case 2:

                            hideProgress();
                            break;
                    }
                }

            }
        };
    }

    /**
     * Search mode hides the name label and gives the search bar the account, the current name and
     * a SelectorCallback. Otherwise toolbar.a(...) runs, the navigation icon is set, and the label
     * shows the name and opens search on click.
     */
    final void refreshView() {

        AppUtils.hideKeyboard(l());

        searchHelper.reset();

        recyclerView.c();

        if (searchMode) {

            nameLabel.setVisibility(View.GONE);

            Bundle args = new Bundle();
            args.putLong("accountId", accountId);
            args.putString("name", name);

            searchHelper.setUserView(new SelectorCallback(this), args);

        } else {
            toolbar.a(2131689474);
            toolbar.setNavigationIcon(2130903041);
            nameLabel.setText(name);
            nameLabel.setVisibility(View.VISIBLE);
            nameLabel.setOnClickListener(new SelectorSearchClickListener(this));
        }

    }

    private void startLoading() {

        // resetViews unregisters any earlier receiver and sets it to null, so a new receiver is
        // always created and registered below.
        resetViews();

        if (receiver == null) {
            receiver = createReceiver();
        }

        l().registerReceiver(receiver, new IntentFilter("silfa:receiver:TwitterUserSelectorFragment"));

        serviceIntent = new Intent(l(), TwitterUserSearchService.class);
        serviceIntent.putExtra("accountId", accountId);

        // When hasSearchResults is false for this name with limit 20, the service is asked for the
        // name. Otherwise stored rows go straight to the loader.
        if (!TwitterUser.hasSearchResults(accountId, name, 20)) {

            // Redraws the header before the progress bar appears, so the name is shown while the
            // service runs.
            refreshView();

            progressBar.setVisibility(View.VISIBLE);

            serviceIntent.putExtra("name", name);

            l().startService(serviceIntent);

        } else {
            initLoader(4096);
        }
    }

    /**
     * Beyond resetViews, this also sets serviceIntent to null, so SelectorCallback must not run a
     * name selection until startLoading builds a new intent.
     */
    private void stopLoading() {

        resetViews();

        if (recyclerView != null) {
            recyclerView.c();
        }

        if (receiver != null) {
            l().unregisterReceiver(receiver);
            receiver = null;
        }

        if (serviceIntent != null) {
            l().stopService(serviceIntent);
            serviceIntent = null;
        }
    }

    /**
     * Hides all three progress bars, leaves search mode and ends any receiver registration and
     * running service.
     */
    private void resetViews() {

        progressBar.setVisibility(View.GONE);
        loadMoreProgress.setVisibility(View.GONE);
        refreshProgress.setVisibility(View.GONE);

        searchMode = false;

        if (receiver != null) {
            l().unregisterReceiver(receiver);
            receiver = null;
        }

        if (serviceIntent != null) {
            l().stopService(serviceIntent);
        }
    }

    final void hideProgress() {

        progressBar.setVisibility(View.GONE);
    }

    public static TwitterUserSelectorFragment newInstance(long accountId, String name) {
        
        TwitterUserSelectorFragment fragment = new TwitterUserSelectorFragment();

        Bundle args = new Bundle();
        args.putLong("accountId", accountId);
        args.putString("name", name);
        fragment.g(args);

        return fragment;
    }

    @Override
    public View a(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {

        View view = inf.inflate(2130968636, container, false);

        Bundle args = getArguments();

        // Without arguments, accountId stays -1 and name stays null.
        if (args != null) {
            accountId = args.getLong("accountId", -1);
            name = args.getString("name");
        }

        settings = new SettingsPrefs(l());
        
        d(true);

        nameLabel = (TextView) view.findViewById(R.id.name_label);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new SelectorNavigationListener(this));

        searchBar = view.findViewById(R.id.search_bar);
        searchHelper = new SearchBarController(l(), toolbar, searchBar);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        loadMoreProgress = (ProgressBar) view.findViewById(R.id.load_more_progress);
        refreshProgress = (ProgressBar) view.findViewById(R.id.refresh_progress);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(l()));

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);

        return view;
    }

    @Override
    public void clearCursor() {
        adapter.changeCursor(null);
    }

    /**
     * Uses the same account, name and 20 as the hasSearchResults check in startLoading, so the
     * loader shows the rows that check found.
     */
    @Override
    public Cursor createCursor() {
        return TwitterUser.searchCursor(accountId, name, 20);
    }

    @Override
    public Uri getContentUri() {
        return Uri.parse("content://silfa.scheme.twitter.user:selector");
    }

    @Override
    public void a(Context c) {
        super.a(c);

        listener = c instanceof BundleResultListener ? (BundleResultListener) c : null;
    }

    /**
     * Each delivered cursor gets a new adapter that passes item actions to listener. Setting
     * hasResults lets the menu item and the name-label click enter search mode.
     */
    @Override
    public void showCursor(Cursor cursor) {

        progressBar.setVisibility(View.GONE);

        adapter = new UserRecyclerAdapter(l(), cursor);
        adapter.setActionHandler(listener);
        adapter.setSingleChoice(settings.getAvatarShape());

        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);

        cursorPending = false;
        hasResults = true;

        refreshView();
    }

    @Override
    public void g() {
        super.g();

        destroyLoader(4096);
    }

    /**
     * Ignored until hasResults is true; the method always returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (hasResults) {
            switch (item.getItemId()) {
                case 2131624282:
                    searchMode = true;
                    refreshView();
                    break;
            }
        }

        return false;
    }

    /**
     * Unlike the list fragment, loading starts on every call, with no isHidden check.
     */
    @Override
    public void u() {
        super.u();

        startLoading();
    }

    @Override
    public void v() {
        super.v();

        stopLoading();
    }

    /**
     * Checks run in order: a positive errorCode first, then a positive statusCode, else the fixed
     * string with the timeout flag recorded. The progress bar is hidden in every case.
     */
    private void handleResult(Intent result) {
        if (result.getIntExtra("errorCode", -1) > 0) {
            // 88: rate limit exceeded
            if (result.getIntExtra("errorCode", -1) == 88) {
                resetTime = result.getLongExtra("resetTimeInSeconds", 0);
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), resetTime));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, result.getStringExtra("errorMessage"));
            }

        } else if (result.getIntExtra("statusCode", -1) > 0) {

            AppUtils.showSnackbar(coordinatorLayout, result.getStringExtra("errorMessage"));

        } else {

            connectionTimedOut = result.getBooleanExtra("connectionTimeout", false);
            AppUtils.showSnackbar(coordinatorLayout, a(2131165271));
        }

        hideProgress();
    }
}
