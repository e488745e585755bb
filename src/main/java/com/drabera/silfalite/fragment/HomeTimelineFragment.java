/*
 * Shows one account's home timeline in a RecyclerView, using a cursor queried from
 * TwitterHomeTimeline and starting TwitterTimelineService for network requests. startTimeline
 * registers two broadcast receivers, builds the service intent, and then either asks the service
 * for a first load (request 0) or restarts the cursor loader. pauseTimeline undoes this and writes
 * the scroll position and badge counters to preference stores, which the layout-building method
 * reads back. Request codes 0 to 5 go to the service in the "request" extra. bindCursor branches
 * on the loader id, cases 0 to 5, to shift the badge, the gap header (miss) and the pinned row
 * (exploded) before swapping the cursor. Filter mode keeps its own position and badge counters,
 * and its query is built from text and media terms.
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
import com.drabera.silfalite.model.TwitterHomeTimeline;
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

public class HomeTimelineFragment extends CursorListFragment2 implements Toolbar.OnMenuItemClickListener, LoadMoreCallback {

    /**
     * Key prefix for both preference stores, so stored keys are scoped to this class name as well
     * as to the account.
     */
    private final String tag = HomeTimelineFragment.class.getSimpleName();
    /**
     * Created lazily in startTimeline and set back to null in pauseTimeline after unregistering,
     * so each resume registers fresh instances.
     */
    private BroadcastReceiver timelineReceiver, tweetReceiver;
    private EndlessScrollListener scrollHelper;
    GeneralSwipeRefreshLayout swipeRefresh;
    /**
     * Filter terms and media flag for filter mode. It is saved serialized to fragmentStore on
     * pause and read back when the layout is built, defaulting to an empty StringListState.
     */
    private StringListState filterQuery;
    private TimelineAdapter adapter;
    /**
     * Rebuilt in startTimeline and set to null in pauseTimeline. Request methods reuse it and only
     * change its extras, so a null here means the timeline is paused.
     */
    Intent serviceIntent;
    RecyclerView recyclerView;
    SlideView topSlide, bottomSlide;
    LinearLayoutManager layoutManager;
    private CoordinatorLayout coordinatorLayout;
    private ContentCallback callback;
    BundleResultListener actionCallback;
    private Toolbar toolbar;
    private TextView badgeText;
    private SettingsPrefs settings;
    /**
     * fragmentStore values are one-shot: they override tempStore when the view is created and are
     * then removed. tempStore keeps values across pauses and holds counters such as lossCount and
     * initialized.
     */
    private PrefsEditor fragmentStore, tempStore;

    private View emptyView;
    private SearchBarController toolbarController;
    private ProgressBar topProgress;
    ProgressBar newItemProgress;
    private ProgressBar bottomProgress;

    long accountId;
    /**
     * SQL fragment from AppUtils.buildMuteFilter, appended to every query in queryCursor. It stays
     * empty until startTimeline sets it.
     */
    private String filterSuffix = "";
    /**
     * loaderId -1 means no loader has been chosen yet. tempStatusSize and tempBadgeNumber are the
     * filter-mode twins of statusSize and badgeNumber. missPosition and explodedPosition are
     * adapter rows for the gap header and the pinned row. missMaxId and explodedMaxId are sent
     * with requests 4 and 5, and a value of 0 or less disables them.
     */
    int loaderId = -1, tempStatusSize = 0, missPosition = 0,
            explodedPosition = 0, tempBadgeNumber = 0;
    /**
     * statusSize is the unfiltered row count last seen, used to work out how many rows arrived.
     * listPosition/listScrollY and filterPosition/filterScrollY hold the first visible row and its
     * top offset for each mode.
     */
    private int statusSize = 0, badgeNumber = 0,
            listPosition, listScrollY, filterPosition, filterScrollY;
    long explodedMaxId = -1L, missMaxId = -1L;
    /**
     * Epoch seconds until which requests are refused. checkRequestAllowed compares it with the
     * current time, so the stored default of -1 never blocks.
     */
    private long resetTimeInSeconds = 0L;
    boolean filtering, searching, loading, canLoadMore = true;
    /**
     * scrollReady stays false until the list first reaches idle, which keeps onBoundsChanged from
     * lowering the badge while the layout is restored. multiSplit records that explodedPosition
     * was already shifted by one for the gap header. This makes the shift happen once, and
     * bindCursor case 4 undoes it.
     */
    private boolean  scrollReady, loadingMore, loadComplete,
            multiSplit, connectionTimedOut, fragmentHidden, toolbarReady;

    /**
     * The id is read back through getArguments() when the layout is built; a missing key yields
     * -1.
     */
    public static HomeTimelineFragment newInstance(long accountId) {
        HomeTimelineFragment fragment = new HomeTimelineFragment();
        Bundle args = new Bundle();
        args.putLong("accountId", accountId);
        fragment.g(args);
        return fragment;
    }

    private BroadcastReceiver createTimelineReceiver() {
        return new MessageListReceiver(this); }

    private BroadcastReceiver createTweetReceiver() {
        return new ReloadReceiver(this); }

    /**
     * Checks the extras in order. A positive errorCode wins, then a positive statusCode, and the
     * failure is treated as a timeout only when both are absent or non-positive.
     */
    void handleError(int request, Intent intent) {
        if (intent.getIntExtra("errorCode", -1) > 0) {
            if (intent.getIntExtra("errorCode", -1) == 88) {
                // Rate limited: tell the user when the limit resets
                resetTimeInSeconds = intent.getLongExtra("resetTimeInSeconds", 0L);
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), resetTimeInSeconds));

            } else { AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage")); }
        } else if (intent.getIntExtra("statusCode", -1) > 0) {
            AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));

        } else {
            // finishLoading below clears this flag again for requests 0, 1, 4 and 5. It therefore
            // stays set only after request 3 or a code finishLoading has no case for, and while
            // set, checkRequestAllowed refuses requests.
            connectionTimedOut = intent.getBooleanExtra("connectionTimeout", false);
            AppUtils.showSnackbar(coordinatorLayout, a(R.string.connection_timed_out));
        }
        finishLoading(request);
    }

    /**
     * Needs the views and stores already built, since it touches topProgress, tempStore and
     * toolbarController directly.
     */
    private void startTimeline() {
        // Resets the progress indicators and stops any running service call before a new one
        // starts.
        stopLoading();
        if (timelineReceiver == null) { timelineReceiver = createTimelineReceiver(); }
        if (tweetReceiver == null) { tweetReceiver = createTweetReceiver(); }
        l().registerReceiver(tweetReceiver, new IntentFilter("silfa:receiver:TWITTER_TWEET_ACTION"));
        l().registerReceiver(timelineReceiver, new IntentFilter("silfa:receiver:TwitterTimeline"));
        serviceIntent = new Intent(l(), TwitterTimelineService.class);
        serviceIntent.putExtra("accountId", accountId);
        serviceIntent.putExtra("method", "home");
        serviceIntent.putExtra("limit", settings.getTimelineTweetsLimit());
        filterSuffix = AppUtils.buildMuteFilter(accountId);
        // A first network load (request 0) is needed when the database has no rows for the
        // account, or when bindCursor has never marked tempStore as initialized. Otherwise the
        // cached rows are shown through the loader.
        if (TwitterHomeTimeline.isAccountEmpty(accountId) || !tempStore.getBoolean("initialized", false)) {
            topProgress.setVisibility(View.VISIBLE);
            loading = true;
            loadingMore = true;
            loadComplete = false;
            serviceIntent.putExtra("request", 0);
            l().startService(serviceIntent);
        } else {
            // Loader 2 only refreshes an adapter already attached to the list. Loader 0 is used
            // when nothing is bound yet, so bindCursor builds the adapter and restores the
            // position.
            setLoaderId(adapter != null && recyclerView.getAdapter() != null ? 2 : 0);
            restartLoader(loaderId);
        }
        toolbarController.setExpanded(!filtering);
        // pauseTimeline clears toolbarReady after a search, so the toolbar is rebuilt on the next
        // start.
        if (!toolbarReady) { updateToolbar(); }
    }

    /**
     * Clears every loading flag, connectionTimedOut included, so a timed-out state no longer
     * blocks requests after this.
     */
    private void stopLoading() {
        newItemProgress.setVisibility(View.GONE);
        bottomProgress.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingMore = false;
        loading = false;
        connectionTimedOut = false;
        // Pull-to-refresh is allowed only in plain timeline mode.
        swipeRefresh.setEnabled(!filtering && !searching);
        swipeRefresh.setRefreshing(false);
        if (adapter != null) {
            adapter.setHeaderHidden(false);
            adapter.setFooterHidden(false);
        }
        if (serviceIntent != null) { l().stopService(serviceIntent); }
    }

    /**
     * Works out how many rows arrived since the last count and adds them to the badge and to the
     * saved scroll position, so the same item stays on screen after rows are inserted above it.
     * Unfiltered example: statusSize 20, lossCount 2 and newSize 30 give newItem 8, so
     * listPosition and badgeNumber both grow by 8. With newSize 21 the result is -1, which is
     * clamped to 0.
     */
    private void updateBadgeCount(int newSize) {
        if (!filtering) {
            // lossCount from tempStore is subtracted, so rows counted as lost are not reported as
            // new.
            int lossCount = tempStore.getInt("lossCount", 0);
            // With statusSize 0 there is no baseline, so the first count only records the size and
            // shows no badge.
            if (statusSize > 0) {
                int newItem = newSize - (lossCount + statusSize);
                newItem = newItem > 0 ? newItem : 0;
                listPosition += newItem;
                badgeNumber += newItem;
                if (badgeNumber > 0) {
                    badgeText.setText("" + badgeNumber);
                    topSlide.show(true);
                } else {
                    topSlide.hide(false);
                }
            }
            statusSize = newSize;
        } else {
            // The filter branch has no lossCount and no clamp, so a smaller result lowers
            // filterPosition and tempBadgeNumber by the difference.
            if (tempStatusSize > 0) {
                int newItem = newSize - tempStatusSize;
                filterPosition += newItem;
                tempBadgeNumber += newItem;
                if (tempBadgeNumber > 0) {
                    badgeText.setText("" + tempBadgeNumber);
                    topSlide.show(true);
                } else {
                    topSlide.hide(false);
                }
            }
            tempStatusSize = newSize;
        }
    }

    /**
     * Returns true when the request may go out. Otherwise it shows the reason, runs finishLoading
     * for that request to reset its progress state, and returns false. Example: resetTimeInSeconds
     * 1000 with the current time at 990 seconds means the request is refused for 10 more seconds.
     */
    boolean checkRequestAllowed(int request) {
        boolean isLimited = resetTimeInSeconds > (System.currentTimeMillis() / 1000L);
        if (isLimited || connectionTimedOut) {
            if (isLimited) {
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), resetTimeInSeconds));
            } else { AppUtils.showSnackbar(coordinatorLayout, a(R.string.connection_timed_out)); }
            finishLoading(request);
        } else { return true; }
        return false;
    }

    /**
     * Resets the flags and progress views after a failed or refused request, with each case
     * matching the indicator that request turned on. Request 2 has no case, so it changes nothing.
     */
    void finishLoading(int request) {
        switch (request) {
            case 0:
                loading = false;
                loadingMore = false;
                loadComplete = true;
                connectionTimedOut = false;
                // Unlike stopLoading, only filtering disables refresh here; searching does not.
                swipeRefresh.setEnabled(!filtering);
                swipeRefresh.setRefreshing(false);
                topProgress.setVisibility(View.GONE);
                break;
            case 1:
                loading = false;
                connectionTimedOut = false;
                swipeRefresh.setEnabled(!filtering);
                swipeRefresh.setRefreshing(false);
                newItemProgress.setVisibility(View.GONE);
                break;
            case 3:
                loadingMore = false;
                bottomProgress.setVisibility(View.GONE);
                break;
            case 4:
                loading = false;
                loadingMore = false;
                connectionTimedOut = false;
                // Showing the header (or the footer in case 5) again restores the adapter to its
                // normal state after the request ends.
                if (adapter != null) { adapter.setHeaderHidden(false); }
                break;
            case 5:
                loading = false;
                loadingMore = false;
                connectionTimedOut = false;
                if (adapter != null) { adapter.setFooterHidden(false); }
                break;
        }
    }

    /**
     * Calls toolbarController.reset(), then rebuilds the toolbar for the current mode. Filter and
     * search both stop loading and turn off pull-to-refresh, while plain mode restores the menu,
     * title and search icon.
     */
    public void updateToolbar() {
        recyclerView.c();
        AppUtils.isNetworkAvailable(l());
        toolbarController.reset();
        if (filtering) {
            stopLoading();
            swipeRefresh.setEnabled(false);
            // ResultListener and SearchActionListener receive this fragment, so their results can
            // reach its state.
            toolbarController.setFilterView2(filterQuery, new ResultListener(this));
        } else if (searching) {
            stopLoading();
            swipeRefresh.setEnabled(false);
            Bundle args = new Bundle();
            args.putLong("accountId", accountId);
            toolbarController.setSearchView2(new SearchActionListener(this), args);

        } else {
            swipeRefresh.setEnabled(true);
            toolbar.a(R.menu.menu_timeline_top);
            toolbar.setTitle(R.string.string_home);
            toolbar.setNavigationIcon(R.drawable.ic_search_white);
        }
        // Set in all three branches, so startTimeline skips the rebuild until pauseTimeline clears
        // it.
        toolbarReady = true;
    }

    /**
     * Clears only the active mode's counters, then hides both slide views and scrolls to row 0 at
     * offset 0.
     */
    public void resetListPosition() {
        if (!filtering) {
            badgeNumber = 0;
            listScrollY = 0;
            listPosition = 0;

        } else {
            tempBadgeNumber = 0;
            filterScrollY = 0;
            filterPosition = 0;
        }
        topSlide.hide(false);
        bottomSlide.hide(false);
        scrollHelper.scrollToPositionWithOffset(recyclerView, 0, 0);
    }

    @Override
    public void onLoadMore() {
        // Skipped when paused (serviceIntent null), while a previous page is still pending, in
        // filter mode, or while rate limited or timed out. checkRequestAllowed runs last, so no
        // snackbar appears when an earlier guard fails.
        if (serviceIntent != null && canLoadMore && !loadingMore && !filtering && checkRequestAllowed(3)) {
            loadingMore = true;
            serviceIntent.putExtra("request", 3);
            l().startService(serviceIntent);
            // Show our footer progressbar to indicate loading more data
            bottomProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void clearCursor() {
        // scrollReady goes false so badge decrements wait until the new list settles at idle. The
        // list stays hidden behind topProgress until bindCursor shows it again.
        if (adapter != null) {
            scrollReady = false;
            recyclerView.setVisibility(View.GONE);
            topProgress.setVisibility(View.VISIBLE);
            adapter.changeCursor(null);
        }
    }

    /**
     * Chooses the SQL for the loader. Unfiltered, it is the account query plus filterSuffix. With
     * a filter, each name adds three LIKE tests on tweet text, user name and screen name, all
     * joined by OR; names ["cat","dog"] give six terms in one parenthesised group. A count of 1
     * also keeps only rows with a photo or video.
     */
    @Override
    Cursor queryCursor() {
        Cursor cursor;
        if (!filtering) {
            cursor = TwitterHomeTimeline.queryByAccountAndFilter(accountId, filterSuffix);
        } else {
            if (filterQuery != null) {
                String where = "WHERE twitterhometimeline.accountId = " + accountId
                        + " AND (twitteruser.blocked = 0 AND twitteruser.muted = 0)" + filterSuffix;
                if (!filterQuery.names.isEmpty()) {
                    ArrayList<String> whereBuilder = new ArrayList<>();
                    for (String name : filterQuery.names) {
                        // Single quotes are doubled so a name such as O'Neil stays inside its
                        // quoted LIKE pattern.
                        name = name.replace("'", "''");
                        whereBuilder.add("twitterstatus.text LIKE '%" + name + "%'");
                        whereBuilder.add("twitteruser.name LIKE '%" + name + "%'");
                        whereBuilder.add("twitteruser.screenName LIKE '%" + name + "%'");
                    }
                    where += " AND (" + TextUtils.join(" OR ", whereBuilder) + ")";
                }
                where += (filterQuery.count == 1 ? " AND (twitterstatus.photoTotal > 0 OR twitterstatus.videoTotal > 0)" : "");
                cursor = TwitterHomeTimeline.queryByFilter(where);
            } else { cursor = TwitterHomeTimeline.queryByAccountAndFilter(accountId, filterSuffix); }
        }
        return cursor;
    }

    /**
     * Builds the layout and restores state. Saved-instance values cover filter mode and loaderId.
     * tempStore supplies the last paused position and counters, then fragmentStore values override
     * them once and are deleted. Views and listeners are wired last. callback must already be
     * non-null, because its count becomes the loader id when none was saved.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_timeline, container, false);
        Bundle args = getArguments();
        if (args != null) { accountId = args.getLong("accountId", -1L); }
        if (savedInstanceState != null) {
            loaderId = savedInstanceState.getInt("loaderId", -1);
            filtering = savedInstanceState.getBoolean("isFiltering", false);
            fragmentHidden = savedInstanceState.getBoolean("isFragmentHidden", false);
            tempBadgeNumber = savedInstanceState.getInt("tempBadgeNumber", 0);
            tempStatusSize = savedInstanceState.getInt("tempStatusSize", 0);
            filterPosition = savedInstanceState.getInt("tempPosition", 0);
            filterScrollY = savedInstanceState.getInt("tempScrollY", 0);
        }
        // A new loader id comes from the host's count, and the content URI is suffixed with that
        // id.
        if (loaderId == -1) { loaderId = callback.getCount(); }
        setUri("content://twitter.scheme.home.timeline." + loaderId);
        settings = new SettingsPrefs(l());
        fragmentStore = new PrefsEditor(l(), "fragment:" + accountId);
        fragmentStore.setPrefix(tag);
        tempStore = new PrefsEditor(l(), "temp:" + accountId);
        tempStore.setPrefix(tag);
        listPosition = tempStore.getInt("listPosition", 0);
        listScrollY = tempStore.getInt("listScrollY", 0);
        badgeNumber = tempStore.getInt("badgeNumber", 0);
        statusSize = tempStore.getInt("statusSize", 0);
        // A badge is kept only when the saved position is not row 0; at the top it is dropped.
        badgeNumber = listPosition == 0 ? 0 : badgeNumber;
        missMaxId = tempStore.getLong("missMaxId", -1L);
        missPosition = tempStore.getInt("missPosition", -1);
        resetTimeInSeconds = tempStore.getLong("resetTimeInSeconds", -1L);
        listPosition = fragmentStore.getInt("listPosition", listPosition);
        badgeNumber = fragmentStore.getInt("badgeNumber", badgeNumber);
        statusSize = fragmentStore.getInt("statusSize", statusSize);
        missMaxId = fragmentStore.getLong("missMaxId", missMaxId);
        missPosition = fragmentStore.getInt("missPosition", missPosition);
        explodedMaxId = fragmentStore.getLong("explodedMaxId", -1L);
        explodedPosition = fragmentStore.getInt("explodedPosition", -1);
        // Copies the initialized flag into tempStore before fragmentStore's copy is removed below,
        // so startTimeline still skips the first network load.
        if (fragmentStore.getBoolean("initialized", false)) {
            tempStore.putBoolean("initialized", true).commit();
        }
        filterQuery = (StringListState) fragmentStore.getObject("filterQuery", new StringListState());
        // Removing these keys makes fragmentStore's values apply to one view creation only;
        // filterQuery is kept.
        fragmentStore.removeKeys("listPosition", "badgeNumber", "statusSize", "missMaxId", "missPosition",
                "explodedMaxId", "explodedPosition", "initialized");
        d(true);

        toolbar = (Toolbar) layout.findViewById(R.id.view_toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new MessageListClickListener(this));
        layout.findViewById(R.id.bubble_layout).setOnClickListener(new ReloadClickListener(this));
        emptyView = layout.findViewById(R.id.view_empty);
        toolbarController = new SearchBarController(l(), toolbar, emptyView);
        topSlide = (SlideView) layout.findViewById(R.id.slide_earlier);
        bottomSlide = (SlideView) layout.findViewById(R.id.slide_later);
        badgeText = (TextView) layout.findViewById(R.id.badge_text);
        topProgress = (ProgressBar) layout.findViewById(R.id.progress_top);
        newItemProgress = (ProgressBar) layout.findViewById(R.id.progress_newItem);
        bottomProgress = (ProgressBar) layout.findViewById(R.id.progress_bottom);
        recyclerView = (RecyclerView) layout.findViewById(R.id.list_timeline);
        coordinatorLayout = (CoordinatorLayout) layout.findViewById(R.id.layout_coordinator);
        layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);
        scrollHelper = new EndlessScrollListener(this);
        recyclerView.a(scrollHelper);
        swipeRefresh = (GeneralSwipeRefreshLayout) layout.findViewById(R.id.swipe_timeline);
        swipeRefresh.setOnChildScrollUpListener(new ScrollUpChecker(this));
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        return layout;
    }

    /**
     * Receives a row position and its top offset. While scrollReady is set, the badge drops by one
     * when the previous position is at or below the badge count and top is at least 10. Example:
     * listPosition 3, badgeNumber 5 and top 12 lower the badge to 4. The new position is then
     * stored for the active mode.
     */
    @Override
    public void onBoundsChanged(int position, int top, int bottom, int type) {
        if (scrollReady) {
            if (!filtering) {
                if (badgeNumber > 0) {
                    // listPosition here still holds the previous value; it is updated only at the
                    // end of the method.
                    if (listPosition <= badgeNumber && top >= 10) { badgeNumber -= 1; }
                    if (badgeNumber > 0) {
                        badgeText.setText("" + badgeNumber);
                    } else {
                        topSlide.hide(true);
                    }
                }
            } else {
                if (tempBadgeNumber > 0) {
                    if (filterPosition <= tempBadgeNumber && top >= 10) {
                        tempBadgeNumber -= 1;
                    }
                    if (tempBadgeNumber > 0) {
                        badgeText.setText("" + tempBadgeNumber);
                    } else {
                        topSlide.hide(true);
                    }
                }
            }
        }
        // Runs even when scrollReady is false, so the saved position always tracks the latest
        // bounds.
        if (!filtering) {
            listPosition = position;
            listScrollY = top;
        } else {
            filterPosition = position;
            filterScrollY = top;
        }
    }

    /**
     * Keeps the context as callback or actionCallback when it implements those interfaces, and
     * stores null otherwise. callback is used without a null check during layout and view setup,
     * and actionCallback is used the same way by the refresh menu item.
     */
    @Override
    public void a(Context context) {
        super.a(context);
        callback = context instanceof ContentCallback ? (ContentCallback) context : null;
        actionCallback = context instanceof BundleResultListener ? (BundleResultListener) context : null;
    }

    /**
     * Applies a freshly loaded cursor according to the loader id. Most cases work out newItem, the
     * count of rows that arrived, and shift the gap header (missPosition) and the pinned row
     * (explodedPosition) by it before swapping the cursor and restoring the scroll position.
     * Header and pinned positions are kept only while they lie strictly between 0 and statusSize;
     * otherwise they are set to -1 and their stored keys dropped.
     */
    @Override
    void bindCursor(Cursor cursor) {
        switch (getLoaderId()) {
            case 0:
                int newItem = 0;
                // newItem is measured against the old statusSize, before it is overwritten below.
                // Example: statusSize 40 and 45 rows give 5.
                if (cursor.getCount() > statusSize) {
                    newItem = cursor.getCount() - statusSize;
                }
                // On the first bind, updateBadgeCount also records the count as statusSize, so the
                // newItem computed above is the only trace of the growth.
                if (adapter == null) {
                    updateBadgeCount(cursor.getCount());
                    adapter = new TimelineAdapter(l(), cursor);
                    adapter.setListener(actionCallback);
                    adapter.setLayoutStyle(settings.getTweetStyle());
                    adapter.setLoading(settings.isQuickMenu());
                    adapter.setCompactMode(settings.getAvatarShape());
                    adapter.setViewMode(getResources().getConfiguration().orientation);
                    adapter.scaleTextSizes(settings.getFontSize());
                    adapter.setSelectable(settings.isAvatarHidden());
                    adapter.setMultiSelect(settings.isPhotoPreviewHidden());
                    recyclerView.setAdapter(adapter);
                }
                if (!filtering) {
                    statusSize = cursor.getCount();
                    adapter.setShowFooter(false);
                    // Checks against statusSize just set to the new count. Example: missPosition
                    // 10, newItem 5 and 45 rows move the header to row 15.
                    boolean validMissingItem = missMaxId > 0 && missPosition > 0 && missPosition < statusSize;
                    if (validMissingItem) {
                        missPosition += newItem;
                        adapter.setHeaderPosition(missPosition);
                    } else {
                        adapter.setHeaderPosition(-1);
                        tempStore.remove("missMaxId");
                    }
                    // missPosition has already been shifted when this compares. Continuing the
                    // example with explodedPosition 20: 15 < 20 < 45, so the first time multiSplit
                    // adds 1 for the header row and then adds 5 more, pinning row 26.
                    if (explodedMaxId > 0 && explodedPosition > 0
                            && missPosition < explodedPosition && explodedPosition < statusSize) {
                        if (validMissingItem && !multiSplit) {
                            multiSplit = true;
                            explodedPosition += 1;
                        }
                        explodedPosition += newItem;
                        adapter.setPinnedPosition(explodedPosition);
                    } else {
                        adapter.setPinnedPosition(-1);
                        tempStore.removeKeys("explodedPosition", "explodedMaxId");
                    }
                } else {
                    updateBadgeCount(cursor.getCount());
                    adapter.setHeaderPosition(-1);
                    adapter.setPinnedPosition(-1);
                    adapter.setShowFooter(filterQuery.count == 1);
                }
                adapter.changeCursor(cursor);
                if (!filtering) {
                    // Restores the saved row and offset for the active mode, so inserted rows do
                    // not move what the user sees.
                    layoutManager.a(listPosition, listScrollY);
                } else {
                    layoutManager.a(filterPosition, filterScrollY);
                }
                loading = false;
                loadingMore = false;
                loadComplete = true;
                topProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tempStore.remove("lossCount");
                // Marks the account as loaded, so startTimeline uses the loader instead of request
                // 0 next time.
                tempStore.putBoolean("initialized", true).commit();
                break;
            case 1:
                // The new-row count comes from tempStore's newItem key rather than from the
                // cursor. missPosition is not moved in this case, only the pinned row.
                newItem = tempStore.getInt("newItem", 0);
                updateBadgeCount(cursor.getCount());
                // updateBadgeCount has just set statusSize to the new count when not filtering, so
                // the range check uses it.
                boolean validMissingItem = missMaxId > 0 && missPosition > 0 && missPosition < statusSize;
                if (validMissingItem) {
                    adapter.setHeaderPosition(missPosition);
                } else {
                    adapter.setHeaderPosition(-1);
                }
                if (explodedMaxId > 0 && explodedPosition > 0 && explodedPosition < statusSize) {
                    if (validMissingItem && !multiSplit) {
                        multiSplit = true;
                        explodedPosition += 1;
                    }
                    explodedPosition += newItem;
                    adapter.setPinnedPosition(explodedPosition);
                }
                adapter.changeCursor(cursor);
                layoutManager.a(listPosition, listScrollY);
                loading = false;
                tempStore.removeKeys("lossCount", "newItem");
                newItemProgress.setVisibility(View.GONE);
                break;
            // Reloads from the database. The adapter is built if there is none; otherwise only the
            // display settings are re-applied, so settings changes reach the existing list.
            case 2:
                if (adapter == null) {
                    adapter = new TimelineAdapter(l(), cursor);
                    adapter.setListener(actionCallback);
                    adapter.setViewMode(getResources().getConfiguration().orientation);
                    adapter.setLayoutStyle(settings.getTweetStyle());
                    adapter.setLoading(settings.isQuickMenu());
                    adapter.setCompactMode(settings.getAvatarShape());
                    adapter.scaleTextSizes(settings.getFontSize());
                    adapter.setSelectable(settings.isAvatarHidden());
                    adapter.setMultiSelect(settings.isPhotoPreviewHidden());
                    recyclerView.setAdapter(adapter);
                    topProgress.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    adapter.setViewMode(getResources().getConfiguration().orientation);
                    adapter.setLayoutStyle(settings.getTweetStyle());
                    adapter.setLoading(settings.isQuickMenu());
                    adapter.setCompactMode(settings.getAvatarShape());
                    adapter.scaleTextSizes(settings.getFontSize());
                    adapter.setSelectable(settings.isAvatarHidden());
                    adapter.setMultiSelect(settings.isPhotoPreviewHidden());
                }
                // Computed before updateBadgeCount overwrites statusSize, then reduced by
                // lossCount. Example: statusSize 30, 36 rows and lossCount 2 give 4. With 30 rows
                // and lossCount 2 the result is -2, which moves the header up by two.
                newItem = cursor.getCount() > statusSize ? cursor.getCount() - statusSize : 0;
                newItem -= tempStore.getInt("lossCount", 0);
                updateBadgeCount(cursor.getCount());
                if (!filtering) {
                    adapter.setShowFooter(false);
                    if (missMaxId > 0 && missPosition > 0 && missPosition < statusSize) {
                        missPosition += newItem;
                        adapter.setHeaderPosition(missPosition);
                    } else {
                        adapter.setHeaderPosition(-1);
                        tempStore.removeKeys("missMaxId", "lossCount");
                    }
                    // Unlike case 0, multiSplit is not touched here.
                    if (explodedMaxId > 0 && explodedPosition > 0
                            && missPosition < explodedPosition && explodedPosition < statusSize) {
                        explodedPosition += newItem;
                        adapter.setPinnedPosition(explodedPosition);
                    } else {
                        adapter.setPinnedPosition(-1);
                        tempStore.removeKeys("explodedPosition", "explodedMaxId");
                    }
                } else {
                    adapter.setHeaderPosition(-1);
                    adapter.setPinnedPosition(-1);
                    adapter.setShowFooter(filterQuery.count == 1);
                }
                adapter.changeCursor(cursor);
                if (!filtering) {
                    layoutManager.a(listPosition, listScrollY);
                } else {
                    layoutManager.a(filterPosition, filterScrollY);
                }
                loading = false;
                loadingMore = false;
                loadComplete = true;
                // Clears every pending counter key, including the ones read by cases 4 and 5.
                tempStore.removeKeys("lossCount", "missItem", "explodedItem");
                tempStore.putBoolean("initialized", true).commit();
                break;
            // Load more: statusSize follows the cursor directly, so these rows are not counted as
            // new later and no badge is raised.
            case 3:
                statusSize = cursor.getCount();
                adapter.changeCursor(cursor);
                loadingMore = false;
                bottomProgress.setVisibility(View.GONE);
                tempStore.remove("lossCount");
                break;
            case 4:
                // The missItem count from tempStore is the shift applied here; listPosition moves
                // by it only while the gap header is still valid.
                newItem = tempStore.getInt("missItem", 0);
                statusSize = cursor.getCount();
                validMissingItem = missMaxId > 0 && missPosition > 0 && missPosition < statusSize;
                if (validMissingItem) {
                    listPosition += newItem;
                    adapter.setHeaderPosition(missPosition);

                } else {
                    adapter.setHeaderPosition(-1);
                    tempStore.removeKeys("missMaxId", "missPosition");
                }
                if (explodedMaxId > 0 && explodedPosition > 0 && explodedPosition < statusSize) {
                    // When the gap header has disappeared after shifting the pinned row, that
                    // extra row is taken back. Example: explodedPosition 26 with multiSplit set
                    // becomes 25 before missItem is added.
                    if (!validMissingItem && multiSplit) {
                        multiSplit = false;
                        explodedPosition -= 1;
                    }
                    explodedPosition += newItem;
                    adapter.setPinnedPosition(explodedPosition);
                } else {
                    adapter.setPinnedPosition(-1);
                    tempStore.removeKeys("explodedPosition", "explodedMaxId");
                }
                adapter.setHeaderHidden(false);
                // In filter mode, header and pinned rows are cleared again after the computation
                // above, leaving only the media footer.
                if (filtering) {
                    adapter.setHeaderPosition(-1);
                    adapter.setPinnedPosition(-1);
                    adapter.setShowFooter(filterQuery.count == 1);
                }
                adapter.changeCursor(cursor);
                layoutManager.a(listPosition, listScrollY);
                loading = false;
                loadingMore = false;
                tempStore.removeKeys("lossCount", "missItem");
                break;
            case 5:
                // The explodedItem count shifts only listPosition; explodedPosition itself stays
                // where it was.
                newItem = tempStore.getInt("explodedItem", 0);
                statusSize = cursor.getCount();
                listPosition += newItem;
                if (explodedMaxId > 0 && explodedPosition > 0 && explodedPosition < statusSize) {
                    adapter.setPinnedPosition(explodedPosition);

                } else {
                    adapter.setPinnedPosition(-1);
                    tempStore.removeKeys("explodedPosition", "explodedMaxId");
                }
                adapter.setFooterHidden(false);
                adapter.changeCursor(cursor);
                layoutManager.a(listPosition, listScrollY);
                loading = false;
                loadingMore = false;
                tempStore.removeKeys("lossCount", "explodedItem");
                break;
        }
        // Every case ends with refresh enabled outside filter mode and the spinner stopped.
        swipeRefresh.setEnabled(!filtering);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Restores the gap and pinned-row state that e saved, then reports the fragment tag to
     * callback. When the fragment was saved as hidden, it runs n().a().b(this).b().
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        if (savedInstanceState != null) {
            explodedMaxId = savedInstanceState.getLong("explodedMaxId", -1L);
            explodedPosition = savedInstanceState.getInt("explodedPosition", -1);
            missMaxId = savedInstanceState.getLong("missMaxId", -1L);
            missPosition = savedInstanceState.getInt("missPosition", -1);
            multiSplit = savedInstanceState.getBoolean("isMultiSplit", false);
        }
        callback.onFragmentViewCreated(getTag());
        if (fragmentHidden) { n().a().b(this).b(); }
    }

    /**
     * Leaving filter mode restarts the loader so queryCursor runs unfiltered, while leaving search
     * only rebuilds the toolbar. Returns false when neither mode is active.
     */
    @Override
    public boolean onBackPressed() {
        if (filtering) {
            filtering = false;
            updateToolbar();
            restartLoader(loaderId);
            return true;
        } else if (searching) {
            searching = false;
            updateToolbar();
            return true;

        } else { return false; }
    }

    /**
     * Ignored until the first load completes. Search first asks callback to add a search fragment,
     * and the toolbar switches to inline search only if that returns false. Always returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (loadComplete) {
            switch (item.getItemId()) {
                case R.id.menu_filter:
                    filtering = true;
                    toolbarController.setExpanded(true);
                    updateToolbar();
                    break;
                case R.id.menu_refresh:
                    Bundle request = new Bundle();
                    request.putLong("accountId", accountId);
                    request.putInt("method", 0);
                    // Refresh is handed to actionCallback as progress code 0 rather than started
                    // here.
                    actionCallback.onProgress(0, request);
                    break;
                case R.id.menu_search:
                    if (callback != null) {
                        if (!callback.addItem("silfa:fragment:TwitterSearchFragment", true)) {
                            searching = true;
                            updateToolbar();
                        }
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Public wrapper around startTimeline.
     */
    public void resumeTimeline() { startTimeline(); }

    /**
     * Request 2 re-reads the database. Requests 4 and 5 go to the service with the gap or
     * pinned-row anchor id, but only when nothing is loading, filter mode is off and
     * checkRequestAllowed passes. They need serviceIntent to be non-null, that is, a started
     * timeline.
     */
    @Override
    public void loadRequest(int request) {
        switch (request) {
            case 2:
                setLoaderId(2);
                restartLoader(loaderId);
                break;
            case 4:
                if (!loading && !filtering && checkRequestAllowed(request)) {
                    // The loader id is set before the service call, so bindCursor's case 4 handles
                    // the next cursor.
                    setLoaderId(4);
                    loading = true;
                    loadingMore = true;
                    serviceIntent.putExtra("request", 4);
                    serviceIntent.putExtra("missMaxId", missMaxId);
                    serviceIntent.putExtra("missPosition", missPosition);
                    l().startService(serviceIntent);
                }
                break;
            case 5:
                if (!loading && !filtering && checkRequestAllowed(request)) {
                    setLoaderId(5);
                    loading = true;
                    loadingMore = true;
                    serviceIntent.putExtra("request", 5);
                    serviceIntent.putExtra("explodedMaxId", explodedMaxId);
                    serviceIntent.putExtra("explodedPosition", explodedPosition);
                    l().startService(serviceIntent);
                }
                break;
        }
    }

    /**
     * Inverse of startTimeline: stops work, unregisters the receivers, stops the service and saves
     * state. The filter query goes to fragmentStore, and the scroll position and counters go to
     * tempStore, where the layout-building method reads them back.
     */
    public void pauseTimeline() {
        stopLoading();
        if (recyclerView != null) { recyclerView.c(); }
        // Search mode is dropped on pause and toolbarReady cleared, so startTimeline rebuilds the
        // plain toolbar.
        if (searching) {
            searching = false;
            toolbarReady = false;
        }
        if (adapter != null) {
            adapter.setHeaderHidden(false);
            adapter.notifyDataSetChanged();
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
        fragmentStore.putString("filterQuery", SerializationHelper.serialize(filterQuery)).commit();
        tempStore.putInt("listPosition", listPosition);
        tempStore.putInt("listScrollY", listScrollY);
        tempStore.putInt("statusSize", statusSize);
        tempStore.putInt("badgeNumber", badgeNumber).commit();
    }

    /**
     * Direction 0 shows the bottom slide, and shows the top slide only when the active mode's
     * badge is positive. Direction 1 hides both, and any other value does nothing.
     */
    @Override
    public void onDirectionChanged(int direction) {
        switch (direction) {
            case 0:
                if (!filtering) {
                    if (badgeNumber > 0) {
                        badgeText.setText("" + badgeNumber);
                        topSlide.show(true);
                    } else {
                        topSlide.hide(true);
                    }
                } else {
                    if (tempBadgeNumber > 0) {
                        badgeText.setText("" + tempBadgeNumber);
                        topSlide.show(true);
                    } else {
                        topSlide.hide(true);
                    }
                }
                bottomSlide.show(true);
                break;
            case 1:
                topSlide.hide(true);
                bottomSlide.hide(true);
                break;
        }
    }

    /**
     * Hiding pauses the timeline and showing resumes it. The flag is written in e, so a recreated
     * fragment can hide itself again.
     */
    @Override
    public void c(boolean hidden) {
        super.c(hidden);
        if (hidden) { pauseTimeline(); } else { resumeTimeline(); }
        fragmentHidden = hidden;
    }

    /**
     * The first idle state sets scrollReady, so onBoundsChanged may start lowering the badge. When
     * layoutManager.m() returns 0 in plain mode, the badge and position are cleared and both
     * slides hidden.
     */
    @Override
    public void onScrollStateChanged(int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (!scrollReady) { scrollReady = true; }
                if (layoutManager.m() == 0 && !filtering) {
                    listPosition = 0;
                    badgeNumber = 0;
                    topSlide.hide(false);
                    bottomSlide.hide(false);
                    badgeText.setText("0");
                }
                break;
        }
    }

    /**
     * Saves the filter-mode counters, loader id, gap and pinned-row anchors, and multiSplit. The
     * plain-mode position is saved through tempStore in pauseTimeline instead.
     */
    @Override
    public void e(Bundle outState) {
        super.e(outState);
        outState.putBoolean("isFiltering", filtering);
        outState.putBoolean("isFragmentHidden", fragmentHidden);
        outState.putInt("tempStatusSize", tempStatusSize);
        outState.putInt("tempBadgeNumber", tempBadgeNumber);
        outState.putInt("tempPosition", filterPosition);
        outState.putInt("tempScrollY", filterScrollY);
        outState.putInt("loaderId", loaderId);
        outState.putLong("explodedMaxId", explodedMaxId);
        outState.putInt("explodedPosition", explodedPosition);
        outState.putLong("missMaxId", missMaxId);
        outState.putInt("missPosition", missPosition);
        outState.putBoolean("isMultiSplit", multiSplit);
    }

    /**
     * Destroys the loader with the current id.
     */
    @Override
    public void g() {
        super.g();
        destroyLoader(loaderId);
    }

    /**
     * The adapter gets the new orientation only while the fragment is visible; otherwise
     * bindCursor case 2 re-reads it on the next reload.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (!isHidden() && adapter != null) {
            adapter.setViewMode(config.orientation);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the timeline only when visible; a hidden fragment starts through c(false) instead.
     */
    @Override
    public void u() {
        super.u();
        if (!isHidden()) {
            startTimeline();
        }
    }

    /**
     * Pauses only when visible, since a hidden fragment was already paused by c(true).
     */
    @Override
    public void v() {
        super.v();
        if (!isHidden()) {
            pauseTimeline();
        }
    }
}
