/*
 * Shows a tweet with its conversation in a RecyclerView, reading rows from the local TwitterStatus
 * store and asking TwitterTweetDetailService to fetch what is missing. startLoading registers two
 * broadcast receivers and builds serviceIntent, then handleLoadMode either fills the adapter from
 * a cursor or requests the conversation. Service broadcasts come back through
 * DetailServiceReceiver into handleLoadMode, onStatusLoaded, refreshCursor, resetLoadingState and
 * handleError, while stop undoes the setup. The listener classes in this package read and write
 * the package-private fields directly. A rate-limit reset time and a timeout flag gate new
 * requests through checkRequestAllowed.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import com.drabera.silfalite.adapter.TimelineAdapter2;
import com.drabera.silfalite.listener.BoundsListener;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.listener.ContentCallback;
import com.drabera.silfalite.model.TwitterStatus;
import com.drabera.silfalite.object.EndlessScrollListener;
import com.drabera.silfalite.service.TwitterTweetDetailService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;

import java.util.ArrayList;

public class TweetDetailFragment extends BaseMutesFragment implements Toolbar.OnMenuItemClickListener,
        BoundsListener {
    private SettingsPrefs settings;
    /**
     * Set from the conversation broadcast; when true, handleLoadMode accepts a cursor whose row
     * count does not match statusIds.
     */
    boolean forceComplete;
    long accountId;
    long statusId;
    private long retweetedUserId;
    String screenName;
    private String retweetedName;
    /**
     * Ids of the conversation's statuses, replaced from the arguments in onCreateView and from
     * each conversation broadcast; its size sets the gap positions, the scroll target and the
     * spacer row.
     */
    ArrayList<String> statusIds = new ArrayList<>();
    private boolean isFragmentHidden;
    boolean isStatusLoading;
    private boolean isConversationLoading;
    LinearLayoutManager layoutManager;

    GeneralSwipeRefreshLayout swipeRefresh;
    TimelineAdapter2 adapter;

    /**
     * listPosition and listScrollY are updated by onBoundsChanged, saved in onSaveInstanceState
     * and passed to the layout manager when load mode 2 restores the list.
     */
    private int listPosition;
    private int listScrollY;
    private CoordinatorLayout snackbarContainer;
    private boolean connectionTimeout;
    /**
     * Rate-limit reset time in seconds since the epoch; -1 is below any current time, so no limit
     * applies until handleError stores one.
     */
    private long resetTime = -1;
    private BroadcastReceiver statusReceiver = null;
    private BroadcastReceiver tweetReceiver = null;
    Cursor cursor;
    private Handler handler;
    /**
     * Posted two seconds after setupAdapter to request the tweets; this same instance is removed
     * from the handler before reposting and in stop.
     */
    private Runnable delayedLoader = new TweetsLoaderTask(this);

    private BundleResultListener detailListener;
    ContentCallback navigationCallback;
    Intent serviceIntent;
    private Toolbar toolbar;
    private ProgressBar conversationProgress;
    RecyclerView recyclerView;
    ProgressBar statusProgress;
    private ProgressBar tweetsProgress;

    private BroadcastReceiver createStatusReceiver() {
        return new DetailServiceReceiver(this);
    }

    private BroadcastReceiver createTweetReceiver() {
        return new TweetActionReceiver(this);
    }

    /**
     * Called on resume and from start. resetViews runs first so a service still running with the
     * old intent is stopped. Receivers are created only when null, which stop ensures after
     * unregistering them. Load mode 2 is chosen when an adapter is already attached to the list
     * and TwitterStatus.isUniqueIdFree returns false; otherwise mode 0 rebuilds from the
     * conversation.
     */
    private void startLoading() {
        resetViews();
        if (statusReceiver == null) {
            statusReceiver = createStatusReceiver();
        }
        if (tweetReceiver == null) {
            tweetReceiver = createTweetReceiver();
        }
        getActivity().registerReceiver(tweetReceiver, new IntentFilter("silfa:receiver:TWITTER_TWEET_ACTION"));
        getActivity().registerReceiver(statusReceiver, new IntentFilter("silfa:receiver:TwitterTweetDetailFragment:tweet_details"));
        // A new intent is built on each start, carrying accountId for every request later sent
        // through it.
        serviceIntent = new Intent(getActivity(), TwitterTweetDetailService.class);
        serviceIntent.putExtra("accountId", accountId);
        // 0 builds the list from the conversation, 2 reuses the existing adapter
        int loadMode = 0;
        if (adapter != null && recyclerView.getAdapter() != null && !TwitterStatus.isUniqueIdFree(accountId, statusId)) {
            loadMode = 2;
        }
        handleLoadMode(loadMode);
        setupToolbar();
    }

    /**
     * Reached on a tweets success broadcast. It closes the previous cursor before the new query so
     * one cursor stays open, then hides the tweets spinner and reveals the list; it does nothing
     * before an adapter exists.
     */
    final void refreshCursor() {
        if (adapter != null) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = TwitterStatus.getByStatusIds(statusIds, statusId, accountId);
            adapter.setDividerVisible(false);
            adapter.setAccount(retweetedUserId, retweetedName);
            adapter.setGapPositions(statusIds.size(), TwitterStatus.countByReplyId(accountId, statusId));
            adapter.swapCursor(cursor);
            tweetsProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void addPreDrawListener() {
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ScrollRestoreListener(this));
    }

    /**
     * Hides all three spinners and clears isStatusLoading and the timeout flag, so a fresh start
     * lets requests through again; resetTime is kept, so an active rate limit still blocks.
     */
    private void resetViews() {
        conversationProgress.setVisibility(View.GONE);
        statusProgress.setVisibility(View.GONE);
        tweetsProgress.setVisibility(View.GONE);
        isStatusLoading = false;
        connectionTimeout = false;
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);
        if (serviceIntent != null) {
            getActivity().stopService(serviceIntent);
        }
    }

    /**
     * The Bundle keys set here must match the ones onCreateView reads back.
     */
    public static TweetDetailFragment newInstance(long id, ArrayList<String> conversationIds, long statusId, String screenName, long retweetedUserId, String retweetedName) {
        TweetDetailFragment modalSheet = new TweetDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("accountId", id);
        arguments.putLong("statusId", statusId);
        arguments.putLong("retweetedUserId", retweetedUserId);
        arguments.putString("screenName", screenName);
        arguments.putString("retweetedName", retweetedName);
        arguments.putStringArrayList("statusIDs", conversationIds);
        modalSheet.setArguments(arguments);
        return modalSheet;
    }

    /**
     * Clears the adapter's cursor and hides the list while the conversation loads; handleLoadMode
     * runs again when DetailServiceReceiver gets the result. serviceIntent must already exist, so
     * this only works after startLoading.
     */
    private void requestConversation(int loadMode, long statusId) {
        conversationProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        isConversationLoading = true;
        serviceIntent.putExtra("method", "conversation");
        serviceIntent.putExtra("request", loadMode);
        serviceIntent.putExtra("statusId", statusId);
        getActivity().startService(serviceIntent);
    }

    /**
     * serviceIntent is reused, so extras set by earlier requests, such as screenName, stay on it
     * for later ones.
     */
    void requestTweets(int loadMode, long statusId, String screenName) {
        serviceIntent.putExtra("method", "tweets");
        serviceIntent.putExtra("request", loadMode);
        serviceIntent.putExtra("statusId", statusId);
        serviceIntent.putExtra("screenName", screenName);
        getActivity().startService(serviceIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // Saved state is read first; the arguments then set ids and names, and a missing statusId
        // argument leaves -1.
        if (savedInstanceState != null) {
            isFragmentHidden = savedInstanceState.getBoolean("isFragmentHidden", false);
            listPosition = savedInstanceState.getInt("listPosition", 0);
            listScrollY = savedInstanceState.getInt("listScrollY", 0);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            accountId = arguments.getLong("accountId", 0);
            statusId = arguments.getLong("statusId", -1);
            retweetedUserId = arguments.getLong("retweetedUserId", -1);
            screenName = arguments.getString("screenName");
            retweetedName = arguments.getString("retweetedName");
            statusIds = arguments.getStringArrayList("statusIDs");
        }
        settings = new SettingsPrefs(getActivity());
        setHasOptionsMenu(true);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new NavigationClickListener5(this));
        conversationProgress = (ProgressBar) view.findViewById(R.id.conversation_progress);
        statusProgress = (ProgressBar) view.findViewById(R.id.status_progress);
        tweetsProgress = (ProgressBar) view.findViewById(R.id.tweets_progress);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setVerticalScrollBarEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        snackbarContainer = (CoordinatorLayout) view.findViewById(R.id.detail_container);
        a(recyclerView);
        recyclerView.addOnScrollListener(new EndlessScrollListener(this));
        swipeRefresh = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeRefresh.setOnChildScrollUpListener(new ScrollTopChecker(this));
        swipeRefresh.setOnRefreshListener(new RefreshListener3(this));
        return view;
    }


    /**
     * Position and offset reported through BoundsListener; they are only read back when saved or
     * when mode 2 restores the list.
     */
    @Override
    public void onBoundsChanged(int x, int y, int dx, int dy) {
        listPosition = x;
        listScrollY = y;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Either callback is null when the host does not implement its interface, which is why
        // callers check navigationCallback before use.
        navigationCallback = context instanceof ContentCallback ? (ContentCallback) context : null;
        detailListener = context instanceof BundleResultListener ? (BundleResultListener) context : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reapplies the hidden state saved before the fragment was recreated.
        if (isFragmentHidden) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    void handleError(String method, Intent intent) {
        // An error code is checked first, then a status code. With neither, the failure is treated
        // as a timeout, and the connectionTimeout extra blocks further requests until resetViews.
        // Every path ends by resetting the loading state of the failed method.
        if (intent.getIntExtra("errorCode", -1) > 0) {
            // 88: rate limit exceeded
            if (intent.getIntExtra("errorCode", -1) == 88) {
                // Stored in seconds so checkRequestAllowed can compare it with the current time in
                // seconds.
                resetTime = intent.getLongExtra("resetTimeInSeconds", 0);
                AppUtils.showSnackbar(snackbarContainer, StringUtils.formatTimeUntil(getActivity(), resetTime));
            } else {
                AppUtils.showSnackbar(snackbarContainer, intent.getStringExtra("errorMessage"));
            }
        } else if (intent.getIntExtra("statusCode", -1) > 0) {
            AppUtils.showSnackbar(snackbarContainer, intent.getStringExtra("errorMessage"));
        } else {
            connectionTimeout = intent.getBooleanExtra("connectionTimeout", false);
            AppUtils.showSnackbar(snackbarContainer, getString(R.string.timeout_error));
        }
        resetLoadingState(method);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Returns false while a rate limit or connection timeout is active, showing a snackbar and
     * resetting the loading state for method. Example: resetTime 1000 and a current time of 940
     * seconds block the request and show the time until the reset. The rate-limit message takes
     * precedence over the timeout one.
     */
    boolean checkRequestAllowed(String method) {
        boolean allowed = true;
        long currentTimeInSeconds = System.currentTimeMillis() / 1000;
        boolean rateLimitReached = resetTime > currentTimeInSeconds;
        if (rateLimitReached || connectionTimeout) {
            if (rateLimitReached) {
                AppUtils.showSnackbar(snackbarContainer, StringUtils.formatTimeUntil(getActivity(), resetTime));
            } else {
                AppUtils.showSnackbar(snackbarContainer, getString(R.string.timeout_error));
            }
            resetLoadingState(method);
            allowed = false;
        }
        return allowed;
    }

    void handleLoadMode(int loadMode) {
        switch (loadMode) {
            case 0:
                if (cursor != null) {
                    cursor.close();
                }
                int missingStatusCount = TwitterStatus.countByReplyId(accountId, statusId);
                cursor = TwitterStatus.getByStatusIds(statusIds, statusId, accountId);
                // && binds tighter than ||, so a null cursor always requests the conversation,
                // while a count mismatch does so only when forceComplete is false. Example: 3 ids,
                // 5 rows and 2 counted replies give 5 - 2 = 3, so the adapter is built; 4 rows
                // give 2, and a request is sent.
                if (cursor == null || (cursor.getCount() - missingStatusCount != statusIds.size()) && !forceComplete) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (checkRequestAllowed("status")) {
                        requestConversation(0, statusId);
                    }
                } else {
                    setupAdapter(cursor, missingStatusCount);
                    isConversationLoading = false;
                }
                break;
            // Mode 2 reuses the existing adapter, so adapter must be non-null; it refreshes rows
            // and settings and restores the saved scroll. Other modes, such as -1 from a missing
            // request extra, do nothing.
            case 2:
                if (cursor != null) {
                    cursor.close();
                }
                missingStatusCount = TwitterStatus.countByReplyId(accountId, statusId);
                cursor = TwitterStatus.getByStatusIds(statusIds, statusId, accountId);
                adapter.setOrientation(getResources().getConfiguration().orientation);
                adapter.setCompactMode(settings.getAvatarShape());
                adapter.setGapPositions(statusIds.size(), missingStatusCount);
                adapter.swapCursor(cursor);
                layoutManager.a(listPosition, listScrollY);
                break;
        }
    }

    /**
     * Builds a new adapter on every call. With more than one id, the list is positioned at the
     * last index and ScrollRestoreListener shows it after the next layout; with one id it is shown
     * at once.
     */
    private void setupAdapter(Cursor cursor, int missingStatusCount) {
        conversationProgress.setVisibility(View.GONE);
        adapter = new TimelineAdapter2(getActivity(), cursor);
        adapter.setListener(detailListener);
        adapter.setCompactMode(settings.getAvatarShape());
        adapter.setOrientation(getResources().getConfiguration().orientation);
        adapter.setAccount(retweetedUserId, retweetedName);
        adapter.setGapPositions(statusIds.size(), missingStatusCount);
        adapter.setMentionNames(statusIds);
        // With an empty statusIds list this becomes -1.
        listPosition = statusIds.size() - 1;
        recyclerView.setAdapter(adapter);
        if (statusIds.size() > 1) {
            layoutManager.a(statusIds.size() - 1, 0);
            addPreDrawListener();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Any pending delayed load is removed before the new one is posted, so only one tweets
        // request waits; the new Handler is bound to the calling thread's looper.
        if (checkRequestAllowed("tweets")) {
            if (handler != null) {
                handler.removeCallbacks(delayedLoader);
            }
            handler = new Handler();
            handler.postDelayed(delayedLoader, 2000);
        }
    }

    /**
     * Each method label clears only its own spinner and flags; an unknown label changes nothing.
     */
    void resetLoadingState(String method) {
        if ("conversation".equals(method)) {
            isConversationLoading = false;
            conversationProgress.setVisibility(View.GONE);
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(false);
        } else if ("status".equals(method)) {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(false);
            statusProgress.setVisibility(View.GONE);
            isStatusLoading = false;
        } else if ("tweets".equals(method)) {
            if (adapter != null) {
                adapter.setDividerVisible(false);
                adapter.notifyDataSetChanged();
            }
            tweetsProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Only request 1, the refresh sent by RefreshListener3, is handled; it rebuilds the adapter
     * from a fresh cursor and ends the status load.
     */
    void onStatusLoaded(int loadMode) {
        switch (loadMode) {
            case 1:
                if (cursor != null) {
                    cursor.close();
                }
                int missingStatusCount = TwitterStatus.countByReplyId(accountId, statusId);
                cursor = TwitterStatus.getByStatusIds(statusIds, statusId, accountId);
                setupAdapter(cursor, missingStatusCount);
                isStatusLoading = false;
                swipeRefresh.setEnabled(true);
                statusProgress.setVisibility(View.GONE);
                break;
        }
    }

    public void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setTitle(R.string.tweet);
    }

    @Override
    public void onSelected(int position) {
    }

    public void start() {
        startLoading();
    }

    /**
     * Undoes startLoading: receivers are unregistered and nulled so startLoading creates new ones,
     * and serviceIntent is nulled, which makes RefreshListener3 skip sending a request.
     */
    public void stop() {
        resetViews();
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        if (handler != null) {
            handler.removeCallbacks(delayedLoader);
        }
        isStatusLoading = false;
        if (adapter != null) {
            adapter.setDividerVisible(false);
            adapter.notifyDataSetChanged();
        }
        if (statusReceiver != null) {
            getActivity().unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        if (tweetReceiver != null) {
            getActivity().unregisterReceiver(tweetReceiver);
            tweetReceiver = null;
        }
        // resetViews already stopped the service with this intent; the call is repeated just
        // before the intent is dropped.
        if (serviceIntent != null) {
            getActivity().stopService(serviceIntent);
            serviceIntent = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing drive the same stop and start as pause and resume; the flag is stored
        // afterwards for onSaveInstanceState.
        if (hidden) {
            stop();
        } else {
            start();
        }
        isFragmentHidden = hidden;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFragmentHidden", isFragmentHidden);
        outState.putInt("listPosition", listPosition);
        outState.putInt("listScrollY", listScrollY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cursor from the adapter once its views are gone.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped while the conversation loads, since requestConversation cleared the adapter's
        // cursor.
        if (!isHidden() && adapter != null && !isConversationLoading) {
            adapter.setOrientation(newConfig.orientation);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments are started and stopped through onHiddenChanged instead, so resume and
        // pause only act while shown.
        if (!isHidden()) {
            startLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            stop();
        }
    }
}
