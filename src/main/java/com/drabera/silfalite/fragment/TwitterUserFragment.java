/*
 * Shows a user's profile from the locally stored TwitterUser record and keeps it current through
 * TwitterProfileService. loadProfile registers the state and user-action receivers. It then sends
 * request 0 with method "user" when TwitterUser.isUniqueIdAbsent (for an id) or
 * isScreenNameAvailable (for a screen name) is true, and otherwise draws the stored record at once
 * through showUser. Replies come back through ProfileStateReceiver into showUser, handleError and
 * finishRefresh. The listener classes read and write the loading, needsRefresh, serviceIntent and
 * toolbar fields directly. u() and v() start and stop loading unless the fragment is hidden, and
 * c(hidden) does the same when it is hidden or shown.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.service.TwitterProfileService;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;
import com.drabera.silfalite.widget.SquaredImageView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class TwitterUserFragment extends BaseMutesFragment implements Toolbar.OnMenuItemClickListener {

    /**
     * Set in a(Context) only when the context implements ContentCallback, otherwise null;
     * BackNavigationListener checks it for null.
     */
    com.drabera.silfalite.listener.ContentCallback host;

    /**
     * 0 when the argument is missing; showUser then looks the user up by screenName instead.
     */
    long userId;
    private long accountId;

    private Drawable toolbarBackground;

    private RecyclerView recyclerView;

    Toolbar toolbar;


    private SquaredImageView avatarView;

    private com.drabera.silfalite.adapter.ProfileAdapter adapter;
    GeneralSwipeRefreshLayout refreshLayout;
    ProgressBar secondaryProgressBar;
    private ProgressBar progressBar;
    private LinearLayout emptyView;

    TextView titleView;

    /**
     * First visible item as reported by ProfileScrollListener; saved in e() and restored in a().
     */
    int listPosition = 0;
    private int listScrollY = 0;
    /**
     * How far the toolbar is slid up, kept between 0 and the toolbar height by
     * ProfileScrollListener and restored in a().
     */
    int scrollYDelta = 0;
    /**
     * Created on the first fade in fadeToolbarBackground and reused after that;
     * ProfileScrollListener cancels it when the list leaves its top.
     */
    ObjectAnimator toolbarFadeAnimator;


    /**
     * Created with the name "temp:" plus accountId and a prefix of the class name and userId, so
     * each viewed user keeps its own "updateTimestamp".
     */
    com.drabera.silfalite.util.PrefsEditor settings;
    private com.drabera.silfalite.util.SettingsPrefs session;

    Intent serviceIntent;
    private com.drabera.silfalite.listener.BundleResultListener listener;
    private LinearLayoutManager layoutManager;
    /**
     * Seconds since the epoch until which canRequest refuses requests; handleError sets it from
     * resetTimeInSeconds on error code 88.
     */
    private long rateLimitResetSeconds = 0;
    /**
     * Changed only by the last branch of handleError; while true, canRequest refuses every
     * request.
     */
    private boolean connectionTimedOut;
    private CoordinatorLayout coordinatorLayout;
    private boolean fragmentHidden;
    private String screenName;
    /**
     * Starts true; loadProfile recomputes it from the stored timestamp, and ProfileStateReceiver
     * and ProfileRefreshListener set it to true again.
     */
    boolean needsRefresh = true;
    /**
     * True while a request this fragment started is pending; ProfileRefreshListener starts no new
     * request while it is set.
     */
    boolean loading;
    /**
     * True while the toolbar background is faded out. It starts true because a() sets the
     * background alpha to 0.
     */
    boolean toolbarFaded;

    private BroadcastReceiver stateReceiver = null;
    private BroadcastReceiver userActionReceiver = null;


    private BroadcastReceiver createStateReceiver() {
        return new ProfileStateReceiver(this);
    }

    private BroadcastReceiver createUserActionReceiver() {
        return new UserActionReceiver3(this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        Bundle arguments = getArguments();

        if (arguments != null) {
            accountId = arguments.getLong("accountId", 0L);
            userId = arguments.getLong("userId", 0L);
            screenName = arguments.getString("screenName");
        }

        if (savedInstanceState != null) {

            fragmentHidden = savedInstanceState
                    .getBoolean("isFragmentHidden", false);

            listPosition = savedInstanceState.getInt("listPosition", 0);
            listScrollY = savedInstanceState.getInt("listScrollY", 0);
            scrollYDelta = savedInstanceState.getInt("scrollYDelta", 0);
        }

        session = new com.drabera.silfalite.util.SettingsPrefs(getContext());
        // Because the store is per account and the prefix is per user, the timestamp recorded for
        // one profile never decides the refresh of another.
        settings = new com.drabera.silfalite.util.PrefsEditor(getContext(), "temp:" + accountId);
        settings.setPrefix(TwitterUserFragment.class.getSimpleName() + ":" + userId);

        d(true);


        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new BackNavigationListener(this));

        // Kept so that fadeToolbarBackground animates the alpha of this same Drawable, which is
        // set to 0 below.
        toolbarBackground = toolbar.getBackground();
        toolbar.setTitle(l().getResources().getString(R.string.interface_profile));

        titleView = com.drabera.silfalite.util.ViewUtils.getTitleTextView(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        if (titleView != null) {
            // The title and background start transparent; ProfileScrollListener makes them opaque
            // once the list scrolls away from its top.
            ViewHelper.setAlpha(titleView, 0f);
        }

        toolbar.getBackground().setAlpha(0);
        toolbarFaded = true;

        // Despite its name, this view holds the banner: showUser loads profileBannerURL into it,
        // and updateHeaderParallax moves it.
        avatarView = (SquaredImageView) view.findViewById(R.id.profile_banner);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        secondaryProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_secondary);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setVerticalScrollBarEnabled(false);

        coordinatorLayout = (CoordinatorLayout) view
                .findViewById(R.id.coordinator_layout_profile);

        emptyView = (LinearLayout) view.findViewById(R.id.empty);

        // Added before any adapter exists; showUser attaches the adapter when the first profile is
        // drawn.
        recyclerView.a(new ProfileScrollListener(this));

        layoutManager = new LinearLayoutManager(l());

        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (GeneralSwipeRefreshLayout) view
                .findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new ProfileRefreshListener(this));


        return view;
    }

    @Override
    public void a(Context context) {
        super.a(context);

        // Each callback stays null when the context doesn't implement its interface, so both are
        // checked before use.
        host = context instanceof com.drabera.silfalite.listener.ContentCallback
                ? (com.drabera.silfalite.listener.ContentCallback) context
                : null;

        listener = context instanceof com.drabera.silfalite.listener.BundleResultListener
                ? (com.drabera.silfalite.listener.BundleResultListener) context
                : null;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        // Acts only when e() saved the fragment as hidden.
        if (fragmentHidden) {
            n().a()
                    .b(this)
                    .b();
        }
    }

    /**
     * Builds the animator only once: alpha 255 to 0 over 200 ms with a decelerating curve. It
     * starts only when it isn't already started and the toolbar isn't faded, so repeated scroll
     * callbacks near the top don't restart it.
     */
    final void fadeToolbarBackground() {
        if (toolbarFadeAnimator == null) {
            toolbarFadeAnimator = ObjectAnimator.ofInt(toolbarBackground, "alpha", 255, 0);
            toolbarFadeAnimator.setInterpolator(new DecelerateInterpolator(2f));
            toolbarFadeAnimator.addListener(new AlphaAnimatorListener(this));
            toolbarFadeAnimator.setDuration(200);
        }

        if (toolbarFadeAnimator != null && !toolbarFadeAnimator.isStarted() && !toolbarFaded) {
            toolbarFadeAnimator.start();
        }
    }

    /**
     * Hides both progress bars, clears loading and stops the service; both loadProfile and
     * stopLoading begin with it.
     */
    private void resetLoadingState() {
        progressBar.setVisibility(View.GONE);
        secondaryProgressBar.setVisibility(View.GONE);

        loading = false;

        if (serviceIntent != null) {
            l().stopService(serviceIntent);
        }
    }

    private void loadProfile() {
        resetLoadingState();

        if (stateReceiver == null) {
            stateReceiver = createStateReceiver();
        }

        if (userActionReceiver == null) {
            userActionReceiver = createUserActionReceiver();
        }

        IntentFilter userFilter;

        userFilter = new IntentFilter("silfa:receiver:TWITTER_USER_ACTION");

        // Both receivers are registered before the service is started, so replies to this load can
        // be received.
        l().registerReceiver(userActionReceiver, userFilter);

        IntentFilter filter;

        filter = new IntentFilter("silfa:receiver:TwitterProfileFragment:profile");

        l().registerReceiver(stateReceiver, filter);

        // A new intent on each load; stopLoading sets the field to null, so showUser and
        // ProfileRefreshListener always use the one from the latest load.
        serviceIntent = new Intent(l(), TwitterProfileService.class);
        serviceIntent.putExtra("accountId", accountId);

        long updated = settings.getLong("updateTimestamp", -1L);
        // The stored timestamp, or -1 when none is stored, is passed to AppUtils.isExpired to
        // decide whether a relationship request follows.
        needsRefresh = com.drabera.silfalite.util.AppUtils.isExpired(updated, 5);

        // With a positive userId the id lookup decides. Otherwise an empty screenName skips the
        // request and calls showUser, which then finds no user and shows the empty view.
        if (userId > 0 ? TwitterUser.isUniqueIdAbsent(accountId, userId)
                : !com.drabera.silfalite.util.StringUtils.isStringEmpty(screenName) && TwitterUser.isScreenNameAvailable(accountId, screenName)) {

            loading = true;
            // Swipe refresh stays off during the first load; showUser or finishRefresh(0) turns it
            // back on.
            refreshLayout.setEnabled(false);
            refreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.VISIBLE);

            serviceIntent.putExtra("request", 0);
            serviceIntent.putExtra("method", "user");

            serviceIntent.putExtra("userId", userId);
            serviceIntent.putExtra("screenName", screenName);
            l().startService(serviceIntent);

        } else {
            showUser("user");
        }
    }

    /**
     * a() reads all three values back, using 0 for missing ids.
     */
    public static TwitterUserFragment newInstance(long accountId, long userId, String screenName) {
        TwitterUserFragment fragment = new TwitterUserFragment();
        Bundle args = new Bundle();

        args.putLong("accountId", accountId);
        args.putLong("userId", userId);
        args.putString("screenName", screenName);

        fragment.g(args);

        return fragment;
    }

    /**
     * Chooses one snackbar by errorCode first, then statusCode, then a generic connection error,
     * and always ends with finishRefresh(request). Error code 88 stores the reset time so
     * canRequest refuses until then; error code 50 hides the list and shows the empty view.
     */
    void handleError(int request, Intent intent) {

        if (intent.getIntExtra("errorCode", -1) > 0) {
            if (intent.getIntExtra("errorCode", -1) == 88) {

                rateLimitResetSeconds = intent.getLongExtra("resetTimeInSeconds", 0);
                com.drabera.silfalite.util.AppUtils.showSnackbar(coordinatorLayout,
                        com.drabera.silfalite.util.StringUtils
                                .formatTimeUntil(l(), rateLimitResetSeconds));

            } else if (intent.getIntExtra("errorCode", -1) == 50) {
                refreshLayout.setEnabled(false);
                refreshLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                com.drabera.silfalite.util.AppUtils.showSnackbar(coordinatorLayout,
                        intent.getStringExtra("errorMessage"));
            }

        } else if (intent.getIntExtra("statusCode", -1) > 0) {
            com.drabera.silfalite.util.AppUtils.showSnackbar(coordinatorLayout,
                    intent.getStringExtra("errorMessage"));
        } else {
            // Once this is true, canRequest refuses requests until a later error of this kind
            // carries false.
            connectionTimedOut = intent.getBooleanExtra("connectionTimeout", false);
            com.drabera.silfalite.util.AppUtils.showSnackbar(coordinatorLayout,
                    a(R.string.error_connection));
        }

        finishRefresh(request);
    }

    /**
     * Reads the user from local storage by id, or by screenName when userId isn't positive, and
     * fills the ProfileAdapter. When no record is found, it disables refresh and shows the empty
     * view.
     */
    void showUser(String method) {
        TwitterUser user = null;

        if (userId > 0) {
            user = TwitterUser.findByAccountAndUser(accountId, userId);
        } else if (!com.drabera.silfalite.util.StringUtils.isStringEmpty(screenName)) {
            user = TwitterUser.findByScreenName(accountId, screenName);
        }

        progressBar.setVisibility(View.GONE);

        if (user != null) {
            // Flags are stored as ints; only 1 counts as true.
            boolean muted = user.muted == 1;
            boolean blocked = user.blocked == 1;
            boolean wantRetweets = user.wantRetweets == 1;
            boolean verified = user.isVerified == 1;
            boolean following = user.following == 1;
            boolean locked = user.isProtected == 1;
            boolean followsMe = user.isFriends == 1;

            com.drabera.silfalite.object.ResultLists lists;
            lists = (com.drabera.silfalite.object.ResultLists) com.drabera.silfalite.object.SerializationHelper.deserialize(user.urlEntity);

            // Created once and reused, so later calls refresh the same adapter and its result
            // listener.
            if (adapter == null) {
                adapter = new com.drabera.silfalite.adapter.ProfileAdapter(l());
                adapter.setResultListener(listener);
            }

            // True when accountId differs from userId. When they match, the profile is always
            // expanded; otherwise it expands only once needsRefresh is false.
            boolean personal = accountId != userId;

            if (!personal) {
                adapter.setExpanded(true);
            } else {
                adapter.setExpanded(!needsRefresh);
            }

            adapter.setSelectedTab(session.getAvatarShape());

            adapter.setProfile(accountId, user.userId, user.screenName, user.name, user.profileImageBiggerURL,
                    user.description, lists, user.location, user.url,
                    user.createdAt, verified, locked, following, muted, blocked, wantRetweets, followsMe);

            adapter.addAccountItem(R.string.menu_tweets, user.statusesCount, "silfa:fragment:TwitterUserTimelineFragment");
            adapter.addAccountItem(R.string.interface_following, user.followingCount, "silfa:fragment:TwitterUserFollowingFragment");
            adapter.addAccountItem(R.string.interface_followers, user.followersCount, "silfa:fragment:TwitterUserFollowersFragment");
            adapter.addAccountItem(R.string.interface_favorites, user.favoritesCount, "silfa:fragment:TwitterUserFavoritesFragment");
            adapter.addAccountItem(R.string.interface_lists, user.listsCount, "silfa:fragment:TwitterUserListFragment");

            avatarView.loadImage(user.profileBannerURL);

            secondaryProgressBar.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);

            // A relationship reply expands the profile and stores the current time as
            // updateTimestamp, which loadProfile passes to AppUtils.isExpired on the next load.
            if (method.equals("relationship")) {
                adapter.setExpanded(true);

                adapter.notifyDataSetChanged();

                settings.putLong("updateTimestamp", System.currentTimeMillis()).commit();
            } else {
                // The adapter is attached on the first result only; later results notify it
                // instead.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // Only a "user" result for another user with needsRefresh set asks for the
                // relationship, reusing the intent built in loadProfile with request 0.
                if ("user".equals(method) && needsRefresh && personal) {
                    serviceIntent.putExtra("request", 0);
                    serviceIntent.putExtra("method", "relationship");

                    serviceIntent.putExtra("userId", userId);
                    serviceIntent.putExtra("screenName", screenName);
                    l().startService(serviceIntent);
                }

                recyclerView.setVisibility(View.VISIBLE);
            }

            // Any drawn profile ends the loading state, whichever method produced it.
            loading = false;
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setEnabled(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    public void resumeLoading() {
        loadProfile();
    }

    @Override
    public void onSelected(int id) {
    }

    /**
     * Undoes loadProfile: unregisters both receivers, then stops the service and drops its intent.
     * Setting each field to null keeps a second call from unregistering twice.
     */
    public void stopLoading() {
        resetLoadingState();

        if (stateReceiver != null) {
            l().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }

        if (userActionReceiver != null) {
            l().unregisterReceiver(userActionReceiver);
            userActionReceiver = null;
        }

        if (serviceIntent != null) {
            l().stopService(serviceIntent);
            serviceIntent = null;
        }
    }

    /**
     * Moves the banner up by half the distance between the banner height and the first row's top.
     * Example: a height of 300 and a top of 200 give semiHeight 100 and a shift of -50. A top of 0
     * or less, or a zero height, leaves the last shift in place.
     */
    void updateHeaderParallax(int top) {
        if (avatarView != null) {
            int headerHeight = avatarView.getHeight();
            int semiHeight = headerHeight - top;

            if (headerHeight > 0 && top > 0) {
                ViewHelper.setTranslationY(avatarView, Math.round(-semiHeight * .5f));
            }
        }
    }

    /**
     * Stops loading when hidden and reloads when shown, then records the flag for e() and a(View,
     * Bundle).
     */
    @Override
    public void c(boolean hidden) {
        super.c(hidden);

        if (hidden) {
            stopLoading();
        } else {
            resumeLoading();
        }

        fragmentHidden = hidden;
    }

    /**
     * Saves the hidden flag and scroll values that a() restores on recreation.
     */
    @Override
    public void e(Bundle outState) {
        super.e(outState);
        outState.putBoolean("isFragmentHidden", fragmentHidden);

        outState.putInt("listPosition", listPosition);
        outState.putInt("listScrollY", listScrollY);
        outState.putInt("scrollYDelta", scrollYDelta);
    }

    @Override
    public void u() {
        super.u();

        // Skipped when isHidden() is true; v() uses the same check, so starting and stopping stay paired.
        if (!isHidden()) {
            loadProfile();
        }
    }

    @Override
    public void v() {
        super.v();

        if (!isHidden()) {
            stopLoading();
        }
    }

    /**
     * Refuses while the current time in seconds is before rateLimitResetSeconds, or after a
     * connection timeout, showing a snackbar and ending that request's loading UI through
     * finishRefresh. Example: a reset time of 1000 with now at 990 is refused.
     */
    boolean canRequest(int request) {
        boolean sufficient;

        long now = System.currentTimeMillis() / 1000;

        boolean limited = rateLimitResetSeconds > now;

        if (limited || connectionTimedOut) {
            sufficient = false;

            if (limited) {
                com.drabera.silfalite.util.AppUtils.showSnackbar(coordinatorLayout, com.drabera.silfalite.util.StringUtils.formatTimeUntil(l(), rateLimitResetSeconds));
            } else {
                com.drabera.silfalite.util.AppUtils.showSnackbar(coordinatorLayout,
                        a(R.string.error_connection));
            }

            finishRefresh(request);
        } else {
            sufficient = true;
        }

        return sufficient;
    }

    /**
     * Request 0 comes from loadProfile and hides the main progress bar; request 1 comes from
     * ProfileRefreshListener and hides the secondary bar. Any other value changes nothing.
     */
    void finishRefresh(int request) {
        switch (request) {
            case 0:
                loading = false;
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                break;
            case 1:
                loading = false;
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                secondaryProgressBar.setVisibility(View.GONE);
                break;
        }
    }
}
