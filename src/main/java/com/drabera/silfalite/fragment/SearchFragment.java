package com.drabera.silfalite.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.TimelineAdapter;
import com.drabera.silfalite.adapter.UserListAdapter;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.listener.ContentCallback;
import com.drabera.silfalite.model.TwitterSearchHistory;
import com.drabera.silfalite.model.TwitterSearchTweets;
import com.drabera.silfalite.model.TwitterSearchUsers;
import com.drabera.silfalite.object.EndlessScrollListener;
import com.drabera.silfalite.object.LoadMoreCallback;
import com.drabera.silfalite.object.SearchBarController;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.object.StringListState;
import com.drabera.silfalite.service.TwitterSearchService;
import com.drabera.silfalite.service.TwitterSearchStreamService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;
import com.drabera.silfalite.widget.SlideView;

import java.util.ArrayList;

public class SearchFragment extends CursorListFragment2 implements
    Toolbar.OnMenuItemClickListener,
    LoadMoreCallback {

    public static boolean sPaused = false;
    public static boolean sStreamRunning = false;

    int loaderId2 = -1;
    long accountId;
    String keyword;
    Intent searchIntent;
    private Intent streamIntent;
    private SettingsPrefs settings;
    private PrefsEditor prefsCache, tempCache;
    LinearLayoutManager layoutManager;
    private StringListState filterQuery;
    ContentCallback navigator;
    UserListAdapter userAdapter;
    private TimelineAdapter tweetAdapter;
    BundleResultListener listener;
    private Toolbar toolbar;
    private TextView keywordView;
    SlideView topSlide, bottomSlide;
    private TextView badgeText;
    long historyId;
    private MenuItem streamMenuItem;
    private CoordinatorLayout coordinator;
    private ProgressBar loadingBar;
    ProgressBar streamBar;
    private ProgressBar moreBar;
    private View emptyView;
    private boolean initialized, hidden, timedOut, listIdle, reloadPending,
        firstRun = true;
    boolean loaded, searching, filtering, loadingTop, loadingMore, streaming;
    long sinceId = -1;
    long maxId = -1;

    private long resetTimeInSeconds = 0;
    int defaultSearchTypeId = R.id.actionFilterNones;
    int defaultResultTypeId = R.id.actionResultMixed;
    int searchTypeCheckedId = R.id.actionFilterNones;
    int resultTypeCheckedId = R.id.actionResultMixed;
    String filterText = "";
    String searchType = "mixed";
    String searchMethod = "tweets";
    String pendingFilter = "";
    String lastMethod = searchMethod;
    String lastType = searchType;
    private int listPosition = 0, listScrollY = 0;
    private int tempPosition = 0, tempScrollY = 0;
    private int statusSize = 0, badgeNumber = 0;
    int tempStatusSize = 0, tempBadgeNumber = 0;
    RecyclerView recyclerView;
    int peoplePage = 1;
    boolean canLoadMore = true;
    private Dialog filterDialog;

    private BroadcastReceiver searchReceiver = null,
        streamReceiver = null,
        tweetActionReceiver = null,
        userActionReceiver = null;

    private EndlessScrollListener scrollController;
    private SearchBarController searchBar;
    GeneralSwipeRefreshLayout swipeRefresh;

    private BroadcastReceiver createSearchReceiver() {
        return new SearchResultReceiver(this);
    }

    public static SearchFragment newInstance(long id, String query, String method) {
        SearchFragment f = new SearchFragment();

        Bundle args = new Bundle();
        args.putLong("accountId", id);
        args.putString("keyword", query);
        args.putString("method", method);
        f.g(args);

        return f;
    }

    void handleServiceResult(int request, Intent resultIntent) {
        if (resultIntent.getIntExtra("errorCode", -1) > 0) {
            if (resultIntent.getIntExtra("errorCode", -1) == 88) {
                resetTimeInSeconds = resultIntent.getLongExtra("resetTimeInSeconds", 0L);
                AppUtils.showSnackbar(coordinator,
                    StringUtils.formatTimeUntil(l(), resetTimeInSeconds));
            } else {
                AppUtils.showSnackbar(coordinator,
                    resultIntent.getStringExtra("errorMessage"));
            }
        } else {
            if (resultIntent.getIntExtra("statusCode", -1) > 0) {
                AppUtils.showSnackbar(coordinator,
                    resultIntent.getStringExtra("errorMessage"));
            } else {
                timedOut = resultIntent.getBooleanExtra("connectionTimeout", false);
                AppUtils.showSnackbar(coordinator,
                        a(R.string.view_error_timed_out));
            }
        }

        finishRequest(request);
    }

    void restartSearch(int request, String type, String method, String filter) {
        loadingBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        streaming = false;
        loadingMore = true;
        loadingTop = true;

        searchMethod = method;
        filterText = filter;
        searchType = type;

        peoplePage = 1;

        listPosition = listScrollY = badgeNumber = statusSize = tempPosition = tempStatusSize = tempScrollY = tempStatusSize = 0;
        sinceId = maxId = -1;

        stopStreaming();
        destroyLoader(loaderId2);

        tweetAdapter = null;
        userAdapter = null;

        toolbar.getMenu().findItem(R.id.searchbar_menu_refresh).setVisible("tweets".equals(searchMethod));
        toolbar.getMenu().findItem(R.id.searchbar_menu_filter).setVisible("tweets".equals(searchMethod));

        topSlide.hide(true);
        bottomSlide.hide(true);

        searchIntent.putExtra("keyword", keyword + filterText);
        searchIntent.putExtra("type", searchType);
        searchIntent.putExtra("method", searchMethod);
        searchIntent.putExtra("request", request);
        l().startService(searchIntent);
    }

    private BroadcastReceiver createStreamReceiver() {
        return new NetworkRefreshReceiver(this);
    }

    private BroadcastReceiver createTweetActionReceiver() {
        return new NetworkRetryReceiver(this);
    }

    private BroadcastReceiver createUserActionReceiver() {
        return new SearchIdReceiver(this);
    }

    private void startSearching() {
        if (!reloadPending) stopSearching();
        sPaused = false;

        if (searchReceiver == null) searchReceiver = createSearchReceiver();
        if (streamReceiver == null) streamReceiver = createStreamReceiver();
        if (tweetActionReceiver == null) tweetActionReceiver = createTweetActionReceiver();
        if (userActionReceiver == null) userActionReceiver = createUserActionReceiver();
        l().registerReceiver(streamReceiver, new IntentFilter("silfa:receiver:TwitterSearchStreamService:streaming"));
        l().registerReceiver(tweetActionReceiver, new IntentFilter("silfa:receiver:TWITTER_TWEET_ACTION"));
        l().registerReceiver(userActionReceiver, new IntentFilter("silfa:receiver:TWITTER_USER_ACTION"));
        l().registerReceiver(searchReceiver, new IntentFilter("silfa:receiver:TwitterSearchFragment:search"));

        searchIntent = new Intent(l(), TwitterSearchService.class);
        searchIntent.putExtra("accountId", accountId);
        streamIntent = new Intent(l(), TwitterSearchStreamService.class);
        streamIntent.putExtra("accountId", accountId);

        if (!reloadPending) {
            if ("tweets".equals(searchMethod)) {
                if (TwitterSearchTweets.isAccountEmpty(accountId) || !initialized) {
                    loaded = false;
                    loadingTop = true;
                    loadingMore = true;
                    loadingBar.setVisibility(View.VISIBLE);

                    searchIntent.putExtra("keyword", keyword + filterText);
                    searchIntent.putExtra("type", searchType);
                    searchIntent.putExtra("method", searchMethod);
                    searchIntent.putExtra("request", 0);

                    l().startService(searchIntent);
                } else {
                    setLoaderId(tweetAdapter == null || recyclerView.getAdapter() == null ? 0 : 2);
                    restartLoader(loaderId2);
                }
            } else {
                if (TwitterSearchUsers.isAccountEmpty(accountId) || !initialized) {
                    loaded = false;
                    loadingTop = true;
                    loadingMore = true;
                    loadingBar.setVisibility(View.VISIBLE);

                    searchIntent.putExtra("keyword", keyword + filterText);
                    searchIntent.putExtra("method", searchMethod);
                    searchIntent.putExtra("request", 0);

                    l().startService(searchIntent);
                } else {
                    setLoaderId(userAdapter == null || recyclerView.getAdapter() == null ? 0 : 2);
                    restartLoader(loaderId2);
                }
            }

            if (streaming && !sStreamRunning) {
                startStreaming();
            } else if (streaming) {
                streamBar.setVisibility(View.VISIBLE);
            }

            searchBar.setExpanded(!filtering);

            if (firstRun) reload();
        }

        initialized = true;
        reloadPending = false;
    }

    private void stopSearching() {
        streamBar.setVisibility(View.GONE);
        moreBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        loadingMore = false;
        loadingTop = false;
        timedOut = false;
        swipeRefresh.setEnabled(!filtering && !searching && !streaming);
        swipeRefresh.setRefreshing(false);

        if (searchIntent != null) {
            l().stopService(searchIntent);
        }
    }

    private void startStreaming() {
        if (!sStreamRunning) {
            AppUtils.showSnackbar(coordinator, a(R.string.view_info_streaming));

            streaming = true;
            sStreamRunning = true;

            if (streamReceiver == null) {
                streamReceiver = createStreamReceiver();
                l().registerReceiver(streamReceiver, new IntentFilter("silfa:receiver:TwitterSearchStreamService:streaming"));
            }

            setLoaderId(2);
            swipeRefresh.setEnabled(false);
            swipeRefresh.setRefreshing(false);

            streamIntent.putExtra("keyword", keyword);

            l().startService(streamIntent);

            streamBar.setVisibility(View.VISIBLE);

            if (streamMenuItem != null) streamMenuItem.setIcon(R.drawable.ic_stop_white_24dp);
        }
    }

    private void stopStreaming() {
        sStreamRunning = streaming = false;

        if (streamReceiver != null) {
            l().unregisterReceiver(streamReceiver);
            streamReceiver = null;
        }

        if (streamIntent != null) {
            l().stopService(streamIntent);
        }

        if (streamMenuItem != null) streamMenuItem.setIcon(R.drawable.ic_play_arrow_white_24dp);

        streamBar.setVisibility(View.GONE);
        swipeRefresh.setEnabled(true);
    }

    private void bindPeopleCursor(Cursor cursor) {
        switch (getLoaderId()) {
            case 0:
            case 1:
                if (userAdapter == null) {
                    userAdapter = new UserListAdapter(l(), null);
                    userAdapter.setListener(listener);
                    userAdapter.setShowFollowButton(true);
                    recyclerView.setAdapter(userAdapter);
                }

                userAdapter.changeCursor(cursor);
                layoutManager.a(listPosition, listScrollY);

                loadingMore = false;
                loadingTop = false;
                loaded = true;

                topSlide.hide(true);
                loadingBar.setVisibility(View.GONE);
                streamBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;

            case 2:
                userAdapter.changeCursor(cursor);
                layoutManager.a(listPosition, listScrollY);
                streamBar.setVisibility(View.GONE);
                break;

            case 3:
                userAdapter.changeCursor(cursor);
                loadingMore = false;
                moreBar.setVisibility(View.GONE);
                break;
        }

        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);
    }

    private void bindTweetCursor(Cursor cursor) {
        switch (getLoaderId()) {
            case 0:
                if (tweetAdapter == null) {
                    updateBadge(cursor.getCount());

                    tweetAdapter = new TimelineAdapter(l(), null);
                    tweetAdapter.setListener(listener);
                    tweetAdapter.setViewMode(getResources().getConfiguration().orientation);
                    tweetAdapter.setLayoutStyle(settings.getTweetStyle());
                    tweetAdapter.setLoading(settings.isQuickMenu());
                    tweetAdapter.setCompactMode(settings.getAvatarShape());
                    tweetAdapter.scaleTextSizes(settings.getFontSize());
                    tweetAdapter.setSelectable(settings.isAvatarHidden());
                    tweetAdapter.setMultiSelect(settings.isPhotoPreviewHidden());
                    recyclerView.setAdapter(tweetAdapter);
                }

                if (!filtering) {
                    statusSize = cursor.getCount();
                    tweetAdapter.setShowFooter(false);
                } else {
                    updateBadge(cursor.getCount());
                    tweetAdapter.setHeaderPosition(-1);
                    tweetAdapter.setShowFooter((filterQuery.count == 1) ? true : false);
                }

                tweetAdapter.changeCursor(cursor);

                if (!filtering) {
                    layoutManager.a(listPosition, listScrollY);
                } else {
                    layoutManager.a(tempPosition, tempScrollY);
                }

                loadingMore = false;
                loadingTop = false;
                loaded = true;

                loadingBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                tempCache.remove("lossCount");
                break;
            case 1:
                updateBadge(cursor.getCount());
                tweetAdapter.changeCursor(cursor);
                layoutManager.a(listPosition, listScrollY);
                loadingTop = false;
                loadingMore = false;
                streamBar.setVisibility(View.GONE);
                tempCache.remove("lossCount");
                break;
            case 2:
                if (tweetAdapter == null) {
                    tweetAdapter = new TimelineAdapter(l(), null);
                    tweetAdapter.setListener(listener);
                    tweetAdapter.setViewMode(getResources().getConfiguration().orientation);
                    tweetAdapter.setLayoutStyle(settings.getTweetStyle());
                    tweetAdapter.setCompactMode(settings.getAvatarShape());
                    tweetAdapter.setLoading(settings.isQuickMenu());
                    tweetAdapter.scaleTextSizes(settings.getFontSize());
                    tweetAdapter.setSelectable(settings.isAvatarHidden());
                    tweetAdapter.setMultiSelect(settings.isPhotoPreviewHidden());
                    recyclerView.setAdapter(tweetAdapter);
                } else {
                    tweetAdapter.setViewMode(getResources().getConfiguration().orientation);
                    tweetAdapter.setLayoutStyle(settings.getTweetStyle());
                    tweetAdapter.setLoading(settings.isQuickMenu());
                    tweetAdapter.setCompactMode(settings.getAvatarShape());
                    tweetAdapter.scaleTextSizes(settings.getFontSize());
                    tweetAdapter.setSelectable(settings.isAvatarHidden());
                    tweetAdapter.setMultiSelect(settings.isPhotoPreviewHidden());
                }

                updateBadge(cursor.getCount());

                if (!filtering) {
                    tweetAdapter.setShowFooter(false);
                } else {
                    tweetAdapter.setHeaderPosition(-1);
                    tweetAdapter.setShowFooter((filterQuery.count == 1) ? true : false);
                }

                tweetAdapter.changeCursor(cursor);

                if (!filtering) {
                    layoutManager.a(listPosition, listScrollY);
                } else {
                    layoutManager.a(tempPosition, tempScrollY);
                }

                loadingTop = false;
                loadingMore = false;
                loaded = true;

                loadingBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                tempCache.remove("lossCount");
                break;
            case 3:
                statusSize = cursor.getCount();
                tweetAdapter.setHeaderPosition(-1);
                tweetAdapter.changeCursor(cursor);
                loadingMore = false;
                moreBar.setVisibility(View.GONE);
                tempCache.remove("lossCount");
                break;
        }

        swipeRefresh.setEnabled(!filtering && !streaming);
        swipeRefresh.setRefreshing(false);
    }

    boolean checkRateLimit(int request) {
        long now = System.currentTimeMillis() / 1000;
        boolean rateLimitReached = resetTimeInSeconds > now, notAllowed = false;

        if (rateLimitReached || timedOut) {
            if (rateLimitReached) {
                AppUtils.showSnackbar(coordinator, StringUtils.formatTimeUntil(l(), resetTimeInSeconds));
            } else {
                AppUtils.showSnackbar(coordinator, a(R.string.view_error_timed_out));
            }

            finishRequest(request);

            notAllowed = true;
        }

        return !notAllowed;
    }

    void finishRequest(int request) {
        switch (request) {
            case 0:
                loadingTop = false;
                loadingMore = false;
                loaded = true;
                timedOut = false;

                swipeRefresh.setEnabled(filtering ? false : true);
                swipeRefresh.setRefreshing(false);
                loadingBar.setVisibility(View.GONE);
                break;
            case 1:
                loadingTop = false;
                loadingMore = false;
                timedOut = false;

                swipeRefresh.setEnabled(filtering ? false : true);
                swipeRefresh.setRefreshing(false);
                streamBar.setVisibility(View.GONE);
                break;
            case 3:
                loadingMore = false;
                moreBar.setVisibility(View.GONE);
                break;
        }
    }

    // Adds rows that arrived since the last load to the unread badge
    private void updateBadge(int totalCount) {
        if (!filtering) {
            int lossCount = tempCache.getInt("lossCount", 0);

            if (statusSize > 0) {
                int diff = totalCount - (lossCount + statusSize);

                diff = diff <= 0 ? 0 : diff;

                listPosition += diff;
                badgeNumber += diff;

                if (badgeNumber >= totalCount) badgeNumber = badgeNumber - totalCount;

                if (badgeNumber > 0) {
                    badgeText.setText("" + badgeNumber);
                    topSlide.show(true);
                } else {
                    topSlide.hide(true);
                }
            }

            statusSize = totalCount;
        } else {
            if (tempStatusSize > 0) {
                int diff = totalCount - tempStatusSize;

                tempPosition += diff;
                tempBadgeNumber += diff;

                if (tempBadgeNumber > 0) {
                    badgeText.setText("" + tempBadgeNumber);
                    topSlide.showDelayed(true, 500);
                }
            }

            tempStatusSize = totalCount;
        }
    }

    public void resumeSearch() {
        startSearching();
    }

    public void pauseSearch() {
        stopSearching();
        sPaused = true;

        if (recyclerView != null) recyclerView.c();

        if (searching) {
            searching = false;
            reload();
        }

        if (tweetActionReceiver != null) {
            l().unregisterReceiver(tweetActionReceiver);
            tweetActionReceiver = null;
        }
        if (userActionReceiver != null) {
            l().unregisterReceiver(userActionReceiver);
            userActionReceiver = null;
        }
        if (searchReceiver != null) {
            l().unregisterReceiver(searchReceiver);
            searchReceiver = null;
        }
        if (filterDialog != null) filterDialog.dismiss();

        prefsCache.putString("filterQuery", SerializationHelper.serialize(filterQuery)).commit();
    }

    @Override
    public void onLoadMore() {
        if (searchIntent != null
            && canLoadMore
            && !loadingMore
            && !filtering
            && !streaming
            && checkRateLimit(3)) {

            loadingMore = true;

            searchIntent.putExtra("keyword", keyword + filterText);
            searchIntent.putExtra("type", searchType);
            searchIntent.putExtra("method", searchMethod);
            searchIntent.putExtra("maxId", maxId);
            searchIntent.putExtra("peoplePage", peoplePage);
            searchIntent.putExtra("request", 3);
            l().startService(searchIntent);

            moreBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void clearCursor() {
        if (tweetAdapter != null) {
            listIdle = false;
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);

            tweetAdapter.changeCursor(null);
            tweetAdapter = null;
        }
    }

    @Override
    Cursor queryCursor() {
        Cursor cursor = null;

        if ("tweets".equals(searchMethod)) {
            if (filtering) {
                if (filterQuery != null) {
                    String filter = "WHERE twittersearchtweets.accountId = " + accountId
                        + " AND (twitteruser.blocked = 0 AND twitteruser.muted = 0)";

                    if (!filterQuery.names.isEmpty()) {
                        ArrayList<String> filters = new ArrayList<>();

                        for (String name : filterQuery.names) {
                            // Single quotes are doubled so the term stays inside the SQL literal
                            name = name.replace("'", "''");

                            filters.add("twitterstatus.text LIKE '%" + name + "%'");
                            filters.add("twitteruser.name LIKE '%" + name + "%'");
                            filters.add("twitteruser.screenName LIKE '%" + name + "%'");
                        }

                        filter += " AND (" + TextUtils.join(" OR ", filters) + ")";
                    }

                    filter += (filterQuery.count == 1) ? " AND (twitterstatus.photoTotal > 0 OR twitterstatus.videoTotal > 0)" : "";

                    cursor = TwitterSearchTweets.queryTweetsWithClause(filter);
                } else {
                    cursor = TwitterSearchTweets.getVisibleTweets(accountId);
                }
            } else {
                cursor = TwitterSearchTweets.getVisibleTweets(accountId);
            }
        } else if ("people".equals(searchMethod)) {
            cursor = TwitterSearchUsers.getJoinedUsers(accountId);
        }

        return cursor;
    }

    public void resetPositions() {
        if (!filtering) {
            badgeNumber = listScrollY = listPosition = 0;
        } else {
            tempBadgeNumber = tempScrollY = tempPosition = 0;
        }

        topSlide.hide(true);
        bottomSlide.hide(true);

        scrollController.scrollToPositionWithOffset(recyclerView, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        Bundle args = getArguments();

        if (args != null) {
            accountId = args.getLong("accountId", 0);
            keyword = args.getString("keyword");
            searchMethod = args.getString("method");
            lastMethod = args.getString("method");
        }

        if (savedInstanceState != null) {
            loaderId2 = savedInstanceState.getInt("loaderId", -1);
            initialized = savedInstanceState.getBoolean("initialized", false);
            searching = savedInstanceState.getBoolean("isSearching", false);
            filtering = savedInstanceState.getBoolean("isFiltering", false);
            hidden = savedInstanceState.getBoolean("isFragmentHidden", false);
            listPosition = savedInstanceState.getInt("listPosition", 0);
            listScrollY = savedInstanceState.getInt("listScrollY", 0);
            statusSize = savedInstanceState.getInt("statusSize", 0);
            badgeNumber = savedInstanceState.getInt("badgeNumber", 0);
            tempPosition = savedInstanceState.getInt("tempPosition", 0);
            tempScrollY = savedInstanceState.getInt("tempScrollY", 0);
            tempStatusSize = savedInstanceState.getInt("tempStatusSize", 0);
            tempBadgeNumber = savedInstanceState.getInt("tempBadgeNumber", 0);
            peoplePage = savedInstanceState.getInt("peoplePage", -1);
            sinceId = savedInstanceState.getLong("sinceId", -1);
            maxId = savedInstanceState.getLong("maxId", -1);
        }

        if (loaderId2 == -1) {
            loaderId2 = navigator.getCount();
        }

        setUri("content://twitter.scheme.search.timeline." + loaderId2);

        settings = new SettingsPrefs(l());
        prefsCache = new PrefsEditor(l(), "fragment:" + accountId);
        prefsCache.setPrefix(SearchFragment.class.getSimpleName());
        tempCache = new PrefsEditor(l(), "temp:" + accountId);
        tempCache.setPrefix(SearchFragment.class.getSimpleName());
        filterQuery = (StringListState) prefsCache.getObject("filterQuery", new StringListState());

        d(true);

        toolbar = (Toolbar) view.findViewById(R.id.searchbar_toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new LoadMoreClickListener2(this));
        view.findViewById(R.id.searchbar).setOnClickListener(new ToolbarClickListener(this));

        keywordView = (TextView) view.findViewById(R.id.searchbar_text);

        topSlide = (SlideView) view.findViewById(R.id.searchbar_button_more);
        bottomSlide = (SlideView) view.findViewById(R.id.searchbar_input);

        badgeText = (TextView) view.findViewById(R.id.searchbar_text_badge);

        emptyView = view.findViewById(R.id.searchbar_container_error);
        searchBar = new SearchBarController(l(), toolbar, emptyView);

        loadingBar = (ProgressBar) view.findViewById(R.id.fragment_search_progressbar_loading);
        streamBar = (ProgressBar) view.findViewById(R.id.fragment_search_progressbar_streaming);
        moreBar = (ProgressBar) view.findViewById(R.id.fragment_search_progressbar_more);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_search_recycler);
        layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);

        coordinator = (CoordinatorLayout) view.findViewById(R.id.fragment_search_coordinator);

        scrollController = new EndlessScrollListener(this);
        scrollController.setVisibleThreshold(1);
        recyclerView.a(scrollController);

        swipeRefresh = (GeneralSwipeRefreshLayout) view.findViewById(R.id.fragment_search_swipe_refresh);
        swipeRefresh.setOnChildScrollUpListener(new SearchTopChecker(this));
        swipeRefresh.setOnRefreshListener(new LoadMoreRefreshListener(this));

        return view;
    }

    @Override
    public void onBoundsChanged(int position, int scrollY, int viewWidth, int viewHeight) {
        if (listIdle) {
            if (!filtering) {
                if (badgeNumber > 0) {
                    if (listPosition <= badgeNumber && scrollY > 10) badgeNumber--;

                    if (badgeNumber > 0) badgeText.setText("" + badgeNumber);
                    else topSlide.hide(true);
                }
            } else {
                if (tempBadgeNumber > 0) {
                    if (tempPosition <= tempBadgeNumber && scrollY > 10) tempBadgeNumber--;

                    if (tempBadgeNumber > 0) badgeText.setText("" + tempBadgeNumber);
                    else topSlide.hide(true);
                }
            }
        }

        if (!filtering) {
            listPosition = position;
            listScrollY = scrollY;
        } else {
            tempPosition = position;
            tempScrollY = scrollY;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        navigator = context instanceof ContentCallback ? (ContentCallback) context : null;
        listener = context instanceof BundleResultListener ? (BundleResultListener) context : null;
    }

    @Override
    void bindCursor(Cursor cursor) {
        if ("tweets".equals(searchMethod)) {
            bindTweetCursor(cursor);
        } else if ("people".equals(searchMethod)) {
            bindPeopleCursor(cursor);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hidden) n().a().b(this).b();
    }

    @Override
    public boolean isChecked() {
        if (filtering) {
            filtering = false;

            reload();
            restartLoader(loaderId2);
        } else if (searching) {
            searching = false;
            reload();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (loaded) {
            toolbar.getMenu().findItem(R.id.searchbar_menu_refresh).setVisible("tweets".equals(searchMethod));
            toolbar.getMenu().findItem(R.id.searchbar_menu_filter).setVisible("tweets".equals(searchMethod));

            switch (item.getItemId()) {
                case android.R.id.home:
                    if (filtering) {
                        filtering = false;

                        reload();
                        restartLoader(loaderId2);
                    } else if (searching) {
                        searching = false;

                        reload();
                    } else {
                        if (navigator != null) {
                            navigator.onHomePressed();
                        }
                    }
                    break;

                case R.id.searchbar_menu_filter:
                    stopSearching();

                    tempBadgeNumber = tempStatusSize = 0;

                    topSlide.hide(true);
                    bottomSlide.hide(true);

                    filtering = true;
                    searchBar.setExpanded(true);

                    reload();
                    break;

                case R.id.searchbar_menu_refresh:
                    if (!streaming) {
                        stopSearching();
                        startStreaming();
                        streaming = true;
                    } else {
                        stopSearching();
                        stopStreaming();
                        streaming = false;
                    }

                    streamMenuItem.setIcon(streaming ? R.drawable.ic_stop_white_24dp : R.drawable.ic_play_arrow_white_24dp);
                    break;

                case R.id.searchbar_menu_update_search:
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_options, null);
                    final AppCompatCheckBox saveButton = (AppCompatCheckBox) view.findViewById(R.id.save_search_button);
                    final RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.search_type_options);
                    final RadioGroup resultGroup = (RadioGroup) view.findViewById(R.id.result_type_options);
                    final TextView resultLabel = (TextView) view.findViewById(R.id.result_type_label);

                    boolean isPeople = "people".equals(searchMethod) ? true : false;
                    resultLabel.setVisibility(isPeople ? View.GONE : View.VISIBLE);
                    resultGroup.setVisibility(isPeople ? View.GONE : View.VISIBLE);

                    historyId = TwitterSearchHistory.getSearchIdByName(accountId, keyword);
                    saveButton.setChecked(historyId > 0 ? true : false);

                    resultGroup.check(resultTypeCheckedId);
                    resultGroup.setOnCheckedChangeListener(new ResultTypeListener(this));

                    if ("people".equals(searchMethod)) {
                        typeGroup.check(R.id.actionFilterPeople);
                    } else {
                        typeGroup.check(searchTypeCheckedId);
                    }
                    typeGroup.setOnCheckedChangeListener(new SearchTypeListener(this, resultLabel, resultGroup));

                    dialog.a(a(R.string.dialog_title_search_options));
                    dialog.b(view);
                    dialog.b(a(R.string.dialog_button_cancel), null);
                    dialog.a(a(R.string.dialog_button_save), new SearchSaveDialogListener(this, saveButton));

                    filterDialog = dialog.b();
                    filterDialog.show();
                    break;
            }

            return false;
        }

        return false;
    }

    public void reload() {
        AppUtils.hideKeyboard(l());

        recyclerView.c();
        searchBar.reset();

        if ("tweets".equals(searchMethod) && filtering) {
            stopSearching();

            keywordView.setVisibility(View.GONE);
            swipeRefresh.setEnabled(false);
            searchBar.setFilterView2(filterQuery, new SearchResetListener(this));

            if (streaming) streamBar.setVisibility(View.VISIBLE);
        } else if (searching) {
            stopSearching();
            if (streaming) stopStreaming();

            keywordView.setVisibility(View.GONE);
            swipeRefresh.setEnabled(false);

            Bundle bundle = new Bundle();
            bundle.putLong("accountId", accountId);
            bundle.putString("keyword", keyword);

            searchBar.setSearchView2(new SearchNavigationCallbacks(this), bundle);
        } else {
            toolbar.a(R.menu.search2);

            boolean people = "people".equals(searchMethod);

            swipeRefresh.setEnabled(people ? false : true);

            streamMenuItem = toolbar.getMenu().findItem(R.id.searchbar_menu_refresh);
            streamMenuItem.setVisible(people ? false : true);
            streamMenuItem.setIcon(streaming ? R.drawable.ic_stop_white_24dp : R.drawable.ic_play_arrow_white_24dp);
            toolbar.getMenu().findItem(R.id.searchbar_menu_filter).setVisible(people ? false : true);

            keywordView.setVisibility(View.VISIBLE);
            keywordView.setOnClickListener(new RetryClickListener(this));
            keywordView.setText(keyword);

            toolbar.setNavigationIcon(R.drawable.ic_magnify_white_24dp);
        }

        firstRun = false;
    }

    @Override public void onSelected(int num) {}

    public void markReload() {
        reloadPending = true;
    }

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
                } else if (tempBadgeNumber > 0) {
                    badgeText.setText("" + tempBadgeNumber);
                    topSlide.show(true);
                } else {
                    topSlide.hide(true);
                }
                bottomSlide.show(true);
                break;

            case 1:
                topSlide.hide(true);
                bottomSlide.hide(true);
                break;
        }

    }

    public void startNewSearch(Bundle arguments) {
        recyclerView.setVisibility(View.GONE);
        streamBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        recyclerView.setAdapter(null);

        searching = streaming = loaded = filtering = false;

        loadingTop = true;
        loadingMore = true;

        badgeNumber = listScrollY = listPosition = statusSize = tempPosition = tempStatusSize = tempScrollY = tempStatusSize = 0;
        sinceId = maxId = -1;

        keyword = arguments.getString("keyword");
        searchMethod = arguments.getString("method");
        lastMethod = searchMethod;

        if ("people".equals(searchMethod)) defaultSearchTypeId = R.id.actionFilterPeople;

        if (streamIntent != null) l().stopService(streamIntent);

        stopStreaming();
        destroyLoader(loaderId2);
        reload();
        resetPositions();

        userAdapter = null;
        tweetAdapter = null;

        searchIntent.putExtra("keyword", keyword + filterText);
        searchIntent.putExtra("type", searchType);
        searchIntent.putExtra("method", searchMethod);
        searchIntent.putExtra("request", 0);
        l().startService(searchIntent);
    }

    @Override
    public void c(boolean hidden) {
        super.c(hidden);
        if (hidden) {
            pauseSearch();
        } else {
            resumeSearch();
        }

        this.hidden = hidden;
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case 0:
                if (!listIdle) listIdle = true;

                if (layoutManager.m() == 0 && !filtering) {
                    listPosition = badgeNumber = 0;
                    topSlide.hide(false);
                    bottomSlide.hide(false);
                    badgeText.setText("0");
                }
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        outState.putBoolean("initialized", initialized);
        outState.putBoolean("isFiltering", filtering);
        outState.putBoolean("isFragmentHidden", hidden);
        outState.putInt("listPosition", listPosition);
        outState.putInt("listScrollY", listScrollY);
        outState.putInt("statusSize", statusSize);
        outState.putInt("badgeNumber", badgeNumber);
        outState.putInt("tempPosition", tempPosition);
        outState.putInt("tempScrollY", tempScrollY);
        outState.putInt("tempStatusSize", tempStatusSize);
        outState.putInt("tempBadgeNumber", tempBadgeNumber);
        outState.putInt("loaderId", loaderId2);
        outState.putInt("peoplePage", peoplePage);
        outState.putLong("sinceId", sinceId);
        outState.putLong("maxId", maxId);
    }

    @Override
    public void g() {
        super.g();

        stopStreaming();

        TwitterSearchTweets.deleteByAccount(accountId);
        TwitterSearchUsers.deleteByAccount(accountId);

        destroyLoader(loaderId2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!isHidden() && tweetAdapter != null) {
            tweetAdapter.setViewMode(newConfig.orientation);
            tweetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void u() {
        super.u();
        if (!isHidden()) {
            startSearching();
        }
    }

    @Override
    public void v() {
        super.v();
        if (!isHidden()) {
            pauseSearch();
        }
    }
}
