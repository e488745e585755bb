/*
 * Shows one user's tweet timeline for an account in a RecyclerView backed by a database cursor,
 * with filter and mention modes in the toolbar. startLoading registers two receivers, then either
 * starts TwitterTimelineService for a first fetch or restarts the cursor loader. The service's
 * broadcasts set the loader id (request 0, 1, 2, 3 or 4), and bindCursor binds the new cursor
 * according to it. Scroll position, badge count and row count are kept per mode: the list fields
 * for the normal view and the temp fields while filtering. saveState undoes startLoading;
 * onStart/onStop and onHiddenChanged pair the two calls.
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
import com.drabera.silfalite.model.TwitterUserTimeline;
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

public class UserTimelineFragment extends CursorListFragment2 implements
    Toolbar.OnMenuItemClickListener, LoadMoreCallback {

  /**
   * Joined with userId to prefix both preference stores, so each user's timeline keeps its own
   * saved position and filter.
   */
  private final String tag = UserTimelineFragment.class.getSimpleName();
  private BroadcastReceiver timelineReceiver = null;
  private BroadcastReceiver tweetReceiver = null;
  private EndlessScrollListener scrollHelper;
  private SettingsPrefs settings;
  private PrefsEditor fragmentPrefs;
  private PrefsEditor tempPrefs;

  private CoordinatorLayout coordinatorLayout;
  private Toolbar toolbar;
  private SearchBarController toolbarManager;
  ContentCallback host;
  private ProgressBar progressBar;
  ProgressBar topProgress;
  private ProgressBar bottomProgress;
  private View emptyView;
  RecyclerView recyclerView;
  LinearLayoutManager layoutManager;
  private TimelineAdapter adapter;
  SlideView topBadge;
  private TextView badgeText;
  SlideView bottomBadge;
  GeneralSwipeRefreshLayout swipeRefreshLayout;
  private MenuItem bookmarkMenuItem;

  /**
   * Built by startLoading and reused for every service request; each request overwrites the
   * request extra before startService, and saveState sets it back to null.
   */
  Intent serviceIntent;
  /**
   * While true, the temp position and badge fields are used instead of the list ones, and both
   * pull-to-refresh and onLoadMore are off.
   */
  boolean filtering;
  private StringListState filterQuery;
  /**
   * Names this fragment's loader and content URI. -1 means unset, in which case onCreateView takes
   * host.getCount().
   */
  int loaderId5 = -1;

  private int listPosition;
  private int listScrollY;
  private int newStatusCount = 0;
  /**
   * These filter-mode counterparts of listPosition, listScrollY, newStatusCount and statusSize go
   * into the instance state bundle, not into preferences.
   */
  private int tempPosition;
  int tempBadgeCount = 0;
  /**
   * missPosition and missMaxId come from a state-1 broadcast; they are sent back with request 4
   * and used as the adapter's header position.
   */
  int missPosition = 0;
  private int tempScrollY;
  private int statusSize = 0;
  int tempStatusSize = 0;

  boolean loadingMore;
  boolean refreshing;
  BundleResultListener mentionListener;
  boolean mentioning;
  long missMaxId = -1;
  /**
   * Unix time in seconds at which the rate limit lifts. checkRateLimit refuses requests until
   * then; 0 means no limit is recorded.
   */
  private long resetTimeInSeconds = 0;
  /**
   * When false, onLoadMore sends no request for older tweets.
   */
  boolean loadMoreContinue = true;

  private boolean fragmentHidden;
  private boolean contentLoaded;
  private boolean connectionTimeout;
  private boolean dataLoaded;
  private boolean needsReload;
  long accountId;
  private long userId;
  private String screenName;
  private String name;


  private BroadcastReceiver createTimelineReceiver() {
    return new TimelineStateReceiver2(this);
  }

  private BroadcastReceiver createTweetReceiver() {
    return new TimelineRefreshReceiver(this);
  }

  /**
   * onCreateView reads these arguments back; a missing id falls back to 0 there.
   */
  public static UserTimelineFragment newInstance(long accountId, long userId, String name, String screenName) {
    UserTimelineFragment userTimelineFragment = new UserTimelineFragment();
    Bundle args = new Bundle();
    args.putLong("accountId", accountId);
    args.putLong("userId", userId);
    args.putString("name", name);
    args.putString("screenName", screenName);
    userTimelineFragment.setArguments(args);
    return userTimelineFragment;
  }

  /**
   * Chooses the snackbar from the error broadcast. An errorCode of 88 stores the reset time, so
   * checkRateLimit blocks later requests, and shows the wait. Other positive error or status codes
   * show the service's message. Anything else records the connectionTimeout flag and shows the
   * timeout text. Every path then ends the failed request through hideProgress.
   */
  void handleError(int loader_id, Intent data) {

    if(data.getIntExtra("errorCode", -1) > 0) {
      // rate limit exceeded
      if(data.getIntExtra("errorCode", -1) == 88) {
        resetTimeInSeconds = data.getLongExtra("resetTimeInSeconds", 0);
        AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(getActivity(), resetTimeInSeconds));
      } else {
        AppUtils.showSnackbar(coordinatorLayout, data.getStringExtra("errorMessage"));
      }
    } else if(data.getIntExtra("statusCode", -1) > 0) {
      AppUtils.showSnackbar(coordinatorLayout, data.getStringExtra("errorMessage"));
    } else {
      connectionTimeout = data.getBooleanExtra("connectionTimeout", false);
      AppUtils.showSnackbar(coordinatorLayout, getString(R.string.snackbar_conn_timeout));
    }

    hideProgress(loader_id);
  }

  private void startLoading() {
    // Clears earlier progress bars and busy flags and stops the running service before a new load
    // starts.
    stopLoading();

    if(timelineReceiver == null) timelineReceiver = createTimelineReceiver();
    if(tweetReceiver == null) tweetReceiver = createTweetReceiver();

    getActivity().registerReceiver(tweetReceiver, new IntentFilter("silfa:receiver:TWITTER_TWEET_ACTION"));
    getActivity().registerReceiver(timelineReceiver, new IntentFilter("silfa:receiver:TwitterTimeline"));

    serviceIntent = new Intent(getActivity(),
            TwitterTimelineService.class);
    serviceIntent.putExtra("userId", userId);
    serviceIntent.putExtra("accountId", accountId);
    serviceIntent.putExtra("method", "user");
    serviceIntent.putExtra("limit", settings.getTimelineTweetsLimit());

  // A network fetch is needed when the database holds no timeline for this owner, or when this
  // user's rows were never bound; bindCursor sets initialized for requests 0 and 2. Otherwise the
  // cached rows load with loader id 0 when no adapter is attached yet, or 2 to rebind the existing
  // one.
  if(TwitterUserTimeline.isOwerTimelineAbsent(accountId, userId) ||
          !tempPrefs.getBoolean("initialized", false)) {
      // Both flags stay set until a broadcast or bindCursor clears them, so onLoadMore and gap
      // requests wait for this fetch.
      loadingMore = true;
      refreshing = true;
      progressBar.setVisibility(View.VISIBLE);
      serviceIntent.putExtra("request", 0);
      getActivity().startService(serviceIntent);
    } else {
      setLoaderId((adapter == null || recyclerView.getAdapter() == null)
              ? 0 : 2);
      restartLoader(loaderId5);
    }

    toolbarManager.setExpanded(!filtering);

    // contentLoaded is set by refreshView and never cleared, so the toolbar is built once here;
    // later mode changes call refreshView themselves.
    if(!contentLoaded) refreshView();
  }

  /**
   * Returns the view to idle: hides every progress bar and the empty view, clears both busy flags,
   * shows the adapter header again and stops the service.
   */
  private void stopLoading() {

    progressBar.setVisibility(View.GONE);
    topProgress.setVisibility(View.GONE);
    bottomProgress.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    refreshing = loadingMore = false;
    // Pull-to-refresh is turned off while filtering or mentioning.
    swipeRefreshLayout.setEnabled(!filtering && !mentioning);
    swipeRefreshLayout.setRefreshing(false);

    if(adapter != null) adapter.setHeaderHidden(false);
    if(serviceIntent != null) getActivity().stopService(serviceIntent);
  }

  /**
   * Refuses a request while a stored rate-limit reset time is still ahead or the last request
   * timed out; the snackbar tells why and that request's progress is hidden. Example: a reset time
   * of 1000 at a current time of 990 gives rateExceeded true, so the method returns false.
   */
  boolean checkRateLimit(int request) {
    long currentTime = System.currentTimeMillis() / 1000;
    boolean rateExceeded = resetTimeInSeconds > currentTime,
            hasError = false;

    if(rateExceeded || connectionTimeout) {
    if(rateExceeded) AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(getActivity(), resetTimeInSeconds));
    else AppUtils.showSnackbar(coordinatorLayout, getString(R.string.snackbar_conn_timeout));

      hideProgress(request);
      hasError = true;
    }

    return !hasError;
  }

  /**
   * Ends a request that brought no rows. Request 0 also marks the data as loaded and hides the
   * full-screen bar, 1 hides the top bar, 3 hides the bottom bar and clears only refreshing, and 4
   * shows the header again. Only 0, 1 and 4 clear connectionTimeout; request 2 and any other value
   * change nothing.
   */
  void hideProgress(int request) {
    switch (request) {
      case 0:
        loadingMore = false;
        refreshing = false;
        dataLoaded = true;
        connectionTimeout = false;
        swipeRefreshLayout.setEnabled(!filtering);
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        break;
      case 1:
        loadingMore = false;
        refreshing = false;
        connectionTimeout = false;
        swipeRefreshLayout.setEnabled(!filtering);
        swipeRefreshLayout.setRefreshing(false);
        topProgress.setVisibility(View.GONE);
        break;
      case 4:
        loadingMore = false;
        refreshing = false;
        connectionTimeout = false;
        if(adapter != null) adapter.setHeaderHidden(false);
        break;
      case 3:
        refreshing = false;
        bottomProgress.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Turns growth in the cursor's row count into the new-status badge. The saved position moves by
   * the same amount, so the list stays on the same tweet. In normal mode, rows counted in
   * lossCount are not treated as new: statusSize 50, lossCount 5 and cursorCount 60 give a
   * difference of 5, so listPosition rises by 5 and the badge shows 5 when nothing was pending.
   * The first call only records the size, because statusSize is still 0.
   */
  private void updateBadgeCount(int cursorCount) {

    if(!filtering) {
      int lossCount = tempPrefs.getInt("lossCount", 0);
      if(statusSize > 0) {
        int difference = cursorCount - (lossCount + statusSize);
        // A shrinking cursor is clamped to 0 here, so it never lowers the count.
        if(difference <= 0) difference = 0;
        listPosition += difference;
        newStatusCount += difference;

        if(newStatusCount > 0) {
          badgeText.setText(newStatusCount + "");
          topBadge.show(true);
        } else {
          topBadge.hide(true);
        }
      }
      statusSize = cursorCount;
    } else {
      if(tempStatusSize > 0) {
        // This path has no clamp: a smaller cursor gives a negative difference, which lowers
        // tempPosition and tempBadgeCount.
        int difference = cursorCount - tempStatusSize;
        tempPosition += difference;
        tempBadgeCount += difference;

        // The badge is only shown here. onBoundsChanged and onDirectionChanged hide it.
        if(tempBadgeCount > 0) {
          badgeText.setText(tempBadgeCount + "");
          topBadge.show(true);
        }
      }
      tempStatusSize = cursorCount;
    }
  }

  /**
   * Undoes startLoading when the fragment stops or is hidden. It stops the service, unregisters
   * both receivers and clears their fields so startLoading creates new ones, then saves the filter
   * query and the normal-mode position.
   */
  public void saveState() {

    stopLoading();
    mentioning = false;

    if(recyclerView != null) recyclerView.stopScroll();
    if(adapter != null) {
      adapter.setHeaderHidden(false);
      adapter.notifyDataSetChanged();
    }

    if(timelineReceiver != null) {
      getActivity().unregisterReceiver(timelineReceiver);
      timelineReceiver = null;
    }
    if(tweetReceiver != null) {
      getActivity().unregisterReceiver(tweetReceiver);
      tweetReceiver = null;
    }
    if(serviceIntent != null) {
      getActivity().stopService(serviceIntent);
      serviceIntent = null;
    }

    // statusSize is kept so that, after the next start, updateBadgeCount can measure how many rows
    // arrived in between.
    fragmentPrefs.putString("filterQuery", SerializationHelper.serialize(filterQuery)).commit();
    tempPrefs.putInt("listPosition", listPosition);
    tempPrefs.putInt("listScrollY", listScrollY);
    tempPrefs.putInt("statusSize", statusSize).commit();
  }

  /**
   * Jumps to the top of the list and clears the badge count and saved position for the current
   * mode only.
   */
  public void resetPosition() {
    if(!filtering) {
      newStatusCount = 0;
      listPosition = listScrollY = 0;
    } else {
      tempBadgeCount = 0;
      tempPosition = tempScrollY = 0;
    }

    topBadge.hide(false);
    bottomBadge.hide(false);
    scrollHelper.scrollToPositionWithOffset(recyclerView, 0, 0);
  }

  /**
   * Called by the scroll listener at the end of the list. It asks the service for older tweets as
   * request 3 unless loading has not started, the service said to stop, a request is running,
   * filtering is on, or checkRateLimit refuses.
   */
  @Override
  public void onLoadMore() {

    if(serviceIntent != null && loadMoreContinue && !refreshing && !filtering && checkRateLimit(3)) {
      refreshing = true;
      serviceIntent.putExtra("request", 3);
      getActivity().startService(serviceIntent);
      bottomProgress.setVisibility(View.VISIBLE);
    }
  }

  @Override
  void clearCursor() {

    if(adapter != null) {
      // With needsReload false, onBoundsChanged skips the badge countdown until the next idle scroll
      // state sets it again.
      needsReload = false;
      // Hides the list and shows the full-screen progress bar while the old cursor is dropped.
      recyclerView.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
      adapter.changeCursor(null);
    }
  }

  /**
   * In filter mode with a saved query, a WHERE clause is built for this account and owner. Each
   * term may match the tweet text, user name or screen name, and a count of 1 also requires a
   * photo or video. Example: the single term cat adds AND (text LIKE '%cat%' OR name LIKE '%cat%'
   * OR screenName LIKE '%cat%'). Every other case returns the whole timeline for the account and
   * user.
   */
  @Override
  Cursor queryCursor() {
    Cursor cursor;

    if(filtering) {

      if(filterQuery != null) {
        String whereCode = "WHERE twitterusertimeline.accountId = " + accountId +
                " AND twitterusertimeline.owerId = " + userId;

        if(!filterQuery.names.isEmpty()) {
          ArrayList<String> filterPieces = new ArrayList<>();

          for(String query : filterQuery.names) {
            // Single quotes are doubled because the term is pasted into a SQL literal, so it's becomes
            // it''s. % and _ in a term still act as LIKE wildcards.
            String keyword = query.replace("'", "''");
            filterPieces.add("twitterstatus.text LIKE '%" + keyword + "%'");
            filterPieces.add("twitteruser.name LIKE '%" + keyword + "%'");
            filterPieces.add("twitteruser.screenName LIKE '%" + keyword + "%'");
          }

          whereCode += " AND (" + TextUtils.join(" OR ", filterPieces) + ")";
        }

        whereCode += filterQuery.count == 1 ? " AND (twitterstatus.photoTotal > 0 OR twitterstatus.videoTotal > 0)" : "";
        cursor = TwitterUserTimeline.queryTimeline(whereCode);

      } else {
        cursor = TwitterUserTimeline.queryByAccount(accountId, userId);
      }

    } else {
      cursor = TwitterUserTimeline.queryByAccount(accountId, userId);
    }

    return cursor;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
    final View view = inflater.inflate(R.layout.base_main, parent, false);
    Bundle args = getArguments();

    if(args != null) {
      accountId = args.getLong("accountId", 0);
      userId = args.getLong("userId", 0);
      name = args.getString("name");
      screenName = args.getString("screenName");
    }

    // Only the filter-mode fields and the loader id come from the bundle; the normal-mode position
    // is read from tempPrefs below.
    if(savedState != null) {
      loaderId5 = savedState.getInt("loaderId", -1);
      filtering = savedState.getBoolean("isFiltering", false);
      fragmentHidden = savedState.getBoolean("isFragmentHidden", false);
      tempStatusSize = savedState.getInt("tempStatusSize", 0);
      tempBadgeCount = savedState.getInt("tempBadgeNumber", 0);
      tempPosition = savedState.getInt("tempPosition", 0);
      tempScrollY = savedState.getInt("tempScrollY", 0);
    }

    // A restored loader id keeps the same content URI after recreation; otherwise host.getCount()
    // picks the id.
    if(loaderId5 == -1) loaderId5 = host.getCount();
    setUri("content://twitter.scheme.user.timeline." + loaderId5);
    settings = new SettingsPrefs(getActivity());
    // Both stores are kept per account and prefixed per user, so several user timelines under one
    // account keep separate positions and filters.
    fragmentPrefs = new PrefsEditor(getActivity(), "fragment:" + accountId);
    fragmentPrefs.setPrefix(tag + ":" + userId);
    tempPrefs = new PrefsEditor(getActivity(), "temp:" + accountId);
    tempPrefs.setPrefix(tag + ":" + userId);

    listPosition = tempPrefs.getInt("listPosition", 0);
    listScrollY = tempPrefs.getInt("listScrollY", 0);
    statusSize = tempPrefs.getInt("statusSize", 0);

    // A new empty StringListState is used when no filter query was saved.
    filterQuery = (StringListState) fragmentPrefs.getObject("filterQuery", new StringListState());

    setHasOptionsMenu(true);
    toolbar = (Toolbar) view.findViewById(R.id.toolbar_index);
    toolbar.setOnMenuItemClickListener(this);
    toolbar.setNavigationOnClickListener(new NavigationClickListener8(this));
    view.findViewById(R.id.retry_view).setOnClickListener(new RetryClickListener2(this));
    emptyView = view.findViewById(R.id.empty_list);
    toolbarManager = new SearchBarController(getActivity(), toolbar, emptyView);
    topBadge = (SlideView) view.findViewById(R.id.top_badge_layout);
    bottomBadge = (SlideView) view.findViewById(R.id.bottom_badge_layout);
    badgeText = (TextView) view.findViewById(R.id.badge_text);
    progressBar = (ProgressBar) view.findViewById(R.id.progress);
    topProgress = (ProgressBar) view.findViewById(R.id.progress_top);
    bottomProgress = (ProgressBar) view.findViewById(R.id.progress_bottom);
    recyclerView = (RecyclerView) view.findViewById(R.id.listview);
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_index);
    scrollHelper = new EndlessScrollListener(this);
    scrollHelper.setEnableLoadMore(true);
    recyclerView.addOnScrollListener(scrollHelper);
    swipeRefreshLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
    swipeRefreshLayout.setOnChildScrollUpListener(new ScrollTopChecker2(this));
    swipeRefreshLayout.setOnRefreshListener(new LoadMoreRefresher(this));

    return view;
  }

  /**
   * Called while scrolling with the first visible position and its offset. It counts the badge
   * down, then stores the position for the current mode.
   */
  @Override
  public void onBoundsChanged(int position, int offset, int dx, int dy) {

    // Count down the new-status badge while the user scrolls up through new items
    if(needsReload) {
      if(!filtering) {
        if(newStatusCount > 0) {
          // listPosition still holds the previous position here. Example: with listPosition 3 and
          // newStatusCount 5, an offset of 10 or more counts down to 4; at listPosition 7 nothing
          // changes.
          if(listPosition <= newStatusCount && offset >= 10) newStatusCount--;

          if(newStatusCount > 0) {
            badgeText.setText(newStatusCount + "");
          } else {
            topBadge.hide(true);
          }
        }
      } else if(tempBadgeCount > 0) {
        if(tempPosition <= tempBadgeCount && offset >= 10) tempBadgeCount--;

        if(tempBadgeCount > 0) {
          badgeText.setText(tempBadgeCount + "");
        } else {
          topBadge.hide(true);
        }
      }
    }

    if(!filtering) {
      listPosition = position;
      listScrollY = offset;
    } else {
      tempPosition = position;
      tempScrollY = offset;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both interfaces are optional; a context that lacks one leaves that field null.
    host = context instanceof ContentCallback ? (ContentCallback) context : null;
    mentionListener = context instanceof BundleResultListener ? (BundleResultListener) context : null;
  }


  /**
   * Binds a finished load according to the loader id set from the service's broadcast. Case 0 sets
   * up the adapter on the first load, 2 creates or restyles it from the current settings, 1 and 4
   * update the badge, header and position after new rows arrive, and 3 shows the larger cursor
   * after older rows load. Every id, known or not, ends with pull-to-refresh enabled outside
   * filter mode and its spinner stopped.
   */
  @Override
  void bindCursor(Cursor cursor) {

    switch(getLoaderId()) {
      case 0:
        if(adapter == null) {
          updateBadgeCount(cursor.getCount());
          adapter = new TimelineAdapter(getActivity(), cursor);
          adapter.setListener(mentionListener);
          adapter.setViewMode(getResources().getConfiguration().orientation);
          adapter.setLayoutStyle(settings.getTweetStyle());
          adapter.setLoading(settings.isQuickMenu());
          adapter.setCompactMode(settings.getAvatarShape());
          adapter.scaleTextSizes(settings.getFontSize());
          adapter.setSelectable(settings.isAvatarHidden());
          adapter.setMultiSelect(settings.isPhotoPreviewHidden());
          recyclerView.setAdapter(adapter);
        }

        if(!filtering) {
          // In normal mode, rows arriving with request 0 are recorded directly, so they don't
          // raise the badge.
          statusSize = cursor.getCount();
          adapter.setShowFooter(false);
        } else {
          updateBadgeCount(cursor.getCount());
          adapter.setHeaderPosition(-1);
          adapter.setShowFooter(filterQuery.count == 1);
        }

        adapter.changeCursor(cursor);

        if(!filtering) {
          layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);
        } else {
          layoutManager.scrollToPositionWithOffset(tempPosition, tempScrollY);
        }

        loadingMore = false;
        refreshing = false;
        dataLoaded = true;
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // lossCount is removed once the rows are bound, so it only discounts one badge update.
        tempPrefs.remove("lossCount");
        // Marks this user's timeline as loaded, so the next startLoading reads the database
        // instead of starting the service.
        tempPrefs.putBoolean("initialized", true).commit();
        break;
      case 1:

        updateBadgeCount(cursor.getCount());
        // A gap position of 0 or less means no gap, so the header is turned off with -1.
        adapter.setHeaderPosition(missPosition > 0 ? missPosition : -1);
        adapter.changeCursor(cursor);
        layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);
        loadingMore = false;
        refreshing = false;
        topProgress.setVisibility(View.GONE);
        tempPrefs.remove("lossCount");
        break;
      case 4:
        updateBadgeCount(cursor.getCount());
        adapter.setHeaderPosition(missPosition);
        adapter.setHeaderHidden(false);
        adapter.changeCursor(cursor);
        // Scrolls to the gap when one is known, so the newly filled rows come into view.
        layoutManager.scrollToPositionWithOffset(missPosition > 0 ? missPosition : listPosition, listScrollY);
        loadingMore = false;
        topProgress.setVisibility(View.GONE);
        tempPrefs.remove("lossCount");
        break;
      case 3:
        // Older rows arrive at the bottom, so the size is updated without raising the badge.
        statusSize = cursor.getCount();
        adapter.setHeaderPosition(-1);
        adapter.changeCursor(cursor);
        refreshing = false;
        bottomProgress.setVisibility(View.GONE);
        tempPrefs.remove("lossCount");
        break;
      case 2:

        if(adapter == null) {
          adapter = new TimelineAdapter(getActivity(), cursor);
          adapter.setListener(mentionListener);
          adapter.setViewMode(getResources().getConfiguration().orientation);
          adapter.setLayoutStyle(settings.getTweetStyle());
          adapter.setLoading(settings.isQuickMenu());
          adapter.setCompactMode(settings.getAvatarShape());
          adapter.scaleTextSizes(settings.getFontSize());
          adapter.setSelectable(settings.isAvatarHidden());
          adapter.setMultiSelect(settings.isPhotoPreviewHidden());
          recyclerView.setAdapter(adapter);
        } else {
          adapter.setViewMode(getResources().getConfiguration().orientation);
          adapter.setLayoutStyle(settings.getTweetStyle());
          adapter.setLoading(settings.isQuickMenu());
          adapter.scaleTextSizes(settings.getFontSize());
          adapter.setCompactMode(settings.getAvatarShape());
          adapter.setSelectable(settings.isAvatarHidden());
          adapter.setMultiSelect(settings.isPhotoPreviewHidden());
        }

        updateBadgeCount(cursor.getCount());

        if(!filtering) {
          adapter.setShowFooter(false);
        } else {
          adapter.setHeaderPosition(-1);
          adapter.setShowFooter(filterQuery.count == 1);
        }

        adapter.changeCursor(cursor);

        if(!filtering) {
          layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);
        } else {
          layoutManager.scrollToPositionWithOffset(tempPosition, tempScrollY);
        }

        loadingMore = false;
        refreshing = false;
        dataLoaded = true;
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        tempPrefs.remove("lossCount");
        tempPrefs.putBoolean("initialized", true).commit();
        break;
    }

    swipeRefreshLayout.setEnabled(!filtering);
    swipeRefreshLayout.setRefreshing(false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedState) {
    super.onViewCreated(view, savedState);

    // Hides the fragment again when the restored state says it was hidden.
    if(fragmentHidden) {
      getFragmentManager().beginTransaction().hide(this).commit();
    }
  }


  /**
   * Uses the same exit logic as NavigationClickListener8 and returns true if it left filter or
   * mention mode, false if neither was active.
   */
  public boolean isChecked() {
    boolean wasChecked = true;

    if(filtering) {
      filtering = false;
      refreshView();
      restartLoader(loaderId5);
    } else if(mentioning) {
      mentioning = false;
      refreshView();
    } else {
      wasChecked = false;
    }

    return wasChecked;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {

    // Menu taps are ignored until a load has finished, and the method returns false in every case.
    if(dataLoaded) {
      switch(item.getItemId()) {
        case R.id.navigation_filter:
          filtering = true;
          toolbarManager.setExpanded(true);
          refreshView();
          break;
        case R.id.navigation_mention:
          mentioning = true;
          refreshView();
          break;
        case R.id.navigation_tweet:
          Bundle bundle = new Bundle();
          bundle.putLong("accountId", accountId);
          bundle.putString("mentions", "@" + screenName + " ");
          bundle.putInt("method", 0);
          mentionListener.onProgress(0, bundle);
          break;
        case R.id.navigation_bookmark:
          // When the bookmark is added, the last argument is 1 if at most 3 enabled bookmarks
          // exist and 0 from 4 on.
          if(TwitterBookmark.isUserTypeNotBookmarked(accountId, userId, 4)) {
            int bookmarkCount = TwitterBookmark.countEnabledBookmarks(accountId, 1);
            TwitterBookmark.addUserBookmark(accountId, userId, " @" + screenName, bookmarkCount > 3 ? 0 : 1);
            bookmarkMenuItem.setChecked(true);
          } else {
            TwitterBookmark.deleteByUserId(accountId, userId);
            bookmarkMenuItem.setChecked(false);
          }

          if(host != null) host.setPosition(3);
          break;
      }

    }
    return false;
  }

  /**
   * Resets the toolbar, then rebuilds it for the current mode. Filter and mention modes stop
   * loading, turn off pull-to-refresh and show their input views; normal mode inflates the
   * timeline menu and shows the user's name and screen name.
   */
  public void refreshView() {
    recyclerView.stopScroll();
    AppUtils.hideKeyboard(getActivity());
    toolbarManager.reset();

    if(filtering) {
      stopLoading();
      swipeRefreshLayout.setEnabled(false);
      toolbarManager.setFilterView2(filterQuery, new AccountSelectedListener(this));
    } else if(mentioning) {
      stopLoading();
      swipeRefreshLayout.setEnabled(false);
      Bundle args = new Bundle();
      args.putLong("accountId", accountId);
      toolbarManager.setSearchView2(new TwitterNavigator(this), args);
    } else {
      swipeRefreshLayout.setEnabled(true);
      toolbar.inflateMenu(R.menu.timeline_menu);
      bookmarkMenuItem = toolbar.getMenu().findItem(R.id.navigation_bookmark);
      // The bookmark item is shown only for another user's timeline, checked when a bookmark for
      // that user exists.
      if(userId != accountId) {
        bookmarkMenuItem.setVisible(true);
        bookmarkMenuItem.setChecked(!TwitterBookmark.isUserTypeNotBookmarked(accountId, userId, 4));
      }
      toolbar.setTitle(name);
      toolbar.setSubtitle("@" + screenName);
      toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
    }

    contentLoaded = true;
  }

  /**
   * Method 4 sends the stored gap id and position to the service as request 4; no request is sent
   * while another load is running or filtering is on.
   */
  @Override
  public void onSelected(int method) {

    switch(method) {

      case 4:
        if(!loadingMore && !filtering) {
          loadingMore = true;
          serviceIntent.putExtra("request", 4);
          serviceIntent.putExtra("missMaxId", missMaxId);
          serviceIntent.putExtra("missPosition", missPosition);
          getActivity().startService(serviceIntent);
        }
        break;
    }
  }

  public void showTimeline() {
    startLoading();
  }

  @Override
  public void onDirectionChanged(int direction) {
    // Direction 0 shows the bottom badge, and shows the top badge when the current mode's count is
    // positive; direction 1 hides both.
    switch(direction) {
      case 0:
        if(!filtering) {
          if(newStatusCount > 0) {
            badgeText.setText(newStatusCount + "");
            topBadge.show(true);
          } else {
            topBadge.hide(true);
          }
        } else if(tempBadgeCount > 0) {
          badgeText.setText(tempBadgeCount + "");
          topBadge.show(true);
        } else {
          topBadge.hide(true);
        }

        bottomBadge.show(true);
        break;
      case 1:
        topBadge.hide(true);
        bottomBadge.hide(true);
        break;
    }
  }


  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // Hiding saves state and unregisters the receivers, and showing starts loading again.
    // fragmentHidden goes into the instance state so onViewCreated can hide the fragment again.
    if(hidden) {
      saveState();
    } else {
      showTimeline();
    }

    fragmentHidden = hidden;
  }

  @Override
  public void onScrollStateChanged(int scrollState) {

    if(scrollState == RecyclerView.SCROLL_STATE_IDLE) {
      // Turns the badge countdown in onBoundsChanged back on after clearCursor turned it off.
      if(!needsReload) needsReload = true;

      // Resting at the top of the normal list means every new status is in view, so the count and
      // position reset and the badges hide.
      if(layoutManager.findFirstVisibleItemPosition() == 0 && !filtering) {
        listPosition = newStatusCount = 0;
        topBadge.hide(false);
        bottomBadge.hide(false);
        badgeText.setText("0");
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    state.putBoolean("isFiltering", filtering);
    state.putBoolean("isFragmentHidden", fragmentHidden);
    state.putInt("tempPosition", tempPosition);
    state.putInt("tempScrollY", tempScrollY);
    state.putInt("tempBadgeNumber", tempBadgeCount);
    state.putInt("tempStatusSize", tempStatusSize);
    state.putInt("loaderId", loaderId5);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    destroyLoader(loaderId5);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    if(!isHidden() && adapter!=null) {
      adapter.setViewMode(newConfig.orientation);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // A hidden fragment is skipped here; onHiddenChanged starts and saves it when its visibility
    // changes.
    if(!isHidden()) startLoading();
  }

  @Override
  public void onStop() {
    super.onStop();

    if(!isHidden()) saveState();
  }
}
