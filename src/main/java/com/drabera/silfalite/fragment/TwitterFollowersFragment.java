/*
 * Shows the followers of userId, as seen by accountId, in a RecyclerView fed by a database cursor
 * from TwitterUserFollowers, and fetches pages through TwitterUserService. Each service start
 * carries a request code: 0 first load, 1 pull refresh, 3 load more. startLoading uses 2 when
 * showing cached rows. ResultReceiver hands the broadcast's code to updateView, handleResult or
 * resetLoadingState. The loading flags, the paging cursor and resetTime are shared with the
 * listener classes and gate new requests. startLoading registers both receivers and
 * releaseResources unregisters them, so u()/v() and c(flag) run them in pairs.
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
import com.drabera.silfalite.model.TwitterUserFollowers;
import com.drabera.silfalite.object.EndlessScrollListener;
import com.drabera.silfalite.object.LoadMoreCallback;
import com.drabera.silfalite.service.TwitterUserService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;

public class TwitterFollowersFragment

        extends BaseMutesFragment

        implements Toolbar.OnMenuItemClickListener, LoadMoreCallback {

    /**
     * Host activity as a ContentCallback, or null when the host does not implement it; set in
     * a(Context).
     */
    ContentCallback listener;
    private CoordinatorLayout coordinatorLayout;
    private PrefsEditor cache;
    private SettingsPrefs settings;
    UserListAdapter adapter;
    /**
     * Non-null only between startLoading and releaseResources; onLoadMore checks for this, and
     * FollowersRefreshListener writes its extras into it.
     */
    Intent serviceIntent;
    long accountId;
    long userId;
    private boolean connectionTimedOut;
    private boolean fragmentHidden;
    /**
     * True while a first load or a refresh runs; FollowersRefreshListener refuses to start while
     * it is set.
     */
    boolean loading;
    private boolean loadingMore;
    private BundleResultListener fragmentCallback;
    private View emptyView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    GeneralSwipeRefreshLayout refreshLayout;
    private ProgressBar firstProgress;
    ProgressBar refreshProgress;
    private ProgressBar moreProgress;
    /**
     * Paging cursor sent to the service; -1 asks for the first page. Updated from successful
     * results and saved in releaseResources.
     */
    long cursor = -1L;
    /**
     * Rate-limit reset time in epoch seconds, taken from an error 88 result.
     */
    private long resetTime = 0L;
    /**
     * Cleared when a result reports loadMoreContinue false, which stops onLoadMore.
     */
    boolean hasMore = true;

    /**
     * Created lazily and nulled after unregistering, so releaseResources knows whether an
     * unregister is due.
     */
    private BroadcastReceiver resultReceiver = null;

    private BroadcastReceiver userActionReceiver = null;


    private BroadcastReceiver createResultReceiver() {

        return new ResultReceiver(this);
    }

    private BroadcastReceiver createUserActionReceiver() {

        return new UserActionReceiver4(this);
    }

    private void startLoading() {

        // Clears the flags and progress views, and stops any service run from the previous intent,
        // before a new intent is built.
        resetViews();

        if (resultReceiver == null) {

            resultReceiver = createResultReceiver();
        }

        if (userActionReceiver == null) {

            userActionReceiver = createUserActionReceiver();
        }

        // Registered on every call; releaseResources unregisters and nulls both, which keeps
        // registrations balanced.
        l().registerReceiver(userActionReceiver, new IntentFilter("silfa:receiver:TWITTER_USER_ACTION"));
        l().registerReceiver(resultReceiver, new IntentFilter("silfa:receiver:TwitterUser"));

        serviceIntent = new Intent(l(), TwitterUserService.class);

        serviceIntent.putExtra("userId", userId);
        serviceIntent.putExtra("accountId", accountId);
        serviceIntent.putExtra("method", "followers");

        // Cached rows are shown without a network call when records exist for this account and
        // user pair and an earlier first load set initialized.
        if (!TwitterUserFollowers.hasNoFollowerRecord(accountId, userId)

                && cache.getBoolean("initialized", false)) {

            int i;

            // Code 2 keeps the attached adapter and only swaps its cursor; code 0 creates or
            // reattaches it.
            if (adapter != null && recyclerView.getAdapter() != null) {

                i = 2;

            } else {

                i = 0;
            }

            updateView(i);

        } else {

            // No usable cache: request 0 starts from the cursor restored from prefs, which is -1
            // unless releaseResources saved a later one.
            firstProgress.setVisibility(View.VISIBLE);
            loading = true;
            loadingMore = true;
            serviceIntent.putExtra("cursor", cursor);
            serviceIntent.putExtra("request", 0);
            l().startService(serviceIntent);
        }

        setupToolbar();
    }

    private void resetViews() {

        firstProgress.setVisibility(View.GONE);
        refreshProgress.setVisibility(View.GONE);
        moreProgress.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingMore = false;
        loading = false;
        connectionTimedOut = false;

        if (serviceIntent != null) {

            l().stopService(serviceIntent);
        }
    }

    /**
     * The argument keys must match those read back in a(LayoutInflater, ViewGroup, Bundle).
     */
    public static TwitterFollowersFragment newInstance(long accountId, long userId) {

        TwitterFollowersFragment twitterfollowersfragment = new TwitterFollowersFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("accountId", accountId);
        bundle.putLong("userId", userId);
        twitterfollowersfragment.g(bundle);

        return twitterfollowersfragment;
    }

    /**
     * Reports why request i failed, then ends that request's loading state. Error 88 stores the
     * reset time, so canLoad refuses requests until it passes. Any other positive errorCode, or a
     * positive statusCode, shows the intent's message. Anything else is treated as a connection
     * timeout.
     */
    void handleResult(int i, Intent intent) {

        if (intent.getIntExtra("errorCode", -1) > 0) {

            if (intent.getIntExtra("errorCode", -1) == 88) {

                resetTime = intent.getLongExtra("resetTimeInSeconds", 0L);
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), resetTime));

            } else {

                AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));
            }

        } else if (intent.getIntExtra("statusCode", -1) > 0) {

            AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));

        } else {

            // For requests 0 and 1, the resetLoadingState call below clears this flag again, so it
            // keeps blocking only after a load-more failure.
            connectionTimedOut = intent.getBooleanExtra("connectionTimeout", false);

            AppUtils.showSnackbar(coordinatorLayout, a(R.string.connection_timed_out));
        }

        resetLoadingState(i);
    }

    /**
     * Applies a successful result for request i by swapping in a fresh followers cursor and
     * clearing that request's progress state. Cases 1 and 3 call the adapter directly, so they
     * expect an earlier case 0 or 2 to have created it.
     */
    void updateView(int i) {

        switch (i) {

            case 0:


                // A new adapter gets the host callback, the avatar shape and a follow button. An
                // existing adapter is reattached if the RecyclerView no longer holds it.
                if (adapter == null) {

                    adapter = new UserListAdapter(l(), TwitterUserFollowers.getFollowersCursor(accountId, userId));

                    adapter.setListener(fragmentCallback);
                    adapter.setSquareAvatars(settings.getAvatarShape());
                    adapter.setShowFollowButton(true);
                    recyclerView.setAdapter(adapter);
                } else {

                    adapter.changeCursor(TwitterUserFollowers.getFollowersCursor(accountId, userId));
                    if (recyclerView.getAdapter() != adapter) recyclerView.setAdapter(adapter);
                }

                loadingMore = false;
                loading = false;
                firstProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Marks the cache initialized, so the next startLoading can show these rows
                // without a first network load.
                cache.putBoolean("initialized", true).putLong("updateTimestamp", System.currentTimeMillis()).commit();

                break;

            case 1:

                adapter.changeCursor(TwitterUserFollowers.getFollowersCursor(accountId, userId));
                loading = false;
                refreshProgress.setVisibility(View.GONE);

                break;

            case 2:

                if (adapter == null) {

                    adapter = new UserListAdapter(l(), TwitterUserFollowers.getFollowersCursor(accountId, userId));

                    adapter.setListener(fragmentCallback);
                    adapter.setSquareAvatars(settings.getAvatarShape());
                    adapter.setShowFollowButton(true);
                    recyclerView.setAdapter(adapter);

                    firstProgress.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                } else {

                    adapter.changeCursor(TwitterUserFollowers.getFollowersCursor(accountId, userId));
                }

                loadingMore = false;
                loading = false;
                refreshProgress.setVisibility(View.GONE);

                break;

            case 3:

                adapter.changeCursor(TwitterUserFollowers.getFollowersCursor(accountId, userId));
                loadingMore = false;
                moreProgress.setVisibility(View.GONE);

                break;

            default:

                break;
        }

        // Runs for every code, default included, and undoes the setEnabled(false) done when a
        // refresh started.
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    // Returns false and shows the reason while rate limited or after a connection timeout.
    boolean canLoad(int i) {

        boolean allowed = true;

        // resetTime is in seconds, so the clock is converted before comparing. With resetTime 1000
        // and now 990 the request is refused; at now 1000 it is allowed.
        long now = System.currentTimeMillis() / 1000L;
        boolean rateLimited;

        if (resetTime > now) {

            rateLimited = true;

        } else {

            rateLimited = false;
        }

        // When both conditions hold, the rate-limit message wins. Either way the loading state for
        // request i ends, so its spinner does not stay up.
        if (rateLimited | connectionTimedOut) {

            if (rateLimited) {

                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), resetTime));

            } else {

                AppUtils.showSnackbar(coordinatorLayout, a(R.string.connection_timed_out));

            }

            resetLoadingState(i);

            allowed = false;
        }

        return allowed;
    }

    /**
     * Ends the loading state of request i without touching the list. Codes 0 and 1 also clear
     * connectionTimedOut and re-enable swipe refresh. Code 3 only clears loadingMore, and 2 or any
     * other code changes nothing.
     */
    void resetLoadingState(int i) {

        switch (i) {

            case 0:

                loading = false;
                loadingMore = false;
                connectionTimedOut = false;
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                firstProgress.setVisibility(View.GONE);

                break;

            case 1:

                loading = false;
                connectionTimedOut = false;
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                refreshProgress.setVisibility(View.GONE);

                break;

            case 3:

                loadingMore = false;
                moreProgress.setVisibility(View.GONE);
                break;

            default:

                break;
        }
    }

    /**
     * Counterpart of startLoading: stops the service and unregisters and drops both receivers, so
     * the next start registers fresh ones. It also saves the paging cursor so the next load
     * continues from there.
     */
    public void releaseResources() {

        resetViews();

        if (recyclerView != null) {

            recyclerView.c();
        }

        if (resultReceiver != null) {

            l().unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }

        if (userActionReceiver != null) {

            l().unregisterReceiver(userActionReceiver);
            userActionReceiver = null;
        }

        if (serviceIntent != null) {

            l().stopService(serviceIntent);
            serviceIntent = null;
        }

        cache.putLong("cursor", cursor).commit();
    }

    /**
     * Called through the EndlessScrollListener. A null serviceIntent means the fragment was
     * released, and a refusing canLoad(3) has already reset the load-more state.
     */
    @Override
    public void onLoadMore() {

        if (serviceIntent != null && hasMore && !loadingMore && canLoad(3)) {

            loadingMore = true;
            serviceIntent.putExtra("cursor", cursor);
            serviceIntent.putExtra("request", 3);
            l().startService(serviceIntent);
            moreProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the ids from the arguments and the hidden flag from saved state, then builds prefs and
     * views. The prefs name carries accountId and the prefix carries the class name and userId, so
     * initialized, cursor and updateTimestamp are kept per pair. For example, account 5 and user 9
     * give name temp:5 and prefix TwitterFollowersFragment:9.
     */
    @Override
    public View a(LayoutInflater layoutinflater, ViewGroup viewGroup, Bundle bundle) {

        View view = layoutinflater.inflate(R.layout.fragment_list, viewGroup, false);

        Bundle arguments = getArguments();

        if (arguments != null) {

            accountId = arguments.getLong("accountId", 0L);
            userId = arguments.getLong("userId", 0L);
        }

        if (bundle != null) {

            fragmentHidden = bundle.getBoolean("isFragmentHidden", false);
        }

        settings = new SettingsPrefs(l());
        cache = new PrefsEditor(l(), (new StringBuilder("temp:")).append(accountId).toString());
        cache.setPrefix((new StringBuilder(TwitterFollowersFragment.class.getSimpleName())).append(":").append(userId).toString());

        d(true);

        // -1 when nothing was saved, meaning the first page.
        cursor = cache.getLong("cursor", -1L);

        toolbar = (Toolbar) view.findViewById(2131624071);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new BackClickListener2(this));
        emptyView = view.findViewById(R.id.emptyView);
        firstProgress = (ProgressBar) view.findViewById(R.id.firstProgress);
        refreshProgress = (ProgressBar) view.findViewById(R.id.refreshProgress);
        moreProgress = (ProgressBar) view.findViewById(R.id.moreProgress);
        recyclerView = (RecyclerView) view.findViewById(R.id.header_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(l()));

        // Gives this fragment to the scroll listener as its LoadMoreCallback, which leads to
        // onLoadMore.
        EndlessScrollListener endlessscrolllistener = new EndlessScrollListener(this);

        recyclerView.a(endlessscrolllistener);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        refreshLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(new FollowersRefreshListener(this));

        return view;
    }

    @Override
    public boolean isActive() {

        return false;
    }

    /**
     * Takes the host's callbacks only if it implements them; otherwise both are null.
     * BackClickListener2 checks for null, and the adapter is given fragmentCallback as it is.
     */
    @Override
    public void a(Context context) {

        super.a(context);

        if (context instanceof ContentCallback) {

            listener = (ContentCallback) context;

        } else {

            listener = null;
        }

        if (context instanceof BundleResultListener) {

            fragmentCallback = (BundleResultListener) context;

        } else {

            fragmentCallback = null;
        }
    }

    @Override
    public void onBoundsChanged(int i, int j, int k, int l) {

    }

    /**
     * After the superclass call, detaches the cursor from the adapter.
     */
    @Override
    public void g() {

        super.g();

        if (adapter != null) {

            adapter.changeCursor(null);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuitem) {

        return false;
    }

    /**
     * Saves the hidden flag under the key that is read back when the view is created.
     */
    @Override
    public void e(Bundle bundle) {

        super.e(bundle);

        bundle.putBoolean("isFragmentHidden", fragmentHidden);
    }

    @Override
    public void onSelected(int i) {

    }

    /**
     * Starts loading only when visible; a hidden fragment starts later through c(false).
     */
    @Override
    public void u() {

        super.u();

        // Pairs with v(): both act only while isHidden() is false.
        if (!isHidden()) {

            startLoading();
        }
    }

    @Override
    public void onDirectionChanged(int i) {

    }

    /**
     * Hiding releases the service and receivers, and showing starts loading again, so a hidden
     * fragment holds no registrations. The flag is then kept for e(Bundle).
     */
    @Override
    public void c(boolean flag) {

        super.c(flag);

        if (flag) {

            releaseResources();

        } else {

            resume();
        }

        fragmentHidden = flag;
    }

    @Override
    public void v() {

        super.v();

        // Releases only when visible, because c(true) has already released a hidden fragment.
        if (!isHidden()) {

            releaseResources();
        }
    }

    @Override
    public void onScrollStateChanged(int i) {

    }

    public void resume() {
        startLoading();
    }

    public void setupToolbar() {

        toolbar.setTitle(R.string.user_followers);
        toolbar.setNavigationIcon(2130903041);
    }

    @Override
    public void a(View view, Bundle bundle) {

        super.a(view, bundle);

        // Acts only when the hidden flag restored from saved state is true.
        if (fragmentHidden) {

            n().a().b(this).b();
        }
    }
}
