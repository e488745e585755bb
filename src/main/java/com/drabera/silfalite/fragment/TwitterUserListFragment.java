/*
 * Shows two lists for one account and user, subscribed lists and memberships, on a two-page
 * workspace with a tab row. Data is requested by starting TwitterUserListService with one shared
 * serviceIntent. On that intent, the method extra picks the list and the request extra picks the
 * kind of load: 0 for a first load or refresh, 2 to re-query stored rows, 3 for another
 * memberships page. Replies arrive as broadcasts that update the cursor adapters, record the
 * memberships paging cursor or show errors. startLoading and stopLoading register and unregister
 * both receivers, and u(), v() and c(boolean) choose between them by whether the fragment is
 * hidden.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.TwitterListCursorAdapter;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.listener.ContentCallback;
import com.drabera.silfalite.model.TwitterUserMemberships;
import com.drabera.silfalite.model.TwitterUserSubscribed;
import com.drabera.silfalite.object.Dialogs;
import com.drabera.silfalite.service.TwitterUserListService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.PageChangeListener;
import com.drabera.silfalite.widget.PageListView;
import com.drabera.silfalite.widget.PageListViewListener;
import com.drabera.silfalite.widget.TabRow;
import com.drabera.silfalite.widget.Workspace;

public class TwitterUserListFragment extends BaseMutesFragment
        implements Toolbar.OnMenuItemClickListener, TabRow.OnTabRowClickListener, PageChangeListener, PageListViewListener {

    /**
     * Package-visible so ToolbarNavigationListener can read it; null when the attached context is
     * not a ContentCallback.
     */
    ContentCallback navigationListener;

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;

    private TabRow tabRow;
    private Workspace workspace;
    private PageListView subscribedList;
    private PageListView membershipsList;

    private TwitterListCursorAdapter subscribedAdapter;
    private TwitterListCursorAdapter membershipsAdapter;

    private BundleResultListener userActionListener;

    private SettingsPrefs settings;
    private PrefsEditor tempPreferences;

    /**
     * Paging position for the next memberships page, read from temp preferences with default -1
     * and replaced by state-1 memberships broadcasts. onLoadMore requests a page only while it is
     * above 0, so -1 or 0 stops paging.
     */
    long membershipsCursor = 0;
    /**
     * Visible workspace page: 0 is the subscribed list and 1 is memberships. It is restored from
     * saved state and updated by onPageStateChanged.
     */
    private int currentScreen = 0;

    /**
     * Each list keeps its own intent holding the extras of its last failure broadcast; canLoad and
     * showResultError read them from here.
     */
    private Intent subscribedResult = new Intent();
    private Intent membershipsResult = new Intent();

    /**
     * Rebuilt in startLoading and reused by every later request. Its method, request and
     * membershipsCursor extras are overwritten per call and otherwise stay set.
     */
    private Intent serviceIntent;
    private BroadcastReceiver listReceiver = null;
    private BroadcastReceiver actionReceiver = null;

    private long accountId, userId;
    /**
     * loaded gates the create-list menu item. fragmentHidden is saved with instance state so a
     * recreated fragment can hide itself again.
     */
    private boolean fragmentHidden, loaded;

    /**
     * Ignores intents that lack state or request. The method extra picks the list, and any value
     * other than subscribed is treated as memberships by pageListFor, resultFor and updatePage.
     */
    private BroadcastReceiver createListReceiver() {

        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {

                    int request = intent.getIntExtra("request", -1);
                    String method = intent.getStringExtra("method");

                    // state: 1 = page received, -1 = failed, 2 = finished
                    switch (intent.getIntExtra("state", -1)) {
                        case 1:

                            if ("memberships".equals(method)) {
                                // Only memberships replies carry a paging cursor, since load-more
                                // is disabled on the subscribed list.
                                membershipsCursor = intent.getLongExtra("membershipsCursor", 0);
                            }

                            // A reply without loadMoreContinue leaves load-more enabled, because
                            // the default is true.
                            pageListFor(method).setLoadMoreContinue(intent.getBooleanExtra("loadMoreContinue", true));

                            updatePage(method, request);

                            break;

                        case -1:

                            // putExtras merges keys, so an older resetTimeInSeconds or
                            // connectionTimeout stays in the stored result until a later failure
                            // overwrites it.
                            resultFor(method).putExtras(intent);

                            showResultError(method, request);

                            break;

                        case 2:

                            finishLoading(method, request);
                            break;
                    }
                }
            }
        };
    }

    /**
     * On each user-action broadcast, re-queries both lists with request 2, but only while the
     * fragment is not hidden.
     */
    private BroadcastReceiver createActionReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (!isHidden()) {
                    updatePage("subscribed", 2);
                    updatePage("memberships", 2);
                }
            }
        };
    }

    /**
     * Resumes both lists, registers both receivers and builds a fresh service intent for the
     * current account and user. Each list then either starts a request-0 service load or shows
     * stored rows directly, using request 2 when its adapter is already attached and 0 otherwise.
     */
    private void startLoading() {

        subscribedList.resume();
        membershipsList.resume();
        workspace.setCurrentPage(currentScreen, true);

        // Receivers are created lazily; stopLoading unregisters them and sets them back to null,
        // so each start after a stop registers new ones.
        if (listReceiver == null) {
            listReceiver = createListReceiver();
        }

        if (actionReceiver == null) {
            actionReceiver = createActionReceiver();
        }

        l().registerReceiver(actionReceiver, new IntentFilter("silfa:receiver:TWITTER_USER_ACTION"));
        l().registerReceiver(listReceiver, new IntentFilter("silfa:receiver:TwitterUserListFragment"));

        serviceIntent = new Intent(l(), TwitterUserListService.class);
        serviceIntent.putExtra("accountId", accountId);
        serviceIntent.putExtra("userId", userId);

        // The initialized flag is written only by updateSubscribed(0). A user whose temp
        // preferences lack it therefore gets one network load even when subscribed rows are
        // stored.
        if (TwitterUserSubscribed.isNotSubscribed(accountId, userId) || !tempPreferences.getBoolean("initialized", false)) {

            // Clearing loaded keeps the create-list menu item inactive until this load reports
            // back.
            loaded = false;

            subscribedList.setLoadingState(true);
            serviceIntent.putExtra("method", "subscribed");
            serviceIntent.putExtra("request", 0);

            l().startService(serviceIntent);

        } else {
            // 2 = refresh the existing adapter, 0 = first load
            updateSubscribed(subscribedAdapter != null && subscribedList.getAdapter() != null ? 2 : 0);
        }

        // Memberships has no initialized check: stored rows are shown whenever isNotMember returns
        // false.
        if (TwitterUserMemberships.isNotMember(accountId, userId)) {

            membershipsList.setLoadingState(true);
            serviceIntent.putExtra("method", "memberships");
            serviceIntent.putExtra("request", 0);

            l().startService(serviceIntent);

        } else {

            updateMemberships(membershipsAdapter != null && membershipsList.getAdapter() != null ?
                    2 : 0);
        }

        updateToolbar();
    }

    /**
     * Stores accountId and userId in a bundle given to g(); a(LayoutInflater, ViewGroup, Bundle)
     * reads them back through getArguments, defaulting each to -1.
     */
    public static TwitterUserListFragment newInstance(long accountId, long userId) {

        TwitterUserListFragment fragment = new TwitterUserListFragment();

        Bundle args = new Bundle();
        args.putLong("accountId", accountId);
        args.putLong("userId", userId);
        fragment.g(args);

        return fragment;
    }

    private PageListView pageListFor(String method) {

        return "subscribed".equals(method)
                ? subscribedList : membershipsList;
    }

    private void updatePage(String method, int request) {

        if ("subscribed".equals(method)) {
            updateSubscribed(request);
        } else {
            updateMemberships(request);
        }
    }

    private Intent resultFor(String method) {
        return "subscribed".equals(method)
                ? subscribedResult : membershipsResult;
    }

    /**
     * The message comes from the stored failure. A positive errorCode is checked first, then a
     * positive statusCode with its errorMessage, else a fixed string resource. The list's
     * indicator is then cleared through finishLoading.
     */
    private void showResultError(String method, int request) {

        Intent result = resultFor(method);

        if (result.getIntExtra("errorCode", -1) > 0) {

            // 88: rate limit exceeded
            if (result.getIntExtra("errorCode", -1) == 88) {
                // resetTimeInSeconds is in epoch seconds, the same unit canLoad compares with
                // currentTimeMillis / 1000.
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), result.getLongExtra("resetTimeInSeconds", 0)));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, result.getStringExtra("errorMessage"));
            }

        } else if (result.getIntExtra("statusCode", -1) > 0) {

            AppUtils.showSnackbar(coordinatorLayout, result.getStringExtra("errorMessage"));

        } else {

            AppUtils.showSnackbar(coordinatorLayout, a(2131165271));
        }

        finishLoading(method, request);
    }

    /**
     * Allows a request unless a stored reset time is still ahead or the last failure was a
     * connection timeout. Example: with resetTimeInSeconds 1000 and a current time of 990, it
     * shows the time left and returns false; at 1000 it returns true. A refusal also runs
     * finishLoading, so the indicator for that request kind stops.
     */
    private boolean canLoad(String method, int request) {

        boolean canLoad = false;
        Intent result = resultFor(method);

        long currentTime = System.currentTimeMillis() / 1000L;
        // Defaults to 0 when no failure was stored, and 0 is never after the current time, so an
        // empty result intent never blocks.
        long resetTime = result.getLongExtra("resetTimeInSeconds", 0);
        boolean connectionTimedOut = result.getBooleanExtra("connectionTimeout", false);

        if (resetTime <= currentTime && !connectionTimedOut) {
            canLoad = true;

        } else {

            // A timeout with no reset time falls back to the fixed string resource.
            if (resetTime > 0) {
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), resetTime));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, a(2131165271));
            }

            finishLoading(method, request);
        }

        return canLoad;
    }

    /**
     * Request 0 marks the fragment loaded, drops the stored connectionTimeout so canLoad stops
     * refusing, and ends the loading state. Request 3 ends only the load-more state. Other codes,
     * such as 2, change nothing here.
     */
    final void finishLoading(String method, int request) {

        // request: 0 = refresh, 3 = load more
        switch (request) {
            case 0:
                loaded = true;
                resultFor(method).removeExtra("connectionTimeout");
                pageListFor(method).setLoadingState(false);
                break;

            case 3:
                pageListFor(method).setLoadMoreState(false);
                break;
        }
    }

    /**
     * Request 0 builds the adapter once over the stored subscribed-lists cursor and sets the
     * initialized flag. Request 2 builds the adapter if missing, otherwise it hands the adapter a
     * fresh cursor. Every call, whatever the code, ends by setting loaded.
     */
    private void updateSubscribed(int request) {

        switch (request) {
            case 0:

                if (subscribedAdapter == null) {

                    subscribedAdapter = new TwitterListCursorAdapter(
                            l(), TwitterUserSubscribed.getSubscribedListsCursor(accountId, userId));
                    subscribedAdapter.setListener(userActionListener);
                    subscribedAdapter.setCompactMode(settings.getAvatarShape());

                    subscribedList.setAdapter(subscribedAdapter);
                }

                // With this flag set, later startLoading calls show stored subscribed rows instead
                // of fetching them.
                tempPreferences.putBoolean("initialized", true).commit();

                subscribedList.setLoadingState(false);
                break;

            case 2:

                if (subscribedAdapter == null) {
                    subscribedAdapter = new TwitterListCursorAdapter(
                            l(), TwitterUserSubscribed.getSubscribedListsCursor(accountId, userId));
                    subscribedAdapter.setListener(userActionListener);
                    subscribedAdapter.setCompactMode(settings.getAvatarShape());

                    subscribedList.setAdapter(subscribedAdapter);

                } else {
                    subscribedAdapter.changeCursor(TwitterUserSubscribed.getSubscribedListsCursor(accountId, userId));
                }

                subscribedList.setLoadingState(false);
                break;
        }

        loaded = true;
    }

    /**
     * Mirrors updateSubscribed for memberships, without touching loaded or the initialized flag.
     * It adds request 3, which ends the load-more state and re-queries the cursor so the appended
     * page shows.
     */
    private void updateMemberships(int request) {

        switch (request) {
            case 0:

                if (membershipsAdapter == null) {

                    membershipsAdapter = new TwitterListCursorAdapter(
                            l(), TwitterUserMemberships.getMembershipsCursor(accountId, userId));
                    membershipsAdapter.setListener(userActionListener);
                    membershipsAdapter.setCompactMode(settings.getAvatarShape());

                    membershipsList.setAdapter(membershipsAdapter);
                }

                membershipsList.setLoadingState(false);
                break;

            case 2:

                if (membershipsAdapter == null) {
                    membershipsAdapter = new TwitterListCursorAdapter(
                            l(), TwitterUserMemberships.getMembershipsCursor(accountId, userId));
                    membershipsAdapter.setListener(userActionListener);
                    membershipsAdapter.setCompactMode(settings.getAvatarShape());

                    membershipsList.setAdapter(membershipsAdapter);

                } else {
                    membershipsAdapter.changeCursor(TwitterUserMemberships.getMembershipsCursor(accountId, userId));
                }

                membershipsList.setLoadingState(false);
                break;

            case 3:

                membershipsList.setLoadMoreState(false);
                membershipsAdapter.changeCursor(TwitterUserMemberships.getMembershipsCursor(accountId, userId));

                break;
        }
    }

    /**
     * Reverses startLoading: pauses both lists, unregisters the receivers, stops the service and
     * saves membershipsCursor, which the next view creation reads back.
     */
    public void stopLoading() {

        subscribedList.pause();
        membershipsList.pause();

        if (listReceiver != null) {
            l().unregisterReceiver(listReceiver);
            listReceiver = null;
        }

        if (actionReceiver != null) {
            l().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        // The intent is stopped but kept, so later onRefresh or onLoadMore calls still have one to
        // reuse.
        if (serviceIntent != null) {
            l().stopService(serviceIntent);
        }

        tempPreferences.putLong("membershipsCursor", membershipsCursor).commit();
    }

    /**
     * Only the list on the visible page is refreshed, and only when canLoad permits it.
     */
    @Override
    public void onRefresh() {

        if (currentScreen == 0 && canLoad("subscribed", 0)) {

            loaded = false;

            subscribedList.reset();
            subscribedList.setLoadingState(true);

            serviceIntent.putExtra("method", "subscribed");
            serviceIntent.putExtra("request", 0);

            l().startService(serviceIntent);

        } else if (currentScreen == 1 && canLoad("memberships", 0)) {

            membershipsList.reset();
            membershipsList.setLoadingState(true);

            serviceIntent.putExtra("method", "memberships");
            serviceIntent.putExtra("request", 0);

            l().startService(serviceIntent);

            // Drops the saved paging cursor because a refresh starts memberships paging over. The
            // in-memory value stays until a state-1 broadcast or stopLoading replaces or rewrites
            // it.
            tempPreferences.remove("membershipsCursor");
        }
    }

    /**
     * Asks for the next memberships page with request 3, only on page 1 and only while
     * membershipsCursor is positive and canLoad allows it.
     */
    @Override
    public void onLoadMore() {

        if (currentScreen == 1 && membershipsCursor > 0 && canLoad("memberships", 3)) {

            membershipsList.setLoadMoreState(true);

            serviceIntent.putExtra("method", "memberships");
            serviceIntent.putExtra("membershipsCursor", membershipsCursor);
            serviceIntent.putExtra("request", 3);

            l().startService(serviceIntent);
        }
    }

    /**
     * Inflates the layout and reads the ids from the arguments and the page and hidden flag from
     * saved state. It then opens the temp preferences and wires toolbar, lists, tab row and
     * workspace to this fragment as their listener.
     */
    @Override
    public View a(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {

        View view = inf.inflate(2130968645, container, false);

        Bundle args = getArguments();

        if (args != null) {
            accountId = args.getLong("accountId", -1);
            userId = args.getLong("userId", -1);
        }

        if (savedInstanceState != null) {
            currentScreen = savedInstanceState.getInt("currentScreen", 0);
            fragmentHidden = savedInstanceState.getBoolean("isFragmentHidden", false);
        }

        settings = new SettingsPrefs(l());

        // Preferences are per account and prefixed by class name and user. For example, account 5
        // viewing user 7 uses file temp:5 with prefix TwitterUserListFragment:7, so each viewed
        // user keeps its own initialized flag and paging cursor.
        tempPreferences = new PrefsEditor(l(), "temp:" + accountId);
        tempPreferences.setPrefix(TwitterUserListFragment.class.getSimpleName() + ":" + userId);

        membershipsCursor = tempPreferences.getLong("membershipsCursor", -1);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));

        subscribedList = (PageListView) view.findViewById(R.id.subscribed_list);
        subscribedList.setOnPageListViewListener(this);
        // Only the memberships list pages, matching onLoadMore's currentScreen == 1 check.
        subscribedList.setLoadMoreEnabled(false);

        membershipsList = (PageListView) view.findViewById(R.id.memberships_list);
        membershipsList.setOnPageListViewListener(this);

        tabRow = (TabRow) view.findViewById(R.id.tab_row);
        tabRow.setOnTabRowClickListener(this);

        workspace = (Workspace) view.findViewById(R.id.workspace);
        workspace.setOnWorkspaceChangeListener(this);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator);

        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // Hide the fragment again if it was hidden before being recreated
        if (fragmentHidden) {
            n().a().b(this).b();
        }
    }

    @Override
    public void onTabReselected(int pageNumber) {
    }

    @Override
    public void onTabSelected(int pageNumber) {
        workspace.setCurrentPage(pageNumber, false);
    }

    @Override
    public void onPageScrolled(int pageNumber, float positionOffset) {

        if (tabRow != null) {
            tabRow.setScrollOffset(pageNumber, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int pageNumber) {
    }

    /**
     * Keeps currentScreen in step with the workspace, so onRefresh, onLoadMore and the toolbar act
     * on the visible list.
     */
    @Override
    public void onPageStateChanged(int pageNumber) {

        currentScreen = pageNumber;
        updateToolbar();
    }

    @Override
    public boolean isLoadingMore() {
        return false;
    }

    @Override
    public void onScrollDirectionChanged(boolean showActionBar) {
    }

    /**
     * Captures the context's optional interfaces; each field is null when the context does not
     * implement that interface.
     */
    @Override
    public void a(Context c) {
        super.a(c);

        navigationListener = c instanceof ContentCallback ? (ContentCallback) c : null;
        userActionListener = c instanceof BundleResultListener ? (BundleResultListener) c : null;
    }

    /**
     * The create-list dialog opens only once loaded is true. The method always returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (loaded) {
            switch (item.getItemId()) {
                case 2131624281:
                    Dialogs.showCreateListDialog(l(), userActionListener);
                    break;
            }
        }

        return false;
    }

    /**
     * Clears the menu on each call. toolbar.a(...) runs only on page 0 and only when userId equals
     * accountId; otherwise the menu stays empty. Both pages get the same title and navigation
     * icon.
     */
    public void updateToolbar() {

        toolbar.getMenu().clear();

        switch (currentScreen) {
            case 0:

                if (userId == accountId) {
                    toolbar.a(2131689482);
                }

                toolbar.setTitle(2131165247);
                toolbar.setNavigationIcon(2130903041);
                break;

            case 1:

                toolbar.setTitle(2131165247);
                toolbar.setNavigationIcon(2130903041);
                break;
        }
    }

    public void start() {
        startLoading();
    }

    /**
     * true stops loading and false starts it. The flag is kept so e(Bundle) can save it and
     * a(View, Bundle) can hide the recreated fragment again.
     */
    @Override
    public void c(boolean compatMode) {
        super.c(compatMode);

        if (compatMode) {
            stopLoading();
        } else {
            start();
        }

        fragmentHidden = compatMode;
    }

    /**
     * Saves the values that a(LayoutInflater, ViewGroup, Bundle) restores.
     */
    @Override
    public void e(Bundle outState) {
        super.e(outState);

        outState.putInt("currentScreen", currentScreen);
        outState.putBoolean("isFragmentHidden", fragmentHidden);
    }

    /**
     * Closes the cursor of each adapter that exists and holds one.
     */
    @Override
    public void g() {
        super.g();

        if (membershipsAdapter != null && membershipsAdapter.getCursor() != null) {
            membershipsAdapter.getCursor().close();
        }

        if (subscribedAdapter != null && subscribedAdapter.getCursor() != null) {
            subscribedAdapter.getCursor().close();
        }
    }

    @Override
    public void u() {
        super.u();

        // While isHidden() is true, loading is skipped here; c(false) starts it instead.
        if (!isHidden()) {
            startLoading();
        }
    }

    /**
     * Skipped while hidden, matching the check in u().
     */
    @Override
    public void v() {
        super.v();

        if (!isHidden()) {
            stopLoading();
        }
    }
}
