/*
 * Shows the subscribers of one list for one account: TwitterUserService fetches them and
 * TwitterSubscriberList supplies them to a UserListAdapter. Loading starts in u() or on unhide and
 * stops in v() or on hide. loadSubscribers registers two receivers and either starts the service
 * or shows stored rows. stopLoading unregisters the receivers, stops the service and saves the
 * paging cursor. Replies come through SubscriberResultReceiver, which routes by request code: 0
 * drives the initial progress bar, 1 the footer bar and 3 the action bar. Helper classes read and
 * write the package-private fields directly.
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
import com.drabera.silfalite.listener.BoundsListener;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.listener.ContentCallback;
import com.drabera.silfalite.model.TwitterSubscriberList;
import com.drabera.silfalite.object.EndlessScrollListener;
import com.drabera.silfalite.service.TwitterUserService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;

public class SubscriberListFragment extends BaseMutesFragment implements Toolbar.OnMenuItemClickListener, BoundsListener {

    /**
     * Both are read from the arguments in onCreateView and are -1 when missing. They select the
     * stored rows, the service request and the cursor store.
     */
    long accountId, listId;
    /**
     * This is the paging cursor sent to the service, and -1 asks for the list from its start. It
     * is restored in onCreateView, replaced by each successful reply and saved by stopLoading.
     */
    long cursor = -1;
    /**
     * Holds epoch seconds, set from replies with errorCode 88. Until that moment
     * checkRequestAllowed refuses requests.
     */
    private long resetTimeInSeconds = 0;

    /**
     * Built in loadSubscribers and reused by SwipeRefreshHandler; stopLoading sets it back to
     * null.
     */
    Intent serviceIntent;
    private Toolbar toolbar;
    ProgressBar initialProgress;
    private ProgressBar footerProgress, actionProgress;
    private View emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    UserListAdapter adapter;
    /**
     * loading is cleared by resetLoadingState for requests 0 and 1, and by showResult for the same
     * codes.
     */
    boolean loading;
    /**
     * Set from a failed reply's connectionTimeout extra and cleared by resetLoadingState for
     * requests 0 and 1.
     */
    private boolean connectionTimedOut;
    /**
     * hidden is saved by e() under isFragmentHidden and read back in onCreateView. working is
     * cleared for requests 0 and 3.
     */
    private  boolean hidden, working;
    /**
     * Copied from each successful reply's loadMoreContinue extra.
     */
    boolean canLoadMore = true;

    private BroadcastReceiver userReceiver = null,
            actionReceiver = null;

    ContentCallback navigationListener;
    private BundleResultListener adapterListener;
    private CoordinatorLayout coordinatorLayout;
    GeneralSwipeRefreshLayout swipeRefresh;

    /**
     * Its name and prefix are scoped per account and list. For example, accountId 5 and listId 9
     * give the store "temp:5" with the prefix "SubscriberListFragment:9".
     */
    PrefsEditor cursorStore;
    private SettingsPrefs appSettings;

    private BroadcastReceiver createUserReceiver() {
        return new SubscriberResultReceiver(this);
    }

    private BroadcastReceiver createActionReceiver() {
        return new SubscriberRefreshReceiver(this);
    }

    /**
     * Clears any earlier progress and stops a running service before registering the receivers
     * again. Each call registers them, so each needs a matching stopLoading.
     */
    private void loadSubscribers() {
        hideLoadingViews();

        if(userReceiver == null) {
            userReceiver = createUserReceiver();
        }

        if(actionReceiver == null) {
            actionReceiver = createActionReceiver();
        }

        l().registerReceiver(actionReceiver,
                new IntentFilter("silfa:receiver:TWITTER_USER_ACTION"));
        l().registerReceiver(userReceiver, new IntentFilter("silfa:receiver:TwitterUser"));
        serviceIntent = new Intent(l(), TwitterUserService.class);
        serviceIntent.putExtra("accountId", accountId);
        serviceIntent.putExtra("listId", listId);
        serviceIntent.putExtra("method", "listSubscribers");

        // When this check passes, a first-page request (0) is sent with the current cursor.
        // Otherwise stored rows are shown: showResult(0) builds a new adapter, while 2, used when
        // an adapter is already attached, matches no case and only re-enables the swipe refresh.
        if(TwitterSubscriberList.isListUniqueIdFree(accountId, listId)) {
            initialProgress.setVisibility(View.VISIBLE);
            loading = true;
            working = true;
            serviceIntent.putExtra("cursor", cursor);
            serviceIntent.putExtra("request", 0);
            l().startService(serviceIntent);
        } else {
            showResult((adapter != null
                    && recyclerView.getAdapter() != null)
                    ? 2 : 0);
        }
        updateToolbar();
    }

    private void hideLoadingViews() {
        initialProgress.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        actionProgress.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        working = false;
        loading = false;
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);

        // Any request still running under the previous intent is stopped as well.
        if(serviceIntent != null) {
            l().stopService(serviceIntent);
        }
    }

    /**
     * The ids are read back in onCreateView, which falls back to -1 for a missing key.
     */
    public static SubscriberListFragment newInstance(long accountId, long listId) {
        SubscriberListFragment fragment = new SubscriberListFragment();
        Bundle args = new Bundle();
        args.putLong("accountId", accountId);
        args.putLong("listId", listId);
        fragment.g(args);

        return fragment;
    }

    void handleResponse(int request, Intent intent) {
        // Checks three cases in order. An errorCode above 0 comes first, and 88 there records the
        // reset time. A statusCode above 0 comes next. Anything else counts as a possible timeout.
        // Each path ends in resetLoadingState for the same request.
        if(intent.getIntExtra("errorCode", -1) > 0) {
            if(intent.getIntExtra("errorCode", -1) == 88) {
                resetTimeInSeconds = intent.getLongExtra("resetTimeInSeconds", 0L);
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(),
                        resetTimeInSeconds));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));
            }
        } else if(intent.getIntExtra("statusCode", -1) > 0) {
            AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));
        } else {
            connectionTimedOut = intent.getBooleanExtra("connectionTimeout", false);
            AppUtils.showSnackbar(coordinatorLayout, a(R.string.generic_error));
        }
        resetLoadingState(request);
    }

    /**
     * Request 0 builds a fresh adapter and reveals the list. Requests 1 and 3 swap the cursor of
     * the existing adapter, so they need one to exist already.
     */
    void showResult(int request) {
        switch(request) {
            case 0:
                adapter = new UserListAdapter(l(),
                        TwitterSubscriberList.getListMembers(accountId, listId));
                adapter.setSquareAvatars(appSettings.getAvatarShape());
                adapter.setListener(adapterListener);

                recyclerView.setAdapter(adapter);

                working = false;
                loading = false;
                initialProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case 1:
                adapter.changeCursor(TwitterSubscriberList.getListMembers(accountId, listId));
                loading = false;
                footerProgress.setVisibility(View.GONE);
                break;
            case 3:
                adapter.changeCursor(TwitterSubscriberList.getListMembers(accountId, listId));
                working = false;
                actionProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Runs for every code, including ones with no case, so the swipe refresh is always usable
        // afterwards.
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    boolean checkRequestAllowed(int request) {
        // Works in seconds to match resetTimeInSeconds. For example, a reset at 1000 with the time
        // now 990 refuses the request, and the snackbar shows the time left. The rate limit wins
        // over a timeout when both hold.
        long currentTime = System.currentTimeMillis()/1000;
        boolean canContinue = true;

        boolean rateLimitExceeded = (resetTimeInSeconds > currentTime);

        if(rateLimitExceeded || connectionTimedOut) {
            if(rateLimitExceeded) {
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(
                        l(), resetTimeInSeconds));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, a(R.string.generic_error));
            }

            // A refused request also has its progress and flags reset, so the caller only needs to
            // test the result.
            resetLoadingState(request);
            canContinue = false;
        }

        return canContinue;
    }

    void resetLoadingState(int request) {
        switch(request) {
            case 0:
                loading = false;
                connectionTimedOut = false;
                swipeRefresh.setEnabled(true);
                swipeRefresh.setRefreshing(false);
                initialProgress.setVisibility(View.GONE);
                break;
            case 1:
                loading = false;
                connectionTimedOut = false;
                swipeRefresh.setEnabled(true);
                swipeRefresh.setRefreshing(false);
                footerProgress.setVisibility(View.GONE);
                break;
            case 3:
                working = false;
                actionProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void stopLoading() {
        hideLoadingViews();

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

        // Saves the cursor under the list-scoped prefix so the next onCreateView resumes from it;
        // cursorStore exists only after onCreateView.
        cursorStore.putLong("cursor", cursor).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_list_subscriber, container, false);

        Bundle args = getArguments();
        if(args != null) {
            listId = args.getLong("listId", -1L);
            accountId = args.getLong("accountId", -1L);
        }

        if(savedInstanceState != null) {
            hidden = savedInstanceState.getBoolean("isFragmentHidden", false);
        }

        appSettings = new SettingsPrefs(l());
        // This must come after the arguments are read, since both the store name and the prefix
        // use the ids.
        cursorStore = new PrefsEditor(l(), "temp:" + accountId);
        cursorStore.setPrefix(SubscriberListFragment.class.getSimpleName() + ":"
                + listId);

        d(true);
        // Falls back to -1, the start of the list, when nothing is saved for this account and
        // list.
        cursor = cursorStore.getLong("cursor", -1);
        //layout elements setup
        toolbar = (Toolbar)root.findViewById(R.id.root_toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new NavigationClickListener4(this));

        emptyView = root.findViewById(R.id.empty_view);
        initialProgress = (ProgressBar)root.findViewById(R.id.progress);
        footerProgress = (ProgressBar)root.findViewById(R.id.load_more_progressbar);
        actionProgress = (ProgressBar)root.findViewById(R.id.action_progressbar);
        recyclerView = (RecyclerView)root.findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(new EndlessScrollListener(this));

        coordinatorLayout = (CoordinatorLayout)root.findViewById(R.id.coordinator);
        swipeRefresh = (GeneralSwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        // ScrollUpChecker2 and SwipeRefreshHandler both read this fragment's fields, so the views
        // above must be assigned before they run.
        swipeRefresh.setOnChildScrollUpListener(new ScrollUpChecker2(this));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshHandler(this));

        return root;
    }

    @Override
    public void onBoundsChanged(int dx, int dy, int scrollX, int scrollY) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both listeners are optional. navigationListener is checked for null by
        // NavigationClickListener4, and adapterListener is passed to each new adapter in
        // showResult(0).
        navigationListener = (context instanceof ContentCallback) ?
                (ContentCallback)context : null;

        adapterListener = (context instanceof BundleResultListener) ?
                (BundleResultListener)context : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // At this point hidden comes only from the saved state read in onCreateView.
        if(hidden) {
            n().a()
                    .b(this).b();
        }
    }

    @Override
    public boolean isHandled() {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Sets a fixed title and back icon, and runs after each loadSubscribers.
     */
    public void updateToolbar() {
        toolbar.setTitle(R.string.menu_title_subscribers_list);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }

    @Override
    public void onSelected(int index) {

    }

    public void startLoading() {
        loadSubscribers();
    }

    @Override
    public void c(boolean hidden) {
        super.c(hidden);
        // Hiding stops loading and unregisters the receivers, while showing starts loading again.
        // The flag is recorded only after that work.
        if(hidden) {
            stopLoading();
        } else {
            startLoading();
        }

        this.hidden = hidden;
    }
    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // Read back in onCreateView and then acted on in onViewCreated.
        outState.putBoolean("isFragmentHidden", hidden);
    }

    @Override
    public void u() {
        super.u();

        // Loads only when isHidden() is false. v() uses the same check, so the receivers registered here
        // are unregistered there.
        if(!isHidden()) {
            loadSubscribers();
        }
    }

    @Override
    public void v() {
        super.v();

        if(!isHidden()) {
            stopLoading();
        }
    }

}
