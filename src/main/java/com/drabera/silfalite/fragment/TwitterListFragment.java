/*
 * Shows the stored tweet timeline of one Twitter list for one account and asks
 * TwitterTimelineService for new, older or missing tweets. onStart calls startLoading, which
 * registers three broadcast receivers that are handed this fragment. It then either starts the
 * service with request 0 or restarts the cursor loader. bindCursor then applies the loaded cursor
 * according to getLoaderId codes 0 to 4. Plain browsing and filtering each keep their own scroll
 * position, status count and new-tweet badge: the plain set is persisted in statePrefs by pause,
 * and the filtering set in the saved-instance bundle. setupToolbar switches the toolbar between
 * the list menu, a filter bar and a search bar, and isChecked switches back out of filter or
 * search.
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
import com.drabera.silfalite.model.TwitterList;
import com.drabera.silfalite.model.TwitterSubscribed;
import com.drabera.silfalite.object.Dialogs;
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

/**
 * The scroll callbacks further down (onScrollStateChanged, onBoundsChanged, onDirectionChanged,
 * onSelected) are overrides; onLoadMore is reached through the EndlessScrollListener that is given
 * this fragment in onCreateView.
 */
public class TwitterListFragment extends CursorListFragment2 implements
        Toolbar.OnMenuItemClickListener,
        LoadMoreCallback {


    private Toolbar toolbar;
    RecyclerView recyclerView;
    private TimelineAdapter adapter;
    ContentCallback navigator;
    LinearLayoutManager layoutManager;
    SlideView topSlide, bottomSlide;
    ProgressBar topProgress;
    private ProgressBar bottomProgress;
    GeneralSwipeRefreshLayout swipeRefresh;
    BundleResultListener actionHandler;

    private CoordinatorLayout coordinatorLayout;
    private View emptyView;
    private ProgressBar loadingProgress;

    private SearchBarController toolbarController;
    private EndlessScrollListener scrollListener;
    private SettingsPrefs settings;
    private PrefsEditor statePrefs, filterPrefs;

    /**
     * accountId defaults to 0, while listId starts at -1 and stays so when the arguments lack it;
     * listId is part of the content URI, the prefs prefix and every service request.
     */
    long accountId, listId = -1L;
    MenuItem subscribeItem;
    private MenuItem bookmarkItem;
    private StringListState filterQuery;
    private TextView badgeText;

    /**
     * isRequesting marks an initial, newer or gap fetch in flight, and isLoadingMore marks any
     * fetch including older pages; bindCursor and resetLoadingFor clear them.
     */
    boolean isRequesting, isLoadingMore, isFiltering,
            isSearching, isSubscribed;
    /**
     * dataLoaded gates onMenuItemClick, and menuSetUp keeps startLoading from rebuilding the
     * toolbar on every start.
     */
    private boolean isScrollIdle, fragmentHidden, connectionTimeout, isPrivate, menuSetUp, dataLoaded;
    /**
     * onLoadMore starts an older-page request only while this is true.
     */
    boolean canLoadOlder = true;

    /**
     * The plain-mode counters; listPosition, listScrollY and statusSize are written to statePrefs
     * in pause, and all four are read back in onCreateView.
     */
    private int badgeNumber = 0,
            statusSize = 0,
            listPosition, listScrollY,
            tempPosition, tempScrollY;
    /**
     * Filtering-mode counterparts of badgeNumber and statusSize, kept in the saved-instance bundle
     * rather than prefs.
     */
    int tempBadgeNumber = 0, tempStatusSize = 0;
    /**
     * Gap marker sent with request 4; bindCursor places the adapter header at missPosition only
     * while missMaxId is above 0.
     */
    int missPosition = 0;
    long missMaxId = -1;

    private int subscriberCount = 0, memberCount = 0;
    /**
     * Epoch seconds until which requests are refused; it is set from error code 88 and compared
     * with System.currentTimeMillis() / 1000 in checkRateLimit.
     */
    private long resetTimeSeconds = 0;
    private long userId = -1;
    Intent serviceIntent;
    private String listName = "", listDescription = "";

    /**
     * Loader id, -1 until assigned; it is saved in instance state so a recreated fragment reuses
     * the same loader and URI.
     */
    int loaderId3 = -1;

    /**
     * Receivers are created lazily in startLoading and set back to null in pause, so each
     * registration is matched by one unregistration.
     */
    private BroadcastReceiver timelineReceiver = null, userActionReceiver = null, tweetActionReceiver = null;


    /**
     * isPrivate arrives as an int: 1 becomes true and any other value false. followingCount is
     * stored as subscriberCount and followersCount as memberCount.
     */
    final void setListInfo(long userId, String name, String description, int followingCount, int followersCount, int isPrivate) {
        this.listName = name;
        this.listDescription = description;
        this.userId = userId;
        this.subscriberCount = followingCount;
        this.memberCount = followersCount;
        this.isPrivate = isPrivate == 1;
    }

    private BroadcastReceiver createTimelineReceiver() {
        return new ListDataReceiver(this);
    }

    private BroadcastReceiver createTweetActionReceiver() {
        return new ListUpdateReceiver(this);
    }

    private BroadcastReceiver createUserActionReceiver() {
        return new SubscribeStateReceiver(this);
    }

    /**
     * The two ids travel as arguments and are read back in onCreateView.
     */
    public static TwitterListFragment newInstance(long accountId, long listId) {
        TwitterListFragment fragment = new TwitterListFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("accountId", accountId);
        bundle.putLong("listId", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_tweet_subscribed,
                container, false);


        // Only filtering state and the loader id are restored here; plain-mode position comes from
        // statePrefs below, and the gap marker is restored in onViewCreated.
        if (savedInstanceState != null) {
            loaderId3 = savedInstanceState.getInt("loaderId", -1);
            isFiltering = savedInstanceState.getBoolean("isFiltering", false);
            fragmentHidden = savedInstanceState.getBoolean("isFragmentHidden", false);
            tempPosition = savedInstanceState.getInt("tempPosition", 0);
            tempScrollY = savedInstanceState.getInt("tempScrollY", 0);
            tempBadgeNumber = savedInstanceState.getInt("tempBadgeNumber", 0);
            tempStatusSize = savedInstanceState.getInt("tempStatusSize", 0);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getLong("accountId", -1L);
            listId = bundle.getLong("listId", -1L);
        }

        // When no loader id was saved, navigator is dereferenced here, so the host activity must
        // implement ContentCallback; onAttach runs before this and sets it.
        if (loaderId3 == -1) {
            loaderId3 = navigator.getCount();
        }


        setUri("content://twitter.scheme.subscribed.timeline." + listId + "." + loaderId3);


        settings = new SettingsPrefs(getActivity());
        // Both editors use the file "temp:<accountId>" with the prefix
        // "TwitterListFragment:<listId>", so saved state is separate per account and per list.
        filterPrefs = new PrefsEditor(getActivity(), "temp:" + accountId);
        filterPrefs.setPrefix(TwitterListFragment.class.getSimpleName() +
                ":" + listId);
        statePrefs = new PrefsEditor(getActivity(), "temp:" + accountId);
        statePrefs.setPrefix(TwitterListFragment.class.getSimpleName() +
                ":" + listId);
        badgeNumber = statePrefs.getInt("badgeNumber", 0);
        statusSize = statePrefs.getInt("statusSize", 0);
        listPosition = statePrefs.getInt("listPosition", 0);
        listScrollY = statePrefs.getInt("listScrollY", 0);
        // A new empty StringListState is the fallback when no filter has been stored.
        filterQuery = (StringListState) filterPrefs.getObject("filterQuery", new StringListState());


        setHasOptionsMenu(true);


        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new ListRetryClickListener(this));


        view.findViewById(R.id.loadNewer).setOnClickListener(
                new ListRefreshClickListener(this)
        );

        emptyView = view.findViewById(R.id.emptyStyleLayout);
        toolbarController = new SearchBarController(getActivity(),
                toolbar, emptyView);


        topSlide = (SlideView) view.findViewById(R.id.loadNewerView);
        bottomSlide = (SlideView) view.findViewById(R.id.loadOlder);
        badgeText = (TextView) view.findViewById(R.id.badgeText);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loadingProgress);

        topProgress = (ProgressBar) view.findViewById(R.id.refreshProgress);
        bottomProgress = (ProgressBar) view.findViewById(R.id.loadMoreProgress);
        recyclerView = (RecyclerView) view.findViewById(R.id.mediaListView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);

        // Load-more is enabled here; onLoadMore itself still checks the service intent, the paging
        // flags and the rate limit.
        scrollListener = new EndlessScrollListener(this);
        scrollListener.setEnableLoadMore(true);
        recyclerView.addOnScrollListener(scrollListener);

        swipeRefresh = (GeneralSwipeRefreshLayout) view.findViewById(R.id.mediaSwipeRefreshLayout);
        swipeRefresh.setOnChildScrollUpListener(new ListTopChecker(this)
        );
        swipeRefresh.setOnRefreshListener(new ListRefreshListener2(this)
        );

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each interface is cast only if the host implements it, otherwise the field is null;
        // calls on actionHandler further down are not null-checked.
        navigator = (context instanceof ContentCallback) ?
                (ContentCallback) context : null;

        actionHandler = (context instanceof BundleResultListener) ?
                (BundleResultListener) context : null;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // missPosition defaults to -1 when absent from the bundle, although the field starts at 0.
        if (savedInstanceState != null) {
            missMaxId = savedInstanceState.getLong("missMaxId", -1);
            missPosition = savedInstanceState.getInt("missPosition", -1);
        }

        // A fragment that was hidden when its state was saved removes itself as soon as it is
        // recreated.
        if (fragmentHidden) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /**
     * Returns true when a filter or search mode was left. Leaving filtering also restarts the
     * loader, because queryCursor builds its query from isFiltering; leaving search does not,
     * since search never changes the query.
     */
    @Override
    public boolean isChecked() {
        boolean handled = false;

        if (isFiltering) {
            isFiltering = false;
            setupToolbar();

            restartLoader(loaderId3);

            handled = true;
        } else if (isSearching) {
            isSearching = false;
            setupToolbar();
            handled = true;
        }

        return handled;
    }


    /**
     * Lays out the toolbar for one of three modes: filter bar, search bar, or the list menu. Both
     * filter and search stop any fetch in progress and disable swipe refresh.
     */
    public void setupToolbar() {
        recyclerView.stopScroll();

        // Hide keypad
        AppUtils.hideKeyboard(getActivity());

        toolbarController.reset();
        if (isFiltering) {
            resetLoadingState();
            swipeRefresh.setEnabled(false);

        toolbarController.setFilterView2(filterQuery, new ListResetListener(this));
        } else if (isSearching) {
            resetLoadingState();
            swipeRefresh.setEnabled(false);

            Bundle userData = new Bundle();
            userData.putLong("accountId", accountId);

            toolbarController.setSearchView2(
                    new ListNavigationCallbacks(this),
                    userData
            );
        } else {
            swipeRefresh.setEnabled(true);

            // The list owner gets the edit and delete items; anyone else gets the subscribe toggle
            // instead.
            boolean isOwner = userId == accountId;


            // Inflate Toolbar menu items
            toolbar.inflateMenu(R.menu.drawer_list_menu);
            subscribeItem = toolbar.getMenu().findItem(R.id.drawer_list_subscribe_item);
            bookmarkItem = toolbar.getMenu().findItem(R.id.drawer_list_bookmark_item);

            // The bookmark check mark mirrors the database on every rebuild.
            bookmarkItem.setChecked(!TwitterBookmark.isListNotBookmarked(accountId, listId));


            if (!isOwner) {
                subscribeItem.setVisible(true);
                // isSubscribed is read from the database here and later sent as-is with the
                // subscribe action.
                isSubscribed = TwitterList.isFollowing(accountId, listId);
                subscribeItem.setChecked(isSubscribed);
            } else {
                toolbar.getMenu().findItem(R.id.drawer_list_edit_item).setVisible(true);
                toolbar.getMenu().findItem(R.id.drawer_list_delete_item).setVisible(true);
            }

            // Set toolbar title and sub-title
            toolbar.setTitle(listName);
            // The subtitle shows subscriberCount and then memberCount, each compact-formatted and
            // followed by a string resource.
            toolbar.setSubtitle(StringUtils.formatCompactNumber(subscriberCount) + " " +
                    getActivity().getResources().getString(R.string.string_subscribers) +
                    " " + StringUtils.formatCompactNumber(memberCount) + " " +
                    getActivity().getString(R.string.string_lists));

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        // Set after any of the three modes, so later starts leave the current toolbar alone.
        menuSetUp = true;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Menu actions do nothing until a load has finished. dataLoaded is set in bindCursor codes
        // 0 and 2 and in resetLoadingFor 0 and 1. The method always returns false.
        if (!dataLoaded) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.action_drawer_apply_filter: {
                isFiltering = true;
                setupToolbar(); // Set toolbar for filtering

                break;
            }
            case R.id.action_drawer_refresh: {
                Bundle bundle = new Bundle();
                bundle.putLong("accountId", accountId);
                bundle.putInt("method", 0);

                actionHandler.onProgress(0, bundle);
                break;
            }
            case R.id.action_drawer_apply_search: {

                // When the navigator cannot open a separate search screen (addItem returns false),
                // the fragment falls back to its own search bar; with no navigator nothing
                // happens.
                if (navigator != null)
                    if (!navigator.addItem("silfa:fragment:TwitterSearchFragment", true)) {
                        isSearching = true;
                        setupToolbar(); // Set toolbar for search
                    }

                break;
            }
            case R.id.drawer_list_edit_item: {
                Bundle bundle = new Bundle();
                bundle.putLong("listId", listId);
                bundle.putString("name", listName);
                bundle.putString("description", listDescription);
                bundle.putBoolean("isPrivate", isPrivate);

                Dialogs.showEditListDialog(getActivity(), bundle, actionHandler);
                break;
            }
            case R.id.drawer_list_delete_item: {
                Dialogs.showConfirmDialog(getActivity(), new DeleteListDialogListener(this));

                break;
            }
            case R.id.drawer_list_members_item: {
                Bundle bundle = new Bundle();
                bundle.putLong("accountId", accountId);
                bundle.putLong("listId", listId);
                bundle.putLong("userId", userId);

                actionHandler.onNamedResult("silfa:fragment:TwitterMemberListFragment", bundle);
                break;
            }
            case R.id.drawer_list_subscribers_item: {
                Bundle bundle = new Bundle();
                bundle.putLong("accountId", accountId);
                bundle.putLong("listId", listId);
                bundle.putLong("userId", userId);
                actionHandler.onNamedResult("silfa:fragment:TwitterSubscriberLISTFragment", bundle);

                break;
            }
            case R.id.drawer_list_bookmark_item: {
                if (TwitterBookmark.isListNotBookmarked(accountId, listId)) {
                    // Counts enabled bookmarks with second argument 1: with 3 the new bookmark
                    // gets pushValue 1, and with 4 or more it gets 0.
                    int zeroCount = TwitterBookmark.countEnabledBookmarks(accountId, 1);
                    int pushValue = zeroCount > 3 ? 0 : 1;

                    TwitterBookmark.addListBookmark(accountId, listId, listName, pushValue);
                    bookmarkItem.setChecked(true);
                } else {
                    TwitterBookmark.deleteByListId(accountId, listId);
                    bookmarkItem.setChecked(false);
                }

                // Update nav menu
                if (navigator != null)
                    navigator.setPosition(3);
                break;
            }
            case R.id.drawer_list_subscribe_item: {
                Bundle bundle = new Bundle();
                bundle.putLong("accountId", accountId);
                bundle.putLong("listId", listId);
                // The current subscription state is sent so the host can apply the opposite
                // action.
                bundle.putBoolean("isSubscribe", isSubscribed);
                actionHandler.onCompleted(15, bundle);

                // Prevent user from clicking the button twice
                subscribeItem.setEnabled(false);
                break;
            }
        }
        return false;
    }


    /**
     * Called when the fragment is shown again after being hidden.
     */
    public void reload() {
        startLoading();
    }

    /**
     * Clears all spinners and in-flight flags and stops the service. Swipe refresh comes back only
     * when neither filtering nor searching.
     */
    private void resetLoadingState() {
        topProgress.setVisibility(View.GONE);
        bottomProgress.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        isRequesting = isLoadingMore =
                connectionTimeout = false;

        swipeRefresh.setEnabled(!isFiltering && !isSearching);
        swipeRefresh.setRefreshing(false);

        if (adapter != null) {
            adapter.setHeaderHidden(false);
        }

        if (serviceIntent != null)
            getActivity().stopService(serviceIntent);
    }


    /**
     * Fetches list info from the database, registers the receivers, and then fetches either from
     * the network or from the loader.
     */
    private void startLoading() {
        resetLoadingState();
        // A generic placeholder title, replaced below when the list row exists.
        listName = getString(R.string.string_lists);

        TwitterList list = TwitterList.findByUniqueId(accountId, listId);

        if (list != null) {
            setListInfo(list.userId, list.name, list.description, list.subscriberCount, list.memberCount, list.isPrivate);
        }

        if (timelineReceiver == null) {
            timelineReceiver = createTimelineReceiver();
        }
        if (userActionReceiver == null) {
            userActionReceiver = createUserActionReceiver();
        }
        if (tweetActionReceiver == null) {
            tweetActionReceiver = createTweetActionReceiver();
        }
        getActivity().registerReceiver(userActionReceiver, new IntentFilter(
                "silfa:receiver:TWITTER_USER_ACTION"
        ));
        getActivity().registerReceiver(tweetActionReceiver, new IntentFilter(
                "silfa:receiver:TWITTER_TWEET_ACTION"
        ));
        getActivity().registerReceiver(timelineReceiver, new IntentFilter(
                "silfa:receiver:TwitterTimeline"
        ));

        serviceIntent = new Intent(getActivity(), TwitterTimelineService.class);
        serviceIntent.putExtra("listId", listId);
        serviceIntent.putExtra("accountId", accountId);
        serviceIntent.putExtra("method", "subscribed");
        serviceIntent.putExtra("limit", settings.getTimelineTweetsLimit());


        // The network is used when no stored tweets exist for the list, when there is no list row,
        // or when the "initialized" flag is absent; bindCursor sets that flag after codes 0 and 2.
        if (TwitterSubscribed.isListUniqueIdFree(accountId, listId) ||
                list == null || !statePrefs.getBoolean("initialized", false)) {
            // See if list has been added to database
            loadingProgress.setVisibility(View.VISIBLE);
            isRequesting = isLoadingMore = true;
            dataLoaded = false;

            serviceIntent.putExtra("request", 0);

            getActivity().startService(serviceIntent);
        } else {
            // Code 0 builds the adapter on first bind; code 2 reuses the existing adapter and
            // reapplies current settings to it.
            int loaderId = (adapter == null || recyclerView.getAdapter() == null) ? 0 : 2;
            setLoaderId(loaderId);
            restartLoader(loaderId3);
        }

        // The toolbar stays collapsed while filtering.
        toolbarController.setExpanded(!isFiltering);

        if (!menuSetUp)
            setupToolbar();
    }


    /**
     * Stops all fetching, unregisters the receivers, stops the service and persists the filter and
     * plain-mode scroll state. It is called from onStop and when the fragment is hidden.
     */
    public void pause() {
        resetLoadingState();
        isSearching = false;

        if (recyclerView != null)
            recyclerView.stopScroll();

        if (timelineReceiver != null) {
            getActivity().unregisterReceiver(timelineReceiver);
            timelineReceiver = null;
        }

        if (userActionReceiver != null) {
            getActivity().unregisterReceiver(userActionReceiver);
            userActionReceiver = null;
        }

        if (tweetActionReceiver != null) {
            getActivity().unregisterReceiver(tweetActionReceiver);
            tweetActionReceiver = null;
        }

        if (serviceIntent != null) {
            getActivity().stopService(serviceIntent);
            serviceIntent = null;
        }

        // The filter is stored serialized, which is why onCreateView reads it back with getObject.
        filterPrefs.putString("filterQuery",
                SerializationHelper.serialize(filterQuery)).commit();

        statePrefs.putInt("listPosition", listPosition);
        statePrefs.putInt("listScrollY", listScrollY);
        statePrefs.putInt("statusSize", statusSize).commit();
    }

    /**
     * Zeroes only the counters of the current mode and then scrolls to the very top.
     */
    public void resetPosition() {
        if (!isFiltering) {
            badgeNumber
                    = listScrollY
                    = listPosition = 0;
        } else {
            tempBadgeNumber
                    = tempScrollY
                    = tempPosition = 0;
        }

        topSlide.hide(true);
        bottomSlide.hide(true);
        scrollListener.scrollToPositionWithOffset(recyclerView, 0, 0);
    }


    /**
     * Before any adapter exists this does nothing; otherwise the list is hidden behind the loading
     * spinner while the cursor is detached.
     */
    @Override
    void clearCursor() {
        // Set adapter data to null
        if (adapter != null) {
            isScrollIdle = false;
            recyclerView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            adapter.changeCursor(null);
        }
    }


    /**
     * Applies a loaded cursor according to the loader code: 0 is the first bind, 2 a rebind, 1
     * newer tweets, 4 a filled gap and 3 an older page. Codes 1, 3 and 4 dereference adapter, so
     * they assume an earlier 0 or 2 bind.
     */
    @Override
    void bindCursor(Cursor cursor) {
        switch (getLoaderId()) {
            case 0:
                if (adapter == null) {
                    // The badge is computed against the persisted statusSize before the adapter
                    // exists. For example, with a stored 20, lossCount 0 and a cursor of 25, the
                    // badge and listPosition each grow by 5.
                    updateBadge(cursor.getCount());

                    adapter = new TimelineAdapter(getActivity(), cursor);
                    adapter.setListener(actionHandler);
                    adapter.setViewMode(getResources().getConfiguration().orientation);
                    adapter.setLayoutStyle(settings.getTweetStyle());
                    adapter.setLoading(settings.isQuickMenu());
                    adapter.setCompactMode(settings.getAvatarShape());
                    adapter.scaleTextSizes(settings.getFontSize());
                    adapter.setSelectable(settings.isAvatarHidden());
                    adapter.setMultiSelect(settings.isPhotoPreviewHidden());
                    recyclerView.setAdapter(adapter);
                }

                if (!isFiltering) {
                    statusSize = cursor.getCount();
                    adapter.setShowFooter(false);
                } else {
                    updateBadge(cursor.getCount());
                    // Filtered results never show the gap header. The footer appears only for the
                    // media-only filter (count 1), matching the media clause in queryCursor.
                    adapter.setHeaderPosition(RecyclerView.NO_POSITION);
                    adapter.setShowFooter(filterQuery.count == 1);
                }

                adapter.changeCursor(cursor);

                // Each mode restores its own position, so leaving a filter returns to where the
                // plain list was.
                if (!isFiltering) {
                    layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);
                } else {
                    layoutManager.scrollToPositionWithOffset(tempPosition, tempScrollY);
                }

                isRequesting = isLoadingMore = false;
                dataLoaded = true;
                loadingProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // lossCount is consumed by updateBadge and cleared after every successful bind.
                // "initialized" lets the next startLoading skip the network.
                statePrefs.remove("lossCount");
                statePrefs.putBoolean("initialized", true).commit();
                break;
            // A rebind always refreshes the adapter's display settings, because they may have
            // changed while the fragment was stopped.
            case 2:
                if (adapter == null) {
                    adapter = new TimelineAdapter(getActivity(), cursor);
                    adapter.setListener(actionHandler);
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
                    adapter.setCompactMode(settings.getAvatarShape());
                    adapter.scaleTextSizes(settings.getFontSize());
                    adapter.setSelectable(settings.isAvatarHidden());
                    adapter.setMultiSelect(settings.isPhotoPreviewHidden());
                }
                updateBadge(cursor.getCount());

                if (!isFiltering) {
                    adapter.setShowFooter(false);
                } else {
                    adapter.setHeaderPosition(-1);
                    adapter.setShowFooter(filterQuery.count == 1);
                }

                adapter.changeCursor(cursor);

                if (!isFiltering) {
                    layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);
                } else {
                    layoutManager.scrollToPositionWithOffset(tempPosition, tempScrollY);
                }

                isRequesting = isLoadingMore = false;
                dataLoaded = true;
                loadingProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                statePrefs.remove("lossCount");
                statePrefs.putBoolean("initialized", true).commit();
                break;
            // Newer tweets: updateBadge has already advanced listPosition by the number of new
            // rows, so scrolling to it keeps the same tweet in view. For example, position 3 with
            // 4 new tweets becomes position 7.
            case 1:
                updateBadge(cursor.getCount());
                adapter.setHeaderPosition(missMaxId > 0 ?
                        missPosition : RecyclerView.NO_POSITION);

                adapter.changeCursor(cursor);
                layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);

                isRequesting
                        = isLoadingMore
                        = false;
                topProgress.setVisibility(View.GONE);

                statePrefs.remove("lossCount");
                break;
            // A filled gap scrolls to the gap position when one is set, otherwise to the saved
            // position.
            case 4:
                statusSize = cursor.getCount();
                adapter.setHeaderPosition(missMaxId > 0 ?
                        missPosition : RecyclerView.NO_POSITION);
                adapter.setHeaderHidden(false);
                adapter.changeCursor(cursor);

                layoutManager.scrollToPositionWithOffset(missPosition > 0 ?
                        missPosition : listPosition, listScrollY);

                isRequesting
                        = isLoadingMore
                        = false;

                statePrefs.remove("lossCount");
                break;
            // An older page is added below, so the scroll position is left unchanged and only the
            // bottom spinner is cleared.
            case 3:
                statusSize = cursor.getCount();
                adapter.setHeaderPosition(-1);
                adapter.changeCursor(cursor);
                isLoadingMore = false;
                bottomProgress.setVisibility(View.GONE);

                statePrefs.remove("lossCount");
                break;
        }


        // Swipe refresh is re-enabled after every bind unless a filter is active.
        swipeRefresh.setEnabled(!isFiltering);
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Returns every stored tweet of the list, or, while filtering with a non-null filter, a
     * hand-built WHERE clause. Each term matches tweet text, user name or screen name, and the
     * terms are joined with OR. For example, names ["cat"] with count 1 give "... AND
     * (twitterstatus.text LIKE '%cat%' OR twitteruser.name LIKE '%cat%' OR twitteruser.screenName
     * LIKE '%cat%') AND (photoTotal > 0 OR videoTotal > 0)". With no names, only the account, list
     * and optional media conditions remain.
     */
    @Override
    Cursor queryCursor() {
        Cursor cursor;

        if (isFiltering) {
            if (filterQuery != null) {
                StringBuilder query =
                        new StringBuilder("WHERE twittersubscribed.accountId = " +
                                accountId + " AND twittersubscribed.listId = " + listId);

                if (!filterQuery.names.isEmpty()) {
                    List<String> queryArray = new ArrayList<>();
                    //noinspection Convert2streamapi
                    for (String textString : filterQuery.names) {
                        // Single quotes are doubled so a term stays inside its LIKE literal.
                        // For example, don't becomes don''t.
                        textString = textString.replace("'", "''");

                        queryArray.add("twitterstatus.text LIKE '%" + textString + "%'");
                        queryArray.add("twitteruser.name LIKE '%" + textString + "%'");
                        queryArray.add("twitteruser.screenName LIKE '%" + textString + "%'");
                    }
                    query.append(" AND (").append(TextUtils.join(" OR ", queryArray)).append(")");
                }

                String addon = filterQuery.count == 1 ?
                        " AND (twitterstatus.photoTotal > 0 OR " +
                                "twitterstatus.videoTotal > 0)" : "";

                cursor = TwitterSubscribed.querySubscribedWithClause(query + addon);
            } else {
                cursor = TwitterSubscribed.getByAccountAndList(accountId, listId);
            }
        } else {
            cursor = TwitterSubscribed.getByAccountAndList(accountId, listId);
        }

        return cursor;
    }


    /**
     * Turns growth in row count into a new-tweet badge and shifts the saved position by the same
     * amount.
     */
    private void updateBadge(int currentStatusSize) {
        if (!isFiltering) {
            int lossCount = statePrefs.getInt("lossCount", 0);

            // No badge is shown on the very first load, when statusSize is still 0. Rows counted
            // in lossCount are subtracted, and a negative difference is clamped to 0.
            if (statusSize > 0) {
                int difference = currentStatusSize - (lossCount + statusSize);
                difference = difference > 0 ? difference : 0;

                listPosition += difference;
                badgeNumber += difference;


                if (badgeNumber > 0) {
                    badgeText.setText(badgeNumber + "");
                    topSlide.show(true);
                } else {
                    topSlide.hide(true);
                }
            }

            statusSize = currentStatusSize;
        } else {
            // Unlike plain mode there is no clamp here, so a smaller result lowers tempPosition
            // and tempBadgeNumber. For example, going from 30 to 25 rows subtracts 5.
            if (tempStatusSize > 0) {
                int difference = currentStatusSize - tempStatusSize;
                tempPosition += difference;
                tempBadgeNumber += difference;

                if (tempBadgeNumber > 0) {
                    badgeText.setText(tempBadgeNumber + "");
                    topSlide.showDelayed(true, 500);
                }
            }

            tempStatusSize = currentStatusSize;
        }
    }


    /**
     * Requests an older page (request 3) only when the service intent exists, paging is allowed,
     * no page is loading, no filter is active and checkRateLimit passes.
     */
    @Override
    public void onLoadMore() {
        if (serviceIntent != null && canLoadOlder && !isLoadingMore && !isFiltering) {
            if (checkRateLimit(3)) {
                isLoadingMore = true;

                serviceIntent.putExtra("request", 3);
                getActivity().startService(serviceIntent);

                bottomProgress.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Method 4 fetches the tweets missing at the gap. It is skipped while another request runs or
     * a filter is active, and it relies on serviceIntent having been created by startLoading.
     */
    @Override
    public void onSelected(int method) {
        switch (method) {
            case 4:
                if (!isRequesting && !isFiltering) {
                    isRequesting
                            = isLoadingMore = true;

                    serviceIntent.putExtra("request", 4);
                    serviceIntent.putExtra("missMaxId", missMaxId);
                    serviceIntent.putExtra("missPosition", missPosition);
                    getActivity().startService(serviceIntent);
                }
                break;
        }
    }


    /**
     * Clears the flags and indicator that belong to one request code after a failure or refusal.
     * Code 3 clears only paging, leaving connectionTimeout untouched.
     */
    void resetLoadingFor(int method) {
        switch (method) {
            case 0:
                isRequesting = isLoadingMore = false;
                dataLoaded = true;
                connectionTimeout = false;
                swipeRefresh.setEnabled(!isFiltering);
                swipeRefresh.setRefreshing(false);
                loadingProgress.setVisibility(View.GONE);
                break;
            case 1:
                isRequesting = isLoadingMore = false;
                dataLoaded = true;
                connectionTimeout = false;
                swipeRefresh.setEnabled(!isFiltering);
                swipeRefresh.setRefreshing(false);
                topProgress.setVisibility(View.GONE);
                break;
            case 3:
                isLoadingMore = false;
                bottomProgress.setVisibility(View.GONE);
                break;
            case 4:
                isRequesting = isLoadingMore = false;
                connectionTimeout = false;
                if (adapter != null)
                    adapter.setHeaderHidden(false);
                break;
        }
    }


    /**
     * Builds the error snackbar from a service reply. errorCode 88 stores the reset time and shows
     * the time remaining; other positive error or status codes show the server message; anything
     * else is treated as a connection timeout and records the flag.
     */
    void handleServiceResult(int requestCode, Intent intent) {
        String message;

        if (intent.getIntExtra("errorCode", -1) > 0) {
            if (intent.getIntExtra("errorCode", -1) == 88) {
                resetTimeSeconds = intent.getLongExtra("resetTimeInSeconds", 0);
                message = StringUtils.formatTimeUntil(getActivity(), resetTimeSeconds);
            } else {
                message = intent.getStringExtra("errorMessage");
            }
        } else if (intent.getIntExtra("statusCode", -1) > 0) {
            message = intent.getStringExtra("errorMessage");
        } else {
            connectionTimeout = intent.getBooleanExtra("connectionTimeout", false);
            message = getString(R.string.string_connection_timeout);
        }
        AppUtils.showSnackbar(coordinatorLayout, message);

        resetLoadingFor(requestCode);
    }


    /**
     * Returns false and shows a snackbar while the reset time lies in the future or a timeout is
     * recorded. For example, a reset at 1000 with the clock at 940 blocks the request. Because
     * resetLoadingFor(3) leaves connectionTimeout set, paging stays blocked after a timeout until
     * request 0, 1 or 4 clears it.
     */
    boolean checkRateLimit(int method) {
        long currentTime = System.currentTimeMillis() / 1000;
        boolean isTimeRestricted = resetTimeSeconds > currentTime;
        boolean hasError = false;

        if (isTimeRestricted || connectionTimeout) {
            String message;
            if (isTimeRestricted) {
                message = StringUtils.formatTimeUntil(getActivity(), resetTimeSeconds);
            } else {
                message = getString(R.string.string_connection_timeout);
            }
            AppUtils.showSnackbar(coordinatorLayout, message);

            resetLoadingFor(method);
            hasError = true;
        }
        return !hasError;
    }


    /**
     * Hiding behaves like onStop and showing like onStart; fragmentHidden is saved so
     * onViewCreated can remove a fragment recreated while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            pause();
        } else {
            reload();
        }

        fragmentHidden = hidden;
    }

    /**
     * The loader is tied to loaderId3, so it is destroyed only with the fragment, not on stop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyLoader(loaderId3);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A hidden fragment skips the update here; startLoading later restarts the loader (code 2
        // when an adapter is set), and that rebind reapplies the orientation.
        if (!isHidden() && adapter != null) {
            adapter.setViewMode(newConfig.orientation);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Hidden fragments were already paused by onHiddenChanged, so start and stop act only on
        // visible ones to keep receiver registration paired.
        if (!isHidden())
            startLoading();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (!isHidden())
            pause();
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // Reaching idle once enables the badge countdown in onBoundsChanged. Reaching the top in
        // plain mode clears the badge and the saved position.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (!isScrollIdle)
                    isScrollIdle = true;
                // Reset badge once the top of the list is visible
                if (layoutManager.findFirstVisibleItemPosition() == 0 &&
                        !isFiltering) {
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
     * While idle scrolling has been seen, the badge drops by one each time the stored position is
     * within the badge count and the offset is above 10. For example, badge 5 at position 4 with
     * offset 20 becomes 4. The new position is then recorded for the current mode.
     */
    @Override
    public void onBoundsChanged(int itemPosition, int scrollY, int positionDiff, int heightDiff) {
        if (isScrollIdle) {
            if (!isFiltering) {
                if (badgeNumber > 0) {
                    if (listPosition <= badgeNumber && scrollY > 10)
                        badgeNumber--;
                    if (badgeNumber > 0)
                        badgeText.setText(badgeNumber + "");
                    else
                        topSlide.hide(true);
                }
            } else {
                if (tempBadgeNumber > 0) {
                    if (tempPosition <= tempBadgeNumber && scrollY > 10)
                        tempBadgeNumber--;
                    if (tempBadgeNumber > 0)
                        badgeText.setText(tempBadgeNumber + "");
                    else
                        topSlide.hide(true);
                }
            }
        }

        if (!isFiltering) {
            listPosition = itemPosition;
            listScrollY = scrollY;
        } else {
            tempPosition = itemPosition;
            tempScrollY = scrollY;
        }
    }


    /**
     * Scrolling up reveals the badge slide (only while the badge is positive) and the bottom
     * slide; scrolling down hides both.
     */
    @Override
    public void onDirectionChanged(int directionChange) {
        switch (directionChange) {
            case 0: // scrolling up
                if (!isFiltering) {
                    if (badgeNumber > 0) {
                        badgeText.setText(badgeNumber + "");
                        topSlide.show(true);
                    } else {
                        topSlide.hide(true);
                    }
                } else {
                    if (tempBadgeNumber > 0) {
                        badgeText.setText(tempBadgeNumber + "");
                        topSlide.show(true);
                    } else {
                        topSlide.hide(true);
                    }
                }

                bottomSlide.show(true);
                break;
            case 1: // scrolling down
                topSlide.hide(true);
                bottomSlide.hide(true);
                break;
        }
    }


    /**
     * Plain-mode position is persisted in pause, so only filtering state, the loader id and the
     * gap marker are bundled here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isFiltering", isFiltering);
        outState.putBoolean("isFragmentHidden", fragmentHidden);
        outState.putInt("tempPosition", tempPosition);
        outState.putInt("tempScrollY", tempScrollY);
        outState.putInt("tempStatusSize", tempStatusSize);
        outState.putInt("tempBadgeNumber", tempBadgeNumber);
        outState.putInt("loaderId", loaderId3);
        outState.putLong("missMaxId", missMaxId);
        outState.putInt("missPosition", missPosition);
    }
}
