/*
 * Shows the blocked users of one account in a RecyclerView. The list is backed by a cursor over
 * TwitterBlockList, pages are fetched through TwitterUserService, and the fragment reacts to the
 * service's broadcasts. loadBlockList registers two receivers and either starts the service, when
 * nothing is stored locally, or queries the stored rows. UserServiceReceiver then routes each
 * reply to applyLoadResult, handleUserError or finishLoading, all keyed by the same request type 0
 * to 3. release undoes loadBlockList: it unregisters the receivers, stops the service and saves
 * nextCursor. The two calls are kept paired through u()/v() and onHiddenChanged, and
 * checkRateLimit uses resetTimeSeconds and connectionTimedOut to gate new requests.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.UserListAdapter;
import com.drabera.silfalite.listener.BoundsListener;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.listener.NavigationListener;
import com.drabera.silfalite.model.TwitterBlockList;
import com.drabera.silfalite.object.EndlessScrollListener;
import com.drabera.silfalite.service.TwitterUserService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;

public class TwitterBlockListFragment extends BaseMutesFragment implements Toolbar.OnMenuItemClickListener, BoundsListener {
    private ProgressBar loadingIndicator;
    /**
     * Read from the "accountId" argument, falling back to -1; it selects the rows queried and
     * names the "temp:<id>" prefs store.
     */
    long accountId;
    /**
     * Hidden flag saved under "isFragmentHidden" so that onViewCreated can act on it after
     * recreation.
     */
    private boolean isHidden;
    /**
     * Progress shown for request type 1; applyLoadResult(1) and finishLoading(1) hide it.
     */
    ProgressBar footerProgress;
    private Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Horizontal bar that is hidden only by the type 3 branches.
     */
    private ProgressBar loadingBar;
    NavigationListener navigationListener;
    /**
     * Receives "silfa:receiver:TWITTER_USER_ACTION" broadcasts and requeries the list; it is null
     * after release, so the next load creates a new one.
     */
    private BroadcastReceiver actionReceiver = null;
    /**
     * Cursor owned by this fragment; every requery closes the previous cursor first, and g()
     * closes the last one.
     */
    Cursor cursor;
    UserListAdapter blockAdapter;
    /**
     * Set while the first fetch is outstanding; cleared by resetViews and by results of types 0, 2
     * and 3.
     */
    private boolean pendingRequest;
    /**
     * Per-account prefs store "temp:<accountId>" with a class-name prefix; it keeps nextCursor
     * between sessions.
     */
    private PrefsEditor cacheStore;
    LinearLayoutManager layoutManager;
    /**
     * Paging cursor for the next service request; -1 until a reply or the prefs store supplies
     * another value.
     */
    long nextCursor = -1L;
    /**
     * Epoch seconds at which the rate limit ends, set on error 88; while it is 0, any current time
     * is past it, so nothing is blocked.
     */
    private long resetTimeSeconds = 0L;
    GeneralSwipeRefreshLayout swipeRefresh;
    /**
     * Set by a timed-out reply; checkRateLimit refuses requests while it is true.
     */
    private boolean connectionTimedOut;
    private BroadcastReceiver userReceiver = null;
    private BundleResultListener mainListener;
    /**
     * One intent reused for every request, so its extras carry over; each start therefore sets
     * "cursor" and "request" again.
     */
    Intent serviceIntent;
    private View emptyView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * True while a fetch is running; BlockListRefresher ignores swipes until a result or an error
     * clears it.
     */
    boolean loading;
    /**
     * Taken from "loadMoreContinue" on each successful reply; defaults to true.
     */
    boolean hasMore = true;

    private BroadcastReceiver createUserReceiver() {
        return new UserServiceReceiver(this);
    }

    private BroadcastReceiver createBlockReceiver() {
        return new BlockListUpdateReceiver(this);
    }

    /**
     * Entry point when the fragment becomes visible. It resets state, registers both receivers,
     * and then either fetches from the service or binds the locally stored rows.
     */
    private void loadBlockList() {
        // Starts at 0, which builds a new adapter; it becomes 2, a plain cursor swap, only when an
        // adapter is already attached to the list.
        int type = 0;
        // Stops any earlier service run and clears the flags before the new registration, so a
        // stale reply cannot leave a progress view showing.
        resetViews();
        // Created only when the first call or release left them null; registration happens on
        // every call and is balanced by release.
        if(userReceiver == null) {
            userReceiver = createUserReceiver();
        }

        if(actionReceiver == null) {
            actionReceiver = createBlockReceiver();
        }

        l().registerReceiver(actionReceiver, new IntentFilter("silfa:receiver:TWITTER_USER_ACTION"));
        l().registerReceiver(userReceiver, new IntentFilter("silfa:receiver:TwitterUser"));
        serviceIntent = new Intent(l(), TwitterUserService.class);
        serviceIntent.putExtra("accountId", accountId);
        serviceIntent.putExtra("method", "blocked");
        // With nothing stored yet, it fetches from the saved nextCursor as request 0, and the
        // reply's applyLoadResult(0) builds the adapter.
        if(TwitterBlockList.isBlockListEmpty(accountId)) {
            loadingIndicator.setVisibility(View.VISIBLE);
            loading = true;
            pendingRequest = true;
            serviceIntent.putExtra("cursor", nextCursor);
            serviceIntent.putExtra("request", type);
            l().startService(serviceIntent);
        } else {
            if(blockAdapter != null && recyclerView.getAdapter() != null) {
                type = 2;
            }

            applyLoadResult(type);
        }

        updateToolbarTitle();
    }

    /**
     * Returns every progress view and flag to idle, and stops the service when an intent exists.
     */
    private void resetViews() {
        loadingIndicator.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);
        pendingRequest = false;
        loading = false;
        connectionTimedOut = false;
        if(serviceIntent != null) {
            l().stopService(serviceIntent);
        }

    }

    /**
     * Hands accountId to g() in an arguments bundle; onCreateView reads it back through
     * getArguments().
     */
    public static TwitterBlockListFragment newInstance(long accountId) {
        TwitterBlockListFragment fragment = new TwitterBlockListFragment();
        Bundle args = new Bundle();
        args.putLong("accountId", accountId);
        fragment.g(args);
        return fragment;
    }

    /**
     * Reports a failed reply. A positive errorCode shows the service's message, except 88, which
     * also stores resetTimeInSeconds so checkRateLimit blocks requests until then. A missing or
     * non-positive code is treated as a timeout, and its flag is stored. In every case
     * finishLoading(taskType) then clears the matching progress view.
     */
    void handleUserError(int taskType, Intent intent) {
        if(intent.getIntExtra("errorCode", -1) > 0) {
            // 88: rate limit reached, remember when it resets
            if(intent.getIntExtra("errorCode", -1) == 88) {
                resetTimeSeconds = intent.getLongExtra("resetTimeInSeconds", 0L);
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), resetTimeSeconds));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));
            }
        } else {
            connectionTimedOut = intent.getBooleanExtra("connectionTimeout", false);
            AppUtils.showSnackbar(coordinatorLayout, a(R.string.error_connection_timedout));
        }

        finishLoading(taskType);
    }

    /**
     * Requeries the stored blocked users and updates the views for the request type. Type 0 builds
     * a new adapter with the block button and shows the list. Type 1 swaps the cursor and hides
     * the footer, type 2 only swaps the cursor, and type 3 swaps it and hides the horizontal bar.
     * Unknown types change only the swipe state.
     */
    void applyLoadResult(int taskType) {
        switch(taskType) {
            case 0:
                if(cursor != null) {
                    cursor.close();
                }

                cursor = TwitterBlockList.queryBlockedUsers(accountId);
                blockAdapter = new UserListAdapter(l(), cursor);
                blockAdapter.setListener(mainListener);
                blockAdapter.setShowBlockButton(true);
                pendingRequest = false;
                loading = false;
                recyclerView.setAdapter(blockAdapter);
                loadingIndicator.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            // Types 1 to 3 call changeCursor on blockAdapter, so they require that type 0 has
            // already created it.
            case 1:
                if(cursor != null) {
                    cursor.close();
                }

                cursor = TwitterBlockList.queryBlockedUsers(accountId);
                blockAdapter.changeCursor(cursor);
                loading = false;
                footerProgress.setVisibility(View.GONE);
                break;
            case 2:
                if(cursor != null) {
                    cursor.close();
                }

                cursor = TwitterBlockList.queryBlockedUsers(accountId);
                blockAdapter.changeCursor(cursor);
                pendingRequest = false;
                loading = false;
                break;
            // Unlike types 0 to 2, this case leaves loading unchanged; it falls through to
            // default's break.
            case 3:
                if(cursor != null) {
                    cursor.close();
                }

                cursor = TwitterBlockList.queryBlockedUsers(accountId);
                blockAdapter.changeCursor(cursor);
                pendingRequest = false;
                loadingBar.setVisibility(View.GONE);
            default:
                break;
        }

        // Runs for every type, so swipe-to-refresh is usable again after any result.
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Returns false and shows the reason when the stored reset time is still ahead or the last
     * request timed out, and calls finishLoading(type) itself before returning. For example,
     * resetTimeSeconds 1000 at a current time of 990 blocks the request; at 1000 it passes,
     * because the test is strictly greater.
     */
    boolean checkRateLimit(int type) {
        boolean status = true;
        // Converts milliseconds to seconds to match the unit of resetTimeInSeconds.
        long time = System.currentTimeMillis() / 1000L;
        boolean limitExceeded = resetTimeSeconds > time;
        if(limitExceeded || connectionTimedOut) {
            if(limitExceeded) {
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(this.l(), resetTimeSeconds));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, a(R.string.error_connection_timedout));
            }

            finishLoading(type);
            status = false;
        }

        return status;
    }

    /**
     * Clears in-progress state for a request type without touching the data. Types 0 and 1 reset
     * the loading flags and their progress view, type 3 clears pendingRequest and the horizontal
     * bar, and type 2 and unknown types change nothing.
     */
    void finishLoading(int type) {
        switch(type) {
            case 0:
                loading = false;
                // This also clears connectionTimedOut, including right after handleUserError has
                // set it for a type 0 or type 1 request.
                connectionTimedOut = false;
                swipeRefresh.setEnabled(true);
                swipeRefresh.setRefreshing(false);
                loadingIndicator.setVisibility(View.GONE);
                break;
            case 1:
                loading = false;
                connectionTimedOut = false;
                swipeRefresh.setEnabled(true);
                swipeRefresh.setRefreshing(false);
                footerProgress.setVisibility(View.GONE);
                break;
            case 2:
            default:
                break;
            case 3:
                pendingRequest = false;
                loadingBar.setVisibility(View.GONE);
        }

    }

    /**
     * Undoes loadBlockList. It resets the views, unregisters both receivers and nulls them so the
     * next load recreates them, stops the service, and stores nextCursor so a later session
     * resumes paging from it.
     */
    public void release() {
        resetViews();
        if(recyclerView != null) {
            recyclerView.c();
        }

        if(userReceiver != null) {
            l().unregisterReceiver(userReceiver);
            userReceiver = null;
        }

        if(actionReceiver != null) {
            l().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        if(serviceIntent != null) {
            l().stopService(serviceIntent);
            serviceIntent = null;
        }
        // cacheStore is created in onCreateView, so this call relies on onCreateView having run
        // before release.
        cacheStore.putLong("cursor", nextCursor).commit();
    }

    /**
     * Reads the arguments and the saved hidden flag, opens the prefs store, restores nextCursor,
     * and wires the toolbar, the list with endless scrolling, and swipe refresh. Loading starts
     * later, in u().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_recyclerview, container, false);
        Bundle args = getArguments();
        if(args != null) {
            accountId = args.getLong("accountId", -1);
        }

        if(savedInstanceState != null) {
            isHidden = savedInstanceState.getBoolean("isFragmentHidden", false);
        }

        // TwitterStartFragment.onAccountAdded clears this same "temp:<id>" store, which drops the
        // saved paging cursor for a newly added account.
        cacheStore = new PrefsEditor(l(), "temp:" + accountId);
        cacheStore.setPrefix(TwitterBlockListFragment.class.getSimpleName());
        d(true);
        nextCursor = cacheStore.getLong("cursor", -1L);
        toolbar = (Toolbar)root.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new NavigationClick(this));
        emptyView = root.findViewById(R.id.empty);
        loadingIndicator = (ProgressBar)root.findViewById(R.id.progress);
        footerProgress = (ProgressBar)root.findViewById(R.id.progressBar);
        loadingBar = (ProgressBar)root.findViewById(R.id.progress_horizontal);
        recyclerView = (RecyclerView)root.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(new EndlessScrollListener(this));
        coordinatorLayout = (CoordinatorLayout)root.findViewById(R.id.coordinate_layout);
        swipeRefresh = (GeneralSwipeRefreshLayout)root.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnChildScrollUpListener(new ScrollChildChecker(this));
        swipeRefresh.setOnRefreshListener(new BlockListRefresher(this));
        return root;
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
    }

    /**
     * Each listener is null when the host does not implement its interface; NavigationClick checks
     * for null, while the adapter receives mainListener as it is.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        navigationListener = context instanceof NavigationListener?(NavigationListener)context:null;
        mainListener = context instanceof BundleResultListener?(BundleResultListener)context:null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(isHidden) {
            n().a().b(this).b();
        }

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    public void updateToolbarTitle() {
        toolbar.setTitle(R.string.block_title);
        toolbar.setNavigationIcon(R.drawable.ic_not_interested);
    }

    @Override
    public void onSelected(int position) {
    }

    public void reloadList() {
        loadBlockList();
    }

    /**
     * Hiding releases the receivers and the service, and showing reloads the list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            release();
        } else {
            reloadList();
        }

        // Updated after the work above, so onSaveInstanceState stores the latest state.
        isHidden = hidden;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFragmentHidden", isHidden);
    }

    /**
     * Closes the last cursor left by applyLoadResult or BlockListUpdateReceiver.
     */
    @Override
    public void g() {
        super.g();
        if(cursor != null) {
            cursor.close();
        }

    }

    @Override
    public void u() {
        super.u();
        // Paired with the same isHidden() check in v(), so receivers registered here are unregistered
        // there.
        if(!isHidden()) {
            loadBlockList();
        }

    }

    @Override
    public void v() {
        super.v();
        if(!isHidden()) {
            release();
        }

    }
}
