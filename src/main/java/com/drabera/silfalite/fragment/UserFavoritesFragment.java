/*
 * Shows one user's favorited tweets from the local database in a RecyclerView, while
 * TwitterTimelineService fetches pages from the network and reports back by broadcast. load()
 * registers two receivers and starts the service with a request code (0 initial, 3 load more, 4
 * missed tweets); a completion broadcast restarts the loader, and queryCursor and bindCursor then
 * rebuild the list according to that code. Scroll position and unread-badge counters are kept
 * twice, once for the plain list and once (temp fields) for filter mode. The plain values and the
 * filter query go to shared preferences in releaseResources, and the filter values go to the
 * instance state. load() and releaseResources() are paired through u()/v() and the hidden-state
 * callback c().
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.TimelineAdapter;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.listener.ContentCallback;
import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.model.TwitterUserFavorites;
import com.drabera.silfalite.object.EndlessScrollListener;
import com.drabera.silfalite.object.LoadMoreCallback;
import com.drabera.silfalite.object.SearchBarController;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.object.StringListState;
import com.drabera.silfalite.service.TwitterTimelineService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;
import com.drabera.silfalite.widget.SlideView;

import java.util.ArrayList;
import java.util.List;

public class UserFavoritesFragment extends CursorListFragment2 implements Toolbar.OnMenuItemClickListener, LoadMoreCallback {
    /**
     * Set in onAttach only when the activity implements ContentCallback, otherwise null.
     * onCreateView reads getCount() from it without a null check whenever no loader id was saved.
     */
    ContentCallback hostCallback;

    long accountId;
    private long userId;
    private String name;
    private String screenName;
    private SearchBarController headerController;
    private EndlessScrollListener scrollHelper;
    private SettingsPrefs appSettings;
    /**
     * fragmentPrefs ("fragment:" file) holds the filter query; tempPrefs ("temp:" file) holds list
     * position, badge, status size, lossCount and the initialized flag. Both use a class-name plus
     * userId prefix, so every viewed user has separate keys under one account.
     */
    private PrefsEditor fragmentPrefs;
    private PrefsEditor tempPrefs;
    BundleResultListener composeCallback;
    private TimelineAdapter timelineAdapter;
    private CoordinatorLayout coordinatorLayout;
    LinearLayoutManager layoutManager;
    private View emptyView;
    private ProgressBar loadingProgress;
    private ProgressBar loadMoreProgress;
    private TextView badgeText;
    private Toolbar toolbar;
    private MenuItem bookmarkItem;

    /**
     * -1 means no id yet; onCreateView then takes it from the host callback, uses it as the suffix
     * of the content URI, and saves it in the instance state.
     */
    int loaderId4 = -1;
    /**
     * listPosition, listScrollY, badgeNumber and statusSize describe the plain list and are
     * persisted to tempPrefs; the temp* fields below are their filter-mode copies and survive only
     * in the instance state.
     */
    private int listPosition;
    private int listScrollY;
    private int badgeNumber = 0;
    private int statusSize = 0;
    int tempStatusSize = 0;
    int tempBadgeNumber = 0;
    private int tempPosition;
    private int tempScrollY;
    /**
     * Both come from the completion broadcast. A missMaxId above 0 makes bindCursor place the
     * adapter header at missPosition, and onSelected(4) sends both values back to the service.
     */
    int missPosition = 0;
    long missMaxId = -1;

    boolean loading;
    private boolean loadingMore;
    boolean filtering;
    boolean userListMode;
    private StringListState filterQuery;
    /**
     * While false, onBoundsChanged does not count the badge down; it becomes true once a bind
     * completes or the list goes idle.
     */
    private boolean scrollReady;
    /**
     * onMenuItemClick ignores every tap while this is false, which load() sets during the initial
     * network fetch.
     */
    private boolean menuEnabled;
    private boolean setupDone;
    /**
     * Set by a connection failure; while true, checkRateLimit refuses load-more requests until
     * stopLoading or resetLoadingState clears it.
     */
    private boolean connectionTimeout;
    /**
     * Saved in the instance state so onViewCreated can hide the recreated fragment again.
     */
    private boolean fragmentHidden;

    /**
     * Epoch seconds until which requests are blocked; compared against System.currentTimeMillis()
     * / 1000.
     */
    private long rateLimitResetTime = 0;
    /**
     * Comes from the completion broadcast; when false, onLoadMore sends no further page requests.
     */
    boolean loadMoreContinue = true;

    RecyclerView recyclerView;
    SlideView newTweetsBadge;
    SlideView missedBadge;
    GeneralSwipeRefreshLayout swipeRefresh;
    ProgressBar refreshProgress;

    /**
     * Created lazily in load() and set back to null after unregistering in releaseResources, so a
     * null value means not registered.
     */
    private BroadcastReceiver timelineReceiver = null;
    private BroadcastReceiver tweetReceiver = null;

    /**
     * Receives timeline service state broadcasts
     */
    private BroadcastReceiver createTimelineReceiver() {
        return new TimelineStateReceiver(this);
    }

    private BroadcastReceiver createTweetReceiver() {
        return new TweetReceiver(this);
    }

    /**
     * One intent object serves every request; each startService overwrites its "request" extra
     * first. It is null before load() and after releaseResources, which onLoadMore checks for.
     */
    Intent serviceIntent;

    /**
     * Packs the four values under the keys that onCreateView reads back.
     */
    public static UserFavoritesFragment newInstance(long accountId, long userId, String name, String screenName) {
        UserFavoritesFragment fragment = new UserFavoritesFragment();

        Bundle args = new Bundle();
        args.putLong("accountId", accountId);
        args.putLong("userId", userId);
        args.putString("name", name);
        args.putString("screenName", screenName);
        fragment.g(args);

        return fragment;
    }

    /**
     * Chooses the snackbar text by checking errorCode first, then statusCode, and treats
     * everything else as a connection failure. For example, errorCode 88 with resetTimeInSeconds
     * 120 seconds ahead stores that time, so checkRateLimit blocks load-more for the next two
     * minutes. The request's loading state is reset on every path.
     */
    void handleTimelineError(int request, Intent intent) {
        if (intent.getIntExtra("errorCode", -1) > 0) {
            if (intent.getIntExtra("errorCode", -1) == 88) {
                rateLimitResetTime = intent.getLongExtra("resetTimeInSeconds", 0);
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), rateLimitResetTime));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));
            }
        } else if (intent.getIntExtra("statusCode", -1) > 0) {
            AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));
        } else {
            // A timeout flag here makes checkRateLimit reject later load-more attempts until the
            // flags are reset.
            connectionTimeout = intent.getBooleanExtra("connectionTimeout", false);
            AppUtils.showSnackbar(coordinatorLayout, a(R.string.error_connection_failed));
        }
        resetLoadingState(request);
    }

    /**
     * Timeline Methods
     */
    private void load() {
        // Clears the progress views and flags and stops any running service call before a new run
        // is set up.
        stopLoading();

        // Each load() registers both receivers and releaseResources() unregisters them, so the two
        // calls must alternate for each registration to be matched by one unregister.
        if (timelineReceiver == null) timelineReceiver = createTimelineReceiver();
        if (tweetReceiver == null) tweetReceiver = createTweetReceiver();
        l().registerReceiver(tweetReceiver, new IntentFilter("silfa:receiver:TWITTER_TWEET_ACTION"));
        l().registerReceiver(timelineReceiver, new IntentFilter("silfa:receiver:TwitterTimeline"));

        serviceIntent = new Intent(l(), TwitterTimelineService.class);
        serviceIntent.putExtra("userId", userId);
        serviceIntent.putExtra("accountId", accountId);
        serviceIntent.putExtra("method", "favorites");
        serviceIntent.putExtra("limit", appSettings.getTimelineTweetsLimit());

        // Goes to the network when hasNoFavoritesFor reports true for this account and user, or
        // when no bind has yet written "initialized" to tempPrefs; otherwise the stored rows are
        // shown with no network call.
        boolean noFavoritesChange = TwitterUserFavorites.hasNoFavoritesFor(accountId, userId);
        boolean isInitialized = tempPrefs.getBoolean("initialized", false);

        if (noFavoritesChange || !isInitialized) {
            loading = true;
            loadingMore = true;
            // The menu stays disabled until bindCursor finishes the initial bind.
            menuEnabled = false;
            loadingProgress.setVisibility(View.VISIBLE);

            // request 0: initial fetch
            serviceIntent.putExtra("request", 0);
            l().startService(serviceIntent);
        } else {
            // 0 creates the adapter, 2 rebinds the existing one
            int restartMode = timelineAdapter == null || recyclerView.getAdapter() == null
                    ? 0
                    : 2;
            // The mode is stored before the restart so bindCursor takes branch 0 (build an
            // adapter) or branch 2 (rebind the existing one).
            setLoaderId(restartMode);
            restartLoader(loaderId4);
        }
        headerController.setExpanded(!filtering);

        // The toolbar is built here only on the first load; later mode changes call updateToolbar
        // directly.
        if (!setupDone) updateToolbar();
    }

    /**
     * Returns the screen to idle: hides all progress and empty views, clears the flags, re-enables
     * the menu, and lets swipe-to-refresh work only outside filter and user-list modes.
     */
    private void stopLoading() {
        loadingProgress.setVisibility(View.GONE);
        refreshProgress.setVisibility(View.GONE);
        loadMoreProgress.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        loadingMore = false;
        loading = false;
        menuEnabled = true;
        connectionTimeout = false;

        swipeRefresh.setEnabled(!filtering && !userListMode);
        swipeRefresh.setRefreshing(false);

        if (serviceIntent != null) l().stopService(serviceIntent);
    }

    /**
     * Returns true when a request may go out. For example, with rateLimitResetTime = 1000 and a
     * current time of 990 s it shows the remaining time, resets the request's loading state and
     * returns false. A pending connection timeout also blocks, with the connection-failed message.
     */
    boolean checkRateLimit(int request) {
        long timeInSeconds = System.currentTimeMillis() / 1000;
        boolean rateLimited = rateLimitResetTime > timeInSeconds;

        if (rateLimited || connectionTimeout) {
            if (rateLimited)
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), rateLimitResetTime));
            else
                AppUtils.showSnackbar(coordinatorLayout, a(R.string.error_connection_failed));
            resetLoadingState(request);
            return false;
        }
        return true;
    }

    /**
     * Codes 0, 1 and 4 clear every loading flag and allow badge counting again; 3 clears only
     * loadingMore, so a running initial or refresh load is not marked finished. Any other code,
     * such as the 2 sent by the state receiver, changes nothing.
     */
    void resetLoadingState(int request) {
        switch (request) {
            case 0: // initial fetch
                loading = false;
                loadingMore = false;
                scrollReady = true;
                connectionTimeout = false;

                swipeRefresh.setEnabled(!filtering);
                swipeRefresh.setRefreshing(false);

                loadingProgress.setVisibility(View.GONE);
                break;

            case 1: // refresh
                loading = false;
                loadingMore = false;
                scrollReady = true;
                connectionTimeout = false;

                swipeRefresh.setEnabled(!filtering);
                swipeRefresh.setRefreshing(false);

                refreshProgress.setVisibility(View.GONE);
                break;

            case 3: // load more
                loadingMore = false;
                loadMoreProgress.setVisibility(View.GONE);
                break;

            case 4: // fetch missed tweets
                loading = false;
                loadingMore = false;
                scrollReady = true;
                connectionTimeout = false;

                // The adapter may not exist yet if the missed-tweets request fails before the
                // first bind.
                if (timelineAdapter != null) timelineAdapter.setHeaderHidden(false);
                break;
        }
    }

    /**
     * Counts newly arrived rows into the badge for the current mode. Plain mode example:
     * statusSize 20, lossCount 2, new count 25 gives diff 25 - 22 = 3, so listPosition and
     * badgeNumber both grow by 3 and the kept row stays in view. A negative diff is clamped to 0,
     * and when statusSize is 0 only the count is recorded.
     */
    private void updateBadge(int statusCount) {
        if (!filtering) {
            int drop = tempPrefs.getInt("lossCount", 0);

            if (statusSize > 0) {
                int diff = statusCount - (statusSize + drop);
                if (diff < 0) diff = 0;

                listPosition += diff;
                badgeNumber += diff;

                if (badgeNumber > 0) {
                    badgeText.setText("" + badgeNumber);
                    newTweetsBadge.show(true);
                } else {
                    newTweetsBadge.hide(true);
                }
            }
            statusSize = statusCount;
        } else {
            // Filter mode ignores lossCount and does not clamp: tempStatusSize 10 and count 14 add
            // 4 to tempPosition and tempBadgeNumber and show the badge after 500 ms, while a
            // smaller count lowers both.
            if (tempStatusSize > 0) {
                int diff = statusCount - tempStatusSize;
                tempPosition += diff;
                tempBadgeNumber += diff;

                if (tempBadgeNumber > 0) {
                    badgeText.setText("" + tempBadgeNumber);
                    newTweetsBadge.showDelayed(true, 500);
                }
            }
            tempStatusSize = statusCount;
        }
    }

    /**
     * Timeline Header Methods
     */
    public void updateToolbar() {
        recyclerView.c();
        AppUtils.isNetworkAvailable(l());
        headerController.reset();

        if (filtering) {
            stopLoading();
            swipeRefresh.setEnabled(false);
            headerController.setFilterView2(filterQuery, new ExResetListener(this));
        } else if (userListMode) {
            stopLoading();
            swipeRefresh.setEnabled(false);

            Bundle args = new Bundle();
            args.putLong("accountId", accountId);
            headerController.setSearchView2(new ExActionListener(this), args);
        } else {
            swipeRefresh.setEnabled(true);

            toolbar.a(R.menu.menu_timeline);
            bookmarkItem = toolbar.getMenu().findItem(R.id.menu_bookmark);

            // The bookmark item is shown only when the viewed user is not the account itself; its
            // check state is the negation of isUserTypeNotBookmarked for type 5.
            if (userId != accountId) {
                bookmarkItem.setVisible(true);
                boolean isBookmarked = !TwitterBookmark.isUserTypeNotBookmarked(accountId, userId, 5);
                bookmarkItem.setChecked(isBookmarked);
            }

            toolbar.setTitle(name);
            toolbar.setSubtitle("@" + screenName);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        }

        setupDone = true;
    }

    /**
     * Clears only the counters of the active mode, hides both badges and scrolls the list to the
     * top.
     */
    public void resetBadges() {
        if (!filtering) {
            badgeNumber = listScrollY = listPosition = 0;
        } else {
            tempBadgeNumber = tempScrollY = tempPosition = 0;
        }
        newTweetsBadge.hide(true);
        missedBadge.hide(true);

        scrollHelper.scrollToPositionWithOffset(recyclerView, 0, 0);
    }

    /**
     * LoadMore Callback
     */
    @Override
    public void onLoadMore() {
        if (serviceIntent != null && loadMoreContinue && !loadingMore && !filtering) {
            if (checkRateLimit(3)) {
                loadingMore = true;

                serviceIntent.putExtra("request", 3);
                l().startService(serviceIntent);

                loadMoreProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * CursorListFragment 2 Methods
     */
    @Override
    void clearCursor() {
        if (timelineAdapter != null) {
            scrollReady = false;

            recyclerView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);

            timelineAdapter.changeCursor(null);
        }
    }

    @Override
    Cursor queryCursor() {
        Cursor cursor;

        if (filtering) {
            if (filterQuery != null) {
                String selection = "WHERE twitteruserfavorites.accountId = " + accountId + " AND twitteruserfavorites.owerId = " + userId;

                // Each name becomes three LIKE terms (tweet text, user name, screen name), all
                // joined with OR and ANDed onto the owner clause. Single quotes are doubled first,
                // so O'Neil is matched as 'O''Neil'.
                if (!filterQuery.names.isEmpty()) {
                    List<String> tokens = new ArrayList<>();
                    for (String name : filterQuery.names) {
                        String filterName = name.replace("'", "''");
                        tokens.add("twitterstatus.text LIKE '%" + filterName + "%'");
                        tokens.add("twitteruser.name LIKE '%" + filterName + "%'");
                        tokens.add("twitteruser.screenName LIKE '%" + filterName + "%'");
                    }
                    selection += " AND (" + TextUtils.join(" OR ", tokens) + ")";
                }

                // A query count of 1 also limits the rows to tweets with at least one photo or
                // video.
                boolean showMedia = filterQuery.count == 1;
                selection += showMedia ? " AND (twitterstatus.photoTotal > 0 OR twitterstatus.videoTotal > 0)" : "";
                cursor = TwitterUserFavorites.getFavoritesCursorWhere(selection);
            } else {
                cursor = TwitterUserFavorites.getUserFavoritesCursor(accountId, userId);
            }
        } else {
            cursor = TwitterUserFavorites.getUserFavoritesCursor(accountId, userId);
        }
        return cursor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_favorites, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getLong("accountId", 0);
            userId = bundle.getLong("userId", 0);
            name = bundle.getString("name");
            screenName = bundle.getString("screenName");
        }

        if (savedInstanceState != null) {
            loaderId4 = savedInstanceState.getInt("loaderId", -1);
            filtering = savedInstanceState.getBoolean("isFiltering", false);
            tempStatusSize = savedInstanceState.getInt("tempStatusSize", 0);
            tempBadgeNumber = savedInstanceState.getInt("tempBadgeNumber", 0);
            tempPosition = savedInstanceState.getInt("tempPosition", 0);
            tempScrollY = savedInstanceState.getInt("tempScrollY", 0);
            fragmentHidden = savedInstanceState.getBoolean("isFragmentHidden", false);
        }

        // With no saved id, the host callback's count becomes the id, so hostCallback must be
        // attached by this point.
        if (loaderId4 == -1) this.loaderId4 = hostCallback.getCount();
        setUri("content://twitter.scheme.favorites.timeline." + loaderId4);

        appSettings = new SettingsPrefs(l());

        fragmentPrefs = new PrefsEditor(l(), "fragment:" + accountId);
        fragmentPrefs.setPrefix(UserFavoritesFragment.class.getSimpleName() + ":" + userId);
        tempPrefs = new PrefsEditor(l(), "temp:" + accountId);
        tempPrefs.setPrefix(UserFavoritesFragment.class.getSimpleName() + ":" + userId);

        // Restores the plain-list position and badge that releaseResources stored.
        listPosition = tempPrefs.getInt("listPosition", 0);
        listScrollY = tempPrefs.getInt("listScrollY", 0);

        badgeNumber = tempPrefs.getInt("badgeNumber", 0);
        statusSize = tempPrefs.getInt("statusSize", 0);

        // Falls back to an empty StringListState when nothing was saved.
        filterQuery = (StringListState) fragmentPrefs.getObject("filterQuery", new StringListState());

        d(true);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar_home);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new NavigationClickListener6(this));

        view.findViewById(R.id.center_button).setOnClickListener(new ExOnClickListener(this));

        emptyView = view.findViewById(R.id.empty_view);
        headerController = new SearchBarController(l(), toolbar, emptyView);

        newTweetsBadge = (SlideView) view.findViewById(R.id.badge_tweet);
        missedBadge = (SlideView) view.findViewById(R.id.badge_missed);
        badgeText = (TextView) view.findViewById(R.id.badge_number);

        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        refreshProgress = (ProgressBar) view.findViewById(R.id.refresh_progress);
        loadMoreProgress = (ProgressBar) view.findViewById(R.id.load_more_progress);

        recyclerView = (RecyclerView) view.findViewById(R.id.tweet_list);
        layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.multi_snackbar_container);

        // The fragment is passed as the LoadMoreCallback, which is how scrolling near the end
        // reaches onLoadMore.
        scrollHelper = new EndlessScrollListener(this);
        scrollHelper.setEnableLoadMore(true);
        recyclerView.a(scrollHelper);

        swipeRefresh = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnChildScrollUpListener(new ExCanScrollUpChecker(this));
        swipeRefresh.setOnRefreshListener(new ExRefreshListener(this));
        return view;
    }

    @Override
    public void onBoundsChanged(int position, int y, int oldPosition, int oldY) {
        if (scrollReady) {
            if (!filtering) {
                if (badgeNumber > 0) {
                    if (listPosition <= badgeNumber && y > 10) badgeNumber--;

                    if (badgeNumber > 0) {
                        badgeText.setText("" + badgeNumber);
                    } else {
                        newTweetsBadge.hide(true);
                    }
                }
            } else {
                if (tempBadgeNumber > 0) {
                    if (tempPosition <= tempBadgeNumber && y > 10) tempBadgeNumber--;

                    if (tempBadgeNumber > 0) {
                        badgeText.setText("" + tempBadgeNumber);
                    } else {
                        newTweetsBadge.hide(true);
                    }
                }
            }
        }

        if (!filtering) {
            listPosition = position;
            listScrollY = y;
        } else {
            tempPosition = position;
            tempScrollY = y;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        hostCallback = activity instanceof ContentCallback ? (ContentCallback) activity : null;
        composeCallback = activity instanceof BundleResultListener ? (BundleResultListener) activity : null;
    }

    @Override
    void bindCursor(Cursor cursor) {
        switch (getLoaderId()) {
            case 0: // initial fetch
                // The adapter is built only on the first bind; updateBadge runs first while
                // statusSize still holds the persisted count.
                if (timelineAdapter == null) {
                    updateBadge(cursor.getCount());

                    timelineAdapter = new TimelineAdapter(l(), cursor);
                    timelineAdapter.setListener(composeCallback);
                    timelineAdapter.setViewMode(getResources().getConfiguration().orientation);
                    timelineAdapter.setLayoutStyle(appSettings.getTweetStyle());
                    timelineAdapter.setLoading(appSettings.isQuickMenu());
                    timelineAdapter.setCompactMode(appSettings.getAvatarShape());
                    timelineAdapter.scaleTextSizes(appSettings.getFontSize());
                    timelineAdapter.setSelectable(appSettings.isAvatarHidden());
                    timelineAdapter.setMultiSelect(appSettings.isPhotoPreviewHidden());
                    recyclerView.setAdapter(timelineAdapter);
                }

                if (!filtering) {
                    // In plain mode the count is stored directly, overwriting what updateBadge
                    // recorded, so the initial fetch itself never adds to the badge.
                    statusSize = cursor.getCount();
                    timelineAdapter.setShowFooter(false);
                } else {
                    updateBadge(cursor.getCount());
                    timelineAdapter.setHeaderPosition(-1);
                    timelineAdapter.setShowFooter(filterQuery.count == 1);
                }
                timelineAdapter.changeCursor(cursor);

                if (!filtering) {
                    layoutManager.a(listPosition, listScrollY);
                } else {
                    layoutManager.a(tempPosition, tempScrollY);
                }

                loading = false;
                loadingMore = false;
                scrollReady = true;
                loadingProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                menuEnabled = true;
                tempPrefs.remove("lossCount");
                // Marks this user as fetched, so the next load() can skip the network when
                // hasNoFavoritesFor also reports false.
                tempPrefs.putBoolean("initialized", true).commit();
                break;

            case 1: // refresh
                updateBadge(cursor.getCount());
                // A header appears at missPosition only when the refresh reported a missMaxId
                // above 0.
                timelineAdapter.setHeaderPosition(missMaxId > 0 ? missPosition : -1);
                timelineAdapter.changeCursor(cursor);

                layoutManager.a(listPosition, listScrollY);

                loading = false;
                loadingMore = false;
                scrollReady = true;
                refreshProgress.setVisibility(View.GONE);
                tempPrefs.remove("lossCount");
                break;

            case 3: // load more
                // Older rows added by paging update statusSize without going through updateBadge,
                // so they are not counted as new.
                statusSize = cursor.getCount();
                timelineAdapter.setHeaderPosition(-1);
                timelineAdapter.changeCursor(cursor);

                loadingMore = false;
                loadMoreProgress.setVisibility(View.GONE);
                tempPrefs.remove("lossCount");
                break;

            case 4: // fetch missed tweets
                updateBadge(cursor.getCount());
                timelineAdapter.setHeaderPosition(missMaxId > 0 ? missPosition : -1);
                timelineAdapter.setHeaderHidden(false);
                timelineAdapter.changeCursor(cursor);

                // Jumps to the missed-tweets gap when missPosition is above 0, otherwise returns
                // to the saved plain-list position.
                layoutManager.a(missPosition > 0 ? missPosition : listPosition, listScrollY);

                loading = false;
                loadingMore = false;
                refreshProgress.setVisibility(View.GONE);
                tempPrefs.remove("lossCount");
                break;

            case 2: // rebind from the database
                // Rebind from the database: builds the adapter if needed, otherwise re-applies the
                // same nine settings to the existing one so changed preferences take effect.
                if (timelineAdapter == null) {
                    timelineAdapter = new TimelineAdapter(l(), cursor);
                    timelineAdapter.setListener(composeCallback);
                    timelineAdapter.setViewMode(getResources().getConfiguration().orientation);
                    timelineAdapter.setLayoutStyle(appSettings.getTweetStyle());
                    timelineAdapter.setLoading(appSettings.isQuickMenu());
                    timelineAdapter.setCompactMode(appSettings.getAvatarShape());
                    timelineAdapter.scaleTextSizes(appSettings.getFontSize());
                    timelineAdapter.setSelectable(appSettings.isAvatarHidden());
                    timelineAdapter.setMultiSelect(appSettings.isPhotoPreviewHidden());
                    recyclerView.setAdapter(timelineAdapter);
                } else {
                    timelineAdapter.setViewMode(getResources().getConfiguration().orientation);
                    timelineAdapter.setLayoutStyle(appSettings.getTweetStyle());
                    timelineAdapter.setLoading(appSettings.isQuickMenu());
                    timelineAdapter.setCompactMode(appSettings.getAvatarShape());
                    timelineAdapter.scaleTextSizes(appSettings.getFontSize());
                    timelineAdapter.setSelectable(appSettings.isAvatarHidden());
                    timelineAdapter.setMultiSelect(appSettings.isPhotoPreviewHidden());
                }

                updateBadge(cursor.getCount());

                if (!filtering) {
                    timelineAdapter.setShowFooter(false);
                } else {
                    timelineAdapter.setHeaderPosition(-1);
                    timelineAdapter.setShowFooter(filterQuery.count == 1);
                }
                timelineAdapter.changeCursor(cursor);

                if (!filtering) {
                    layoutManager.a(listPosition, listScrollY);
                } else {
                    layoutManager.a(tempPosition, tempScrollY);
                }

                loading = false;
                loadingMore = false;
                scrollReady = true;
                loadingProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tempPrefs.remove("lossCount");
                tempPrefs.putBoolean("initialized", true).commit();
                break;
        }

        swipeRefresh.setEnabled(!filtering);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            missMaxId = savedInstanceState.getLong("missMaxId", -1);
            missPosition = savedInstanceState.getInt("missPosition", -1);
        }

        if (fragmentHidden) {
            n().a().b(this).b();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (filtering) {
            filtering = false;
            updateToolbar();
            restartLoader(loaderId4);
        } else if (userListMode) {
            userListMode = false;
            updateToolbar();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Toolbar menu listener
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (!menuEnabled) return false;

        switch (item.getItemId()) {
            case R.id.menu_tweet:
                Bundle composeResult = new Bundle();
                composeResult.putLong("accountId", accountId);
                composeResult.putString("mentions", "@" + screenName + " ");
                composeResult.putInt("method", 0);
                composeCallback.onProgress(0, composeResult);
                break;

            case R.id.menu_filter:
                filtering = true;
                updateToolbar();
                break;

            case R.id.menu_user_list:
                userListMode = true;
                updateToolbar();
                break;

            case R.id.menu_bookmark:
                // A true result from isUserTypeNotBookmarked leads to adding the bookmark; false
                // removes it.
                boolean isBookmarked = TwitterBookmark.isUserTypeNotBookmarked(accountId, userId, 5);
                int entryPosition;

                if (isBookmarked) {
                    int size = TwitterBookmark.countEnabledBookmarks(accountId, 1);
                    // With more than 3 enabled bookmarks the entry goes in at position 0,
                    // otherwise at 1; for example, 4 gives 0 and 3 gives 1.
                    entryPosition = size > 3 ? 0 : 1;

                    TwitterBookmark.addUserTypedBookmark(accountId, userId, " @" + screenName, entryPosition);
                    bookmarkItem.setChecked(true);
                } else {
                    TwitterBookmark.deleteByUserId(accountId, userId);
                    bookmarkItem.setChecked(false);
                }

                if (hostCallback != null) hostCallback.setPosition(3);
                break;
        }
        return false;
    }

    public void reload() {
        load();
    }

    @Override
    public void onSelected(int request) {
        switch (request) {
            case 4: // fetch missed tweets
                if (!loading && !filtering) {
                    loading = true;

                    serviceIntent.putExtra("request", 4);
                    serviceIntent.putExtra("missMaxId", missMaxId);
                    serviceIntent.putExtra("missPosition", missPosition);
                    l().startService(serviceIntent);
                }
                break;
        }
    }

    /**
     * Undoes load(): unregisters both receivers and stops the service, then saves the filter query
     * and the plain-list position, badge and status size for onCreateView to restore. Filter-mode
     * counters are not saved here; e() keeps them in the instance state.
     */
    public void releaseResources() {
        stopLoading();

        userListMode = false;
        if (recyclerView != null) recyclerView.c();

        if (timelineAdapter != null) {
            timelineAdapter.setHeaderHidden(false);
            timelineAdapter.notifyDataSetChanged();
        }

        if (timelineReceiver != null) {
            l().unregisterReceiver(timelineReceiver);
            timelineReceiver = null;
        }
        if (tweetReceiver != null) {
            l().unregisterReceiver(tweetReceiver);
            tweetReceiver = null;
        }
        if (serviceIntent != null) {
            l().stopService(serviceIntent);
            serviceIntent = null;
        }

        fragmentPrefs.putString("filterQuery", SerializationHelper.serialize(filterQuery)).commit();
        tempPrefs.putInt("listPosition", listPosition);
        tempPrefs.putInt("listScrollY", listScrollY);

        tempPrefs.putInt("badgeNumber", badgeNumber);
        tempPrefs.putInt("statusSize", statusSize).commit();
    }

    @Override
    public void onDirectionChanged(int vector) {
        switch (vector) {
            case 0:
                if (!filtering) {
                    if (badgeNumber > 0) {
                        badgeText.setText("" + badgeNumber);
                        newTweetsBadge.show(true);
                    } else {
                        newTweetsBadge.hide(true);
                    }
                } else {
                    if (tempBadgeNumber > 0) {
                        badgeText.setText("" + tempBadgeNumber);
                        newTweetsBadge.show(true);
                    } else {
                        newTweetsBadge.hide(true);
                    }
                }
                missedBadge.show(true);
                break;

            case 1:
                newTweetsBadge.hide(true);
                missedBadge.hide(true);
                break;
        }
    }

    @Override
    public void c(boolean hidden) {
        super.c(hidden);

        if (hidden) {
            releaseResources();
        } else {
            reload();
        }
        this.fragmentHidden = hidden;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // 0: idle
        if (state == 0) {
            if (!scrollReady) scrollReady = true;

            if (layoutManager.m() == 0) {
                if (!filtering) {
                    listPosition = 0;

                    badgeNumber = 0;
                    newTweetsBadge.hide(false);
                    missedBadge.hide(false);
                    badgeText.setText("0");
                }
            }
        }
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);

        savedInstanceState.putBoolean("isFiltering", filtering);
        savedInstanceState.putBoolean("isFragmentHidden", fragmentHidden);

        savedInstanceState.putInt("tempBadgeNumber", tempBadgeNumber);
        savedInstanceState.putInt("tempStatusSize", tempStatusSize);
        savedInstanceState.putInt("tempPosition", tempPosition);
        savedInstanceState.putInt("tempScrollY", tempScrollY);

        savedInstanceState.putInt("loaderId", loaderId4);
        savedInstanceState.putLong("missMaxId", missMaxId);
        savedInstanceState.putInt("missPosition", missPosition);
    }

    @Override
    public void g() {
        super.g();
        destroyLoader(loaderId4);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation is pushed only while isHidden() is false and an adapter exists.
        if (!isHidden() && timelineAdapter != null) {
            // The new orientation is passed to setViewMode before the redraw so the rows pick it
            // up.
            timelineAdapter.setViewMode(newConfig.orientation);
            timelineAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void u() {
        super.u();
        // load() here and releaseResources() in v() run only while isHidden() is false. The hidden-state
        // callback c() handles the other case.
        if (!isHidden()) load();
    }

    @Override
    public void v() {
        super.v();
        if (!isHidden()) releaseResources();
    }
}
