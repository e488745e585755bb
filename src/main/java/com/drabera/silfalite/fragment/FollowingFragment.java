/*
 * Shows the list of accounts a user follows, filled from a local table that a background service
 * writes into. startLoading registers two broadcast receivers and builds the service intent. If
 * stored rows exist and the "initialized" flag is set, it shows those rows at once; otherwise it
 * asks the service for the first page. Results come back through FollowingResultReceiver, which
 * updates cursor and hasMore and then calls applyLoadResult, handleLoadFailure or handleError with
 * the request code the service echoes. release undoes startLoading and saves the paging cursor,
 * under keys scoped to the account and the viewed user.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.listener.ContentCallback;
import com.drabera.silfalite.model.TwitterUserFollowing;
import com.drabera.silfalite.object.EndlessScrollListener;
import com.drabera.silfalite.object.LoadMoreCallback;
import com.drabera.silfalite.service.TwitterUserService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;

// Request codes: 0 = initial load, 1 = refresh, 2 = reload from cached data, 3 = load more.
public class FollowingFragment extends BaseMutesFragment implements Toolbar.OnMenuItemClickListener, LoadMoreCallback {

    /**
     * Created only when null in startLoading and set back to null by release, so each startLoading
     * registration is matched by one unregister.
     */
    private BroadcastReceiver resultReceiver = null;
    private BroadcastReceiver updateReceiver = null;

    ContentCallback navigationListener;
    private BundleResultListener listener;

    private ProgressBar loadMoreProgress;
    ProgressBar refreshProgress;
    private ProgressBar initialProgress;

    private View emptyView;
    private CoordinatorLayout coordinatorLayout;
    GeneralSwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    private Toolbar toolbar;

    private SettingsPrefs settings;
    private PrefsEditor prefs;

    UserListAdapter adapter;
    Intent serviceIntent;

    /**
     * Paging cursor sent to the service, where -1 means start from the first page; it is restored
     * from prefs when the view is created, replaced by each successful result that carries one,
     * and saved by release.
     */
    long cursor = -1L;
    long accountId;
    long userId;
    /**
     * Epoch seconds before which canLoad refuses requests; it is compared with
     * System.currentTimeMillis()/1000, so the initial 0 never blocks.
     */
    private long rateLimitResetTime = 0L;
    /**
     * Copied from the service's loadMoreContinue extra; once false, onLoadMore sends nothing more.
     */
    boolean hasMore = true;
    /**
     * isLoadingMore guards onLoadMore and isLoading guards swipe refresh; an initial load sets
     * both, so neither can start until the first page ends.
     */
    private boolean isLoadingMore;
    boolean isLoading;
    private boolean fragmentHidden;
    /**
     * Set by handleError from the connectionTimeout extra, and canLoad refuses requests while it
     * is true; handleLoadFailure clears it for requests 0 and 1, but after a failed load more (3)
     * it stays set until stopLoading.
     */
    private boolean connectionTimedOut;

    private BroadcastReceiver createResultReceiver() {
        return new FollowingResultReceiver(this);
    }

    private BroadcastReceiver createUpdateReceiver() {
        return new FollowingUpdateReceiver(this);
    }

    private void startLoading() {
        // Resets spinners, flags and any running service request first, so a repeated start leaves
        // no stale progress view behind.
        stopLoading();
        if (resultReceiver == null) resultReceiver = createResultReceiver();
        if (updateReceiver == null) updateReceiver = createUpdateReceiver();
        l().registerReceiver(updateReceiver, new IntentFilter("silfa:receiver:TWITTER_USER_ACTION"));
        l().registerReceiver(resultReceiver, new IntentFilter("silfa:receiver:TwitterUser"));
        serviceIntent = new Intent(l(), TwitterUserService.class);
        serviceIntent.putExtra("userId", userId);
        serviceIntent.putExtra("accountId", accountId);
        serviceIntent.putExtra("method", "following");
        // Stored rows plus the initialized flag mean the table was filled before, so it is shown
        // without a network call: request 2 re-queries when an adapter is already attached, 0
        // builds and attaches one.
        if(!TwitterUserFollowing.hasNoFollowingRecord(accountId, userId) && prefs.getBoolean("initialized", false)) {
            applyLoadResult((adapter != null && recyclerView.getAdapter() != null) ? 2 : 0);
        } else {
            initialProgress.setVisibility(View.VISIBLE);
            // Setting both flags blocks refresh and load more until the first page returns.
            isLoading = isLoadingMore = true;
            serviceIntent.putExtra("cursor", cursor);
            serviceIntent.putExtra("request", 0);
            l().startService(serviceIntent);
        }

        setupToolbar();
    }

    private void stopLoading() {
        initialProgress.setVisibility(View.GONE);
        refreshProgress.setVisibility(View.GONE);
        loadMoreProgress.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        isLoading = isLoadingMore = connectionTimedOut = false;

        if (serviceIntent != null) l().stopService(serviceIntent);
    }

    public static FollowingFragment newInstance(long accountId, long userId) {
        FollowingFragment fragment = new FollowingFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("accountId", accountId);
        bundle.putLong("userId", userId);
        fragment.g(bundle);
        return fragment;
    }

    void handleError(int request, Intent intent) {
        // A positive errorCode takes precedence over a positive statusCode; with neither, the
        // failure is treated as a connection problem and the timeout flag is taken from the
        // intent.
        if (intent.getIntExtra("errorCode", -1) > 0) {
            // 88: rate limit exceeded
            if (intent.getIntExtra("errorCode", -1) == 88) {
                // Keeping the reset time lets canLoad refuse later requests locally until that
                // second passes, without asking the service again.
                rateLimitResetTime = intent.getLongExtra("resetTimeInSeconds", 0L);
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), rateLimitResetTime));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));
            }
        }
        else if (intent.getIntExtra("statusCode", -1) > 0) {
            AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));
        }
        else {
            connectionTimedOut = intent.getBooleanExtra("connectionTimeout", false);
            AppUtils.showSnackbar(coordinatorLayout, a(R.string.no_internet));
        }
        // Every branch ends here so that the flags and spinner belonging to this request are
        // reset.
        handleLoadFailure(request);
    }

    /**
     * Every case re-queries the following table rather than reading rows from the broadcast. Swipe
     * refresh is re-enabled at the end for any code, including codes with no case.
     */
    void applyLoadResult(int request) {
        switch (request) {
            case 0: {
                // The adapter is built once and reused afterwards, and it is reattached if the
                // list currently holds a different adapter.
                if (adapter == null) {
                    adapter = new UserListAdapter(l(), TwitterUserFollowing.getFollowingCursor(accountId, userId));
                    adapter.setListener(listener);
                    adapter.setSquareAvatars(settings.getAvatarShape());
                    adapter.setShowFollowButton(true);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.changeCursor(TwitterUserFollowing.getFollowingCursor(accountId, userId));
                    if (recyclerView.getAdapter() != adapter) recyclerView.setAdapter(adapter);
                }
                isLoading = isLoadingMore = false;
                // Marks the table as filled so later startLoading calls take the stored-data
                // branch, and records when that happened.
                prefs.putBoolean("initialized", true)
                        .putLong("updateTimestamp", System.currentTimeMillis())
                        .commit();
                initialProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            }
            // Refresh (1) and load more (3) require an existing adapter and only swap its cursor.
            case 1: {
                adapter.changeCursor(TwitterUserFollowing.getFollowingCursor(accountId, userId));
                isLoading = false;
                refreshProgress.setVisibility(View.GONE);
                break;
            }
            // For cached data, the adapter is built only when missing, and only that branch hides
            // the initial spinner and shows the list.
            case 2: {
                if (adapter == null) {
                    adapter = new UserListAdapter(l(), TwitterUserFollowing.getFollowingCursor(accountId, userId));
                    adapter.setListener(listener);
                    adapter.setSquareAvatars(settings.getAvatarShape());
                    adapter.setShowFollowButton(true);
                    recyclerView.setAdapter(adapter);
                    initialProgress.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    adapter.changeCursor(TwitterUserFollowing.getFollowingCursor(accountId, userId));
                }
                isLoadingMore = false;
                isLoading = false;
                break;
            }
            case 3: {
                adapter.changeCursor(TwitterUserFollowing.getFollowingCursor(accountId, userId));
                isLoadingMore = false;
                loadMoreProgress.setVisibility(View.GONE);
                break;
            }
        }
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Treats a blocked request like a failed one, so its spinner and flags are reset. Example:
     * with a reset time of 1000 and a current second of 990, the request is refused and a snackbar
     * shows the time remaining.
     */
    boolean canLoad(int request) {
        long currentTime = System.currentTimeMillis() / 1000;
        boolean rateLimited = rateLimitResetTime > currentTime;
        if (rateLimited || connectionTimedOut) {
            if (rateLimited)
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), rateLimitResetTime));
            else
                AppUtils.showSnackbar(coordinatorLayout, a(R.string.no_internet));
            handleLoadFailure(request);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Undoes only the state belonging to the request code; load more (3) leaves swipe refresh and
     * the timeout flag untouched.
     */
    void handleLoadFailure(int request) {
        switch (request) {
            case 0: {
                isLoading = isLoadingMore = connectionTimedOut = false;
                swipeRefresh.setEnabled(true);
                swipeRefresh.setRefreshing(false);
                initialProgress.setVisibility(View.GONE);
                break;
            }
            case 1: {
                isLoading = connectionTimedOut = false;
                swipeRefresh.setEnabled(true);
                swipeRefresh.setRefreshing(false);
                refreshProgress.setVisibility(View.GONE);
                break;
            }
            case 3: {
                isLoadingMore = false;
                loadMoreProgress.setVisibility(View.GONE);
                break;
            }
        }
    }

    public void release() {
        stopLoading();

        if (recyclerView != null) recyclerView.c();
        if (resultReceiver != null) {
            l().unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        if (updateReceiver != null) {
            l().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        // Nulling the intent makes onLoadMore ignore scroll events until startLoading builds a new
        // one.
        if (serviceIntent != null) {
            l().stopService(serviceIntent);
            serviceIntent = null;
        }

        // Saving the cursor lets the next view creation resume paging from where it stopped.
        prefs.putLong("cursor", cursor).commit();
    }

    @Override
    public void onLoadMore() {
        // canLoad is checked last, so its snackbar appears only when a request would otherwise be
        // sent.
        if (serviceIntent != null && hasMore && !isLoadingMore && canLoad(3)) {
            isLoadingMore = true;
            serviceIntent.putExtra("cursor", cursor);
            serviceIntent.putExtra("request", 3);
            l().startService(serviceIntent);
            loadMoreProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_following, container, false);

        // The ids come from newInstance; missing arguments leave both at 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            accountId = arguments.getLong("accountId", 0L);
            userId = arguments.getLong("userId", 0L);
        }

        if (savedInstanceState != null) {
            fragmentHidden = savedInstanceState.getBoolean("isFragmentHidden", false);
        }

        settings = new SettingsPrefs(l());
        // Prefs are scoped per account, with keys prefixed by class name and userId (for example
        // "FollowingFragment:42"), so initialized, cursor and updateTimestamp are kept separately
        // for each viewed user.
        prefs = new PrefsEditor(l(), "temp:" + accountId);
        prefs.setPrefix(FollowingFragment.class.getSimpleName() + ":" + userId);

        d(true);

        cursor = prefs.getLong("cursor", -1L);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new NavigationClickListener7(this));

        emptyView = rootView.findViewById(R.id.empty_layout);
        initialProgress = (ProgressBar) rootView.findViewById(R.id.initial_progress);
        refreshProgress = (ProgressBar) rootView.findViewById(R.id.refresh_progress);
        loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(l()));
        recyclerView.a(new EndlessScrollListener(this));

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);
        swipeRefresh = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new RefreshListener4(this));

        return rootView;
    }

    @Override
    public void onBoundsChanged(int visibleToolbarHeight, int totalTranslation, int visibleFabHeight, int totalFabTranslation) {
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Each host interface is optional: a context that does not implement it leaves that field
        // null, and the navigation click listener checks for null before using it.
        navigationListener = context instanceof ContentCallback ? (ContentCallback) context : null;
        listener = context instanceof BundleResultListener ? (BundleResultListener) context : null;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        if (fragmentHidden)
            n().a().b(this).b();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    public void setupToolbar() {
        toolbar.setTitle(R.string.title_following);
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    public void onScrolled(int currentScroll) {

    }

    public void show() {
        startLoading();
    }

    @Override
    public void onDirectionChanged(int directionY) {
    }

    @Override
    public void c(boolean hidden) {
        // A hidden value of true releases everything and false restarts loading; fragmentHidden is
        // updated afterwards, so the saved state always records the latest value.
        super.c(hidden);
        if (hidden)
            release();
        else
            show();
        fragmentHidden = hidden;
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // Read back into fragmentHidden when the view is created again.
        outState.putBoolean("isFragmentHidden", fragmentHidden);
    }

    @Override
    public void g() {
        super.g();
        if (adapter != null) adapter.changeCursor(null);
    }

    @Override
    public void u() {
        super.u();
        // Only a visible fragment starts loading here; a hidden one waits until c(false) calls
        // show.
        if(!isHidden()) startLoading();
    }

    @Override
    public void v() {
        super.v();
        if(!isHidden()) release();
    }

}
