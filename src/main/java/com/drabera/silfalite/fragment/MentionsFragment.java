/*
 * Shows one account's mentions in a RecyclerView that is backed by a database cursor, and fetches
 * first, older, missing and exploded pages through TwitterTimelineService. loadTimeline registers
 * two broadcast receivers built around this fragment. It then either starts the service with
 * request 0 for a first fill or restarts the loader. bindCursor applies each new cursor according
 * to getLoaderId(): 0 initial, 1 new, 2 reload, 3 load more, 4 missing, 5 exploded. Scroll
 * position, unread badge and gap markers live in fields, in a per-account temp store, in a
 * fragment store and in saved instance state. Filter mode swaps the query and keeps its own
 * position and badge set.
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
import com.drabera.silfalite.model.TwitterMention;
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

public class MentionsFragment extends CursorListFragment2
		implements Toolbar.OnMenuItemClickListener, LoadMoreCallback {
	private final String tag = MentionsFragment.class.getSimpleName();
	/**
	 * -1 means unset; onCreateView then takes the navigation callback's count and appends it to
	 * the content URI, so each instance gets its own URI suffix and loader id.
	 */
	int loaderId = -1;
	/**
	 * Unread count for the normal timeline; updateStatusCount raises it by rows added above, and
	 * onBoundsChanged lowers it as the user scrolls up through them.
	 */
	private int badgeNumber = 0;
	/**
	 * Unread count for filter mode; kept only in saved instance state, not in the preference
	 * stores.
	 */
	int tempBadgeNumber = 0;
	/**
	 * listPosition is the adapter position later passed to scrollToPositionWithOffset, and
	 * statusSize is the cursor row count last seen in normal mode.
	 */
	private int listPosition, filterPosition, statusSize = 0;
	int tempStatusSize = 0;
	/**
	 * Pixel offsets paired with listPosition and filterPosition when restoring scroll.
	 */
	private int listScrollY, filterScrollY;
	/**
	 * Row of the "missing statuses" header; values of 0 or below, or at or past statusSize, mean
	 * no header is shown.
	 */
	int missPosition = 0;
	/**
	 * Row of the pinned "exploded" marker; it is only shown when it lies below missPosition and
	 * inside the list.
	 */
	int explodedPosition = 0;
	long explodedMaxId = -1, missMaxId = -1;
	/**
	 * Epoch seconds at which a rate limit ends; checkCanLoad blocks service requests while it is
	 * in the future.
	 */
	private long resetTimeInSeconds = 0;
	long accountId;
	boolean filtering, searching, loadingMore, loading;
	/**
	 * connectionTimedOut blocks loads in checkCanLoad until a stopLoading or finishLoading call
	 * clears it; scrollReady gates badge decrements until the first idle scroll state.
	 */
	private boolean connectionTimedOut, scrollReady;
	/**
	 * multiSplit records that explodedPosition was already moved down one row for the missing
	 * header, so the shift is applied once and undone in bindCursor case 4.
	 */
	private boolean needsReload, fragmentHidden, multiSplit, loadComplete;
	boolean canLoadMore = true;
	// Instances
	private TimelineAdapter adapter;
	private SearchBarController toolbarController;
	LinearLayoutManager layoutManager;
	private ContentCallback navigationCallback;
	BundleResultListener actionCallback;
	private StringListState filterQuery;
	private SettingsPrefs settings;
	private PrefsEditor tempStore, fragmentStore;
	private EndlessScrollListener scrollHelper;
	// Views
	private Toolbar toolbar;
	private ProgressBar topProgress, bottomProgress;
	ProgressBar newItemProgress;
	GeneralSwipeRefreshLayout swipeRefresh;
	RecyclerView recyclerView;
	Intent serviceIntent;
	SlideView topSlide, bottomSlide;
	private TextView badgeText;
	private CoordinatorLayout coordinatorLayout;
	private View emptyView;
	// Broadcast Receivers
	private BroadcastReceiver timelineReceiver = null, tweetReceiver = null;

	private BroadcastReceiver createStateReceiver() {
		return new LoadStateReceiver(this);
	}

	private BroadcastReceiver createReconnectReceiver() {
		return new ReconnectReceiver(this);
	}

	/**
	 * stopLoading runs first, so a previous service run is stopped and the load flags are reset
	 * before a new request starts. Receivers are created lazily but registered on every call;
	 * persistState unregisters them and sets them to null, so each refresh is expected to pair
	 * with a persistState.
	 */
	private void loadTimeline() {
		stopLoading();
		if(timelineReceiver == null) timelineReceiver = createStateReceiver();
		if(tweetReceiver == null) tweetReceiver = createReconnectReceiver();
		l().registerReceiver(tweetReceiver, new IntentFilter("silfa:receiver:TWITTER_TWEET_ACTION"));
		l().registerReceiver(timelineReceiver, new IntentFilter("silfa:receiver:TwitterTimeline"));
		// Setup Intent
		serviceIntent = new Intent(l(), TwitterTimelineService.class);
		serviceIntent.putExtra("accountId", accountId);
		serviceIntent.putExtra("method", "mentions");
		serviceIntent.putExtra("limit", settings.getTimelineTweetsLimit());
		// Load status
		if(TwitterMention.isAccountEmpty(accountId) ||
				!tempStore.getBoolean("initialized", false)) {
			topProgress.setVisibility(View.VISIBLE);
			loadingMore = true;
			loading = true;
			loadComplete = false;
			serviceIntent.putExtra("request", 0);
			l().startService(serviceIntent);
		} else {
			// Initialize loader
			setLoaderId(adapter != null && recyclerView.getAdapter() != null ? 2 : 0);
			restartLoader(loaderId);
		}
		toolbarController.setExpanded(!filtering);
		// updateToolbar sets needsReload to true, so the toolbar is rebuilt here only on the first
		// load or after persistState cleared the flag on leaving search.
		if(!needsReload) updateToolbar();
	}

	/**
	 * The account id travels in the arguments bundle so it survives recreation; onCreateView reads
	 * it back.
	 */
	public static MentionsFragment newInstance(long accountId) {
		MentionsFragment fragment = new MentionsFragment();
		Bundle args = new Bundle();
		args.putLong("accountId", accountId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Errors are checked in order: an API error code above 0 comes first, then an HTTP status code
	 * above 0, and anything else is treated as a connection failure. A rate-limit error stores the
	 * reset time so later loads are refused. The flags for the given load type are always cleared
	 * at the end.
	 */
	void handleError(int loadType, Intent i) {
		if((i.getIntExtra("errorCode", -1)) > 0) {
			// 88: rate limit exceeded
			if(i.getIntExtra("errorCode", -1) == 88) {
				resetTimeInSeconds = i.getLongExtra("resetTimeInSeconds", 0);
				AppUtils.showSnackbar(coordinatorLayout,
						StringUtils.formatTimeUntil(l(), resetTimeInSeconds));
			} else AppUtils.showSnackbar(coordinatorLayout, i.getStringExtra("errorMessage"));
		} else if(i.getIntExtra("statusCode", -1) > 0) {
			AppUtils.showSnackbar(coordinatorLayout, i.getStringExtra("errorMessage"));
		} else {
			connectionTimedOut = i.getBooleanExtra("connectionTimeout", false);
			AppUtils.showSnackbar(coordinatorLayout, getString(R.string.service_errorconnect));
		}
		finishLoading(loadType);
	}

	/**
	 * Only the active mode's position and badge are zeroed, so leaving filter mode keeps the
	 * normal list state intact.
	 */
	final void resetPositions() {
		if(!filtering) {
			listScrollY = listPosition = badgeNumber = 0;
		} else filterScrollY = filterPosition = tempBadgeNumber = 0;
		topSlide.hide(false);
		bottomSlide.hide(false);
		scrollHelper.scrollToPositionWithOffset(recyclerView, 0, 0);
	}

	/**
	 * Swipe refresh stays disabled while filtering or searching, because it only makes sense for
	 * the live timeline.
	 */
	private void stopLoading() {
		newItemProgress.setVisibility(View.GONE);
		bottomProgress.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loading = loadingMore = connectionTimedOut = false;
		swipeRefresh.setEnabled(!filtering && !searching);
		swipeRefresh.setRefreshing(false);
		if(serviceIntent != null) l().stopService(serviceIntent);
	}

	/**
	 * Moves the saved position down by the number of rows added above, so the same status stays in
	 * view, and adds them to the badge. Example: statusSize 20, lossCount 2, newCount 25 gives
	 * diff 25 - 22 = 3. listPosition and the badge then grow by 3. With statusSize 0 on a first
	 * load, only the size is recorded.
	 */
	private void updateStatusCount(int newCount) {
		if(!filtering) {
			int lossCount = tempStore.getInt("lossCount", 0);
			if(statusSize > 0) {
				int diff = newCount - (lossCount + statusSize);
				// Normal mode clamps shrinkage to 0; the filter branch below applies the
				// difference unclamped, so a shrinking result lowers filterPosition and the badge.
				if(diff <= 0) diff = 0;
				listPosition += diff;
				badgeNumber = badgeNumber + diff;
				if(badgeNumber > 0) {
					badgeText.setText(badgeNumber + "");
					topSlide.show(true);
				} else {
					topSlide.hide(false);
				}
			}
			statusSize = newCount;
		} else {
			if(tempStatusSize > 0) {
				int diff = newCount - tempStatusSize;
				filterPosition += diff;
				tempBadgeNumber += diff;
				if(tempBadgeNumber > 0) {
					badgeText.setText(tempBadgeNumber + "");
					topSlide.show(true);
				} else {
					topSlide.hide(false);
				}
			}
			tempStatusSize = newCount;
		}
	}

	/**
	 * The current time is divided to seconds to match resetTimeInSeconds. Example: with a reset at
	 * 1000 and now at 990, the snackbar shows the time left and the load is refused. A refused
	 * load still calls finishLoading, so the progress UI for that type does not stay on.
	 */
	boolean checkCanLoad(int loadType) {
// Check if can load
		long now = System.currentTimeMillis() / 1000;
		boolean canLoad = true;
		boolean timeLimit = resetTimeInSeconds > now;
		if(timeLimit || connectionTimedOut) {
			if(timeLimit) AppUtils.showSnackbar(coordinatorLayout,
					StringUtils.formatTimeUntil(l(), resetTimeInSeconds));
			else AppUtils.showSnackbar(coordinatorLayout, getString(R.string.service_errorconnect));
			finishLoading(loadType);
			canLoad = false;
		}
		return canLoad;
	}

	/**
	 * Each case undoes the UI and flags set when that load type started. Type 3 clears only
	 * loading, leaving loadingMore untouched. Any other type, including 2, changes nothing.
	 */
	void finishLoading(int loadType) {
		switch(loadType) {
			// Initial load
			case 0:
				loadingMore = connectionTimedOut = loading = false;
				loadComplete = true;
				swipeRefresh.setEnabled(!filtering);
				swipeRefresh.setRefreshing(false);
				topProgress.setVisibility(View.GONE);
				break;
			// Refresh
			case 1:
				loadingMore = connectionTimedOut = loading = false;
				swipeRefresh.setEnabled(!filtering);
				swipeRefresh.setRefreshing(false);
				newItemProgress.setVisibility(View.GONE);
				break;
			// Load more
			case 3:
				loading = false;
				bottomProgress.setVisibility(View.GONE);
				break;
			// Missing statuses
			case 4:
				loadingMore = loading = connectionTimedOut = false;
				// Shows the adapter header again for the missing-statuses row.
				if(adapter != null) adapter.setHeaderHidden(false);
				break;
			// Exploded statuses
			case 5:
				loadingMore = loading = connectionTimedOut = false;
				// Shows the adapter footer again for the exploded-statuses row.
				if(adapter != null) adapter.setFooterHidden(false);
				break;
		}
	}

	/**
	 * Stops the service, unregisters both receivers and writes state, so the next loadTimeline
	 * starts from the stored values. Only normal-mode positions go to the temp store; filter-mode
	 * values are kept by onSaveInstanceState instead.
	 */
	public void persistState() {
		stopLoading();
		if(recyclerView != null) recyclerView.c();
		// Leaving search here clears needsReload, so the next loadTimeline rebuilds the normal
		// toolbar.
		if(searching) {
			searching = false;
			needsReload = false;
		} // Allow menu to update
		if(adapter != null) {
			adapter.setHeaderHidden(false);
			adapter.notifyDataSetChanged();
		}
		// Receivers
		if(timelineReceiver != null) {
			l().unregisterReceiver(timelineReceiver);
			timelineReceiver = null;
		}
		if(tweetReceiver != null) {
			l().unregisterReceiver(tweetReceiver);
			tweetReceiver = null;
		}
		// Intents
		if(serviceIntent != null) {
			l().stopService(serviceIntent);
			serviceIntent = null;
		}
		// Preferences
		fragmentStore.putString("filterQuery", SerializationHelper.serialize(filterQuery)).commit();
		tempStore.putInt("listPosition", listPosition);
		tempStore.putInt("listScrollY", listScrollY);
		tempStore.putInt("statusSize", statusSize);
		tempStore.putInt("badgeNumber", badgeNumber).commit();
	}

	/**
	 * Reuses the intent built in loadTimeline with request 3. It does nothing before the first
	 * loadTimeline, after persistState sets the intent to null, while filtering or while another
	 * load runs.
	 */
	@Override public void onLoadMore() {
		if(serviceIntent != null && canLoadMore && !loading && !filtering &&
				checkCanLoad(3)) {
			loading = true;
			serviceIntent.putExtra("request", 3);
			l().startService(serviceIntent);
			bottomProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clearing scrollReady stops onBoundsChanged from decrementing the badge during relayout; the
	 * flag returns on the next idle scroll state.
	 */
	@Override void clearCursor() {
		if(adapter != null) {
			scrollReady = false;
			recyclerView.setVisibility(View.GONE);
			topProgress.setVisibility(View.VISIBLE);
			adapter.changeCursor(null);
		}
	}

	/**
	 * Normal mode and filter mode without a query use the plain account query; otherwise a WHERE
	 * clause is built that skips blocked and muted users. Example: names ["cat"] with count 1 adds
	 * (text LIKE '%cat%' OR name LIKE '%cat%' OR screenName LIKE '%cat%') plus the photo-or-video
	 * condition.
	 */
	@Override Cursor queryCursor() {
		if(!filtering) return TwitterMention.queryByAccount(accountId);
		else if(filterQuery != null) {
			String query = "WHERE twittermention.accountId = " + accountId +
					" AND (twitteruser.blocked = 0 AND twitteruser.muted = 0)";
			// Search Terms
			if(!filterQuery.names.isEmpty()) {
				ArrayList<String> terms = new ArrayList<>();
				for(String item : filterQuery.names) {
					// Doubling single quotes keeps a term inside its quoted LIKE literal, so
					// "it's" becomes 'it''s'.
					String newItem = item.replace("'", "''");
					terms.add("twitterstatus.text LIKE '%" + newItem + "%'");
					terms.add("twitteruser.name LIKE '%" + newItem + "%'");
					terms.add("twitteruser.screenName LIKE '%" + newItem + "%'");
				}
				// Glue the terms together
				query = query + " AND (" + TextUtils.join(" OR ", terms) + ")";
			}
			// Media Filter
			query = query + (filterQuery.count == 1 ?
					" AND (twitterstatus.photoTotal > 0 OR twitterstatus.videoTotal > 0)" : "");
			return TwitterMention.queryByFilter(query);
		} else return TwitterMention.queryByAccount(accountId);
	}

	/**
	 * The steps run in order: arguments, saved state, loader id and URI, then preferences, then
	 * views. The URI depends on loaderId, so saved state must be read before it.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState) {
// Setup UI
		View view = inflater.inflate(R.layout.fragment_twitter_timeline, container, false);
// Setup arguments
		Bundle args = getArguments();
		if(args != null) accountId = args.getLong("accountId", 0);
// Assign saved instance states
		if(savedInstanceState != null) {
			loaderId = savedInstanceState.getInt("loaderId", -1);
			filtering = savedInstanceState.getBoolean("isFiltering", false);
			fragmentHidden = savedInstanceState.getBoolean("isFragmentHidden", false);
			tempBadgeNumber = savedInstanceState.getInt("tempBadgeNumber", 0);
			tempStatusSize = savedInstanceState.getInt("tempStatusSize", 0);
			filterPosition = savedInstanceState.getInt("tempPosition", 0);
			filterScrollY = savedInstanceState.getInt("tempScrollY", 0);
		}
		// A missing saved loaderId needs the host activity to implement ContentCallback, since
		// navigationCallback comes from onAttach.
		if(loaderId == -1) loaderId = navigationCallback.getCount();
		setUri("content://twitter.scheme.mentions.timeline." + loaderId);
// Setup preference
		settings = new SettingsPrefs(l());
		fragmentStore = new PrefsEditor(l(), "fragment:" + accountId);
		fragmentStore.setPrefix(this.tag);
		tempStore = new PrefsEditor(l(), "temp:" + accountId);
		tempStore.setPrefix(tag);
// Assign preferences
		badgeNumber = tempStore.getInt("badgeNumber", 0);
		statusSize = tempStore.getInt("statusSize", 0);
		listPosition = tempStore.getInt("listPosition", 0);
		listScrollY = tempStore.getInt("listScrollY", 0);
		missMaxId = tempStore.getLong("missMaxId", -1);
		missPosition = tempStore.getInt("missPosition", -1);
		resetTimeInSeconds = tempStore.getLong("resetTimeInSeconds", -1);
		// Values in the fragment store override the temp store; they are then removed below, so
		// they apply only once, while "initialized" is copied into the temp store before removal.
		listPosition = fragmentStore.getInt("listPosition", listPosition);
		badgeNumber = fragmentStore.getInt("badgeNumber", badgeNumber);
		statusSize = fragmentStore.getInt("statusSize", statusSize);
		missMaxId = fragmentStore.getLong("missMaxId", missMaxId);
		missPosition = fragmentStore.getInt("missPosition", missPosition);
		explodedMaxId = fragmentStore.getLong("explodedMaxId", -1);
		explodedPosition = fragmentStore.getInt("explodedPosition", -1);
		if(fragmentStore.getBoolean("initialized", false)) {
			tempStore.putBoolean("initialized", true).commit();
		}
		// The filter query is loaded from the fragment store and falls back to an empty state;
		// persistState writes it back in serialized form.
		filterQuery = (StringListState) fragmentStore.getObject("filterQuery", new StringListState());
		fragmentStore.removeKeys("listPosition", "badgeNumber", "statusSize",
				"missMaxId", "missPosition", "explodedMaxId", "explodedPosition", "initialized");
		d(true);
// Load toolbar
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setNavigationOnClickListener(new LoadMoreClickListener(this));
		view.findViewById(R.id.jump_top).setOnClickListener(new RefreshClickListener(this));
// Views
		emptyView = view.findViewById(R.id.emptyStateView);
		toolbarController = new SearchBarController(l(), toolbar, emptyView);
		topSlide = (SlideView) view.findViewById(R.id.unreadSlide);
		bottomSlide = (SlideView) view.findViewById(R.id.loadmoreSlide);
		badgeText = (TextView) view.findViewById(R.id.unreadBadge);
		topProgress = (ProgressBar) view.findViewById(R.id.progress);
		newItemProgress = (ProgressBar) view.findViewById(R.id.refresh_progress);
		bottomProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		recyclerView = (RecyclerView) view.findViewById(R.id.list);
		coordinatorLayout = (CoordinatorLayout)
				view.findViewById(R.id.timeline_coordinator_layout);
		layoutManager = new LinearLayoutManager(l());
		recyclerView.setLayoutManager(layoutManager);
		scrollHelper = new EndlessScrollListener(this);
		scrollHelper.setEnableLoadMore(true);
		recyclerView.a(scrollHelper);
// Setup SwipeRefresh
		swipeRefresh = (GeneralSwipeRefreshLayout) view.findViewById(R.id.refresh);
		swipeRefresh.setOnChildScrollUpListener(new TopScrollChecker(this));
		swipeRefresh.setOnRefreshListener(new OlderRefreshListener(this));
// Return view
		return view;
	}

	/**
	 * The badge counts down one unread row per callback while the saved position is within the
	 * unread rows and the first value is at least 10. Example: badge 5, position 3,
	 * firstItemBottom 12 gives badge 4. The position and offset are always recorded for the active
	 * mode, even before scrollReady.
	 */
	@Override public void onBoundsChanged(int itemHeight, int firstItemBottom,
	                                      int firstVisible, int visibleCount) {
		if(scrollReady) {
			if(!filtering) {
				if(badgeNumber > 0) {
					if(listPosition <= badgeNumber) {
						if(firstItemBottom >= 10) {
							badgeNumber = badgeNumber - 1;
						}
					}
					if(badgeNumber > 0) badgeText.setText(badgeNumber + "");
					else topSlide.hide(true);
				}
			} else if(tempBadgeNumber > 0) {
				if(filterPosition <= tempBadgeNumber) {
					if(firstItemBottom >= 10) {
						tempBadgeNumber = tempBadgeNumber - 1;
					}
				}
				if(tempBadgeNumber > 0) {
					badgeText.setText(tempBadgeNumber + "");
				} else topSlide.hide(true);
			}
		}
		if(!filtering) {
			listPosition = itemHeight;
			listScrollY = firstItemBottom;
		} else {
			filterPosition = itemHeight;
			filterScrollY = firstItemBottom;
		}
	}

	/**
	 * Either callback stays null when the host activity does not implement that interface.
	 */
	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// Assign callbacks
		navigationCallback = context instanceof ContentCallback ?
				(ContentCallback) context : null;
		actionCallback = context instanceof BundleResultListener ?
				(BundleResultListener) context : null;
	}

	/**
	 * Each branch places the missing header and pinned marker relative to the new row count, swaps
	 * the cursor and restores scroll. Swipe refresh is re-enabled after every branch unless
	 * filtering.
	 */
	@Override void bindCursor(Cursor cursor) {
		switch(getLoaderId()) {
			// Initial load
			case 0:
				// Update adapter
				int missDifference = cursor.getCount() > statusSize ?
						cursor.getCount() - statusSize : 0;
				if(adapter == null) {
					// Counting only happens when the adapter is first created; in normal mode
					// statusSize is then overwritten just below.
					updateStatusCount(cursor.getCount());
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
				}
				if(!filtering) {
					// Update statuses count
					statusSize = cursor.getCount();
					adapter.setShowFooter(false);
					boolean showMissing = missMaxId > 0 && missPosition > 0
							&& missPosition < statusSize;
					if(showMissing) {
						missPosition = missPosition + missDifference;
						adapter.setHeaderPosition(missPosition);
					} else {
						adapter.setHeaderPosition(-1);
						// Only the stored key is removed; the field keeps its value for this
						// instance.
						tempStore.remove("missMaxId");
					}
					if(explodedMaxId > 0 && explodedPosition > 0
							&& missPosition < explodedPosition
							&& explodedPosition < statusSize) {
						// The first time both markers are shown, the pinned row moves one more
						// down to make room for the header. Example: explodedPosition 10,
						// missDifference 3 gives 11, then 14.
						if(showMissing && !multiSplit) {
							multiSplit = true;
							explodedPosition = explodedPosition + 1;
						}
						explodedPosition = explodedPosition + missDifference;
						adapter.setPinnedPosition(explodedPosition);
					} else {
						adapter.setPinnedPosition(-1);
						tempStore.removeKeys("explodedPosition", "explodedMaxId");
					}
				} else {
					updateStatusCount(cursor.getCount());
					adapter.setHeaderPosition(-1);
					adapter.setPinnedPosition(-1);
					adapter.setShowFooter(filterQuery.count == 1);
				}
				adapter.changeCursor(cursor);
				// Update LayoutManager
				if(!filtering) layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);
				else layoutManager.scrollToPositionWithOffset(filterPosition, filterScrollY);
				// Stop loading progress
				loadingMore = loading = false;
				loadComplete = true;
				topProgress.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				// Detect if list loses scroll position
				tempStore.remove("lossCount");
				tempStore.putBoolean("initialized", true).commit();
				break;
			// New statuses
			case 1:
				// Update adapter
				int newItem = tempStore.getInt("newItem", 0);
				updateStatusCount(cursor.getCount());
				// Update scroll position
				boolean showMessing = missMaxId > 0 && missPosition > 0
						&& missPosition < statusSize;
				if(showMessing) adapter.setHeaderPosition(missPosition);
				else adapter.setHeaderPosition(-1);
				if(explodedMaxId > 0 && explodedPosition > 0
						&& explodedPosition < statusSize) {
					if(showMessing && !multiSplit) {
						multiSplit = true;
						explodedPosition = explodedPosition + 1;
					}
					explodedPosition = explodedPosition + newItem;
					adapter.setPinnedPosition(explodedPosition);
				}
				adapter.changeCursor(cursor);
				layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);
				loadingMore = loading = false;
				// Remove junk
				tempStore.removeKeys("lossCount", "newItem");
				newItemProgress.setVisibility(View.GONE);
				break;
			// Reload
			case 2:
				// Update adapter
				if(adapter == null) {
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
				} else {
					adapter.setViewMode(getResources().getConfiguration().orientation);
					adapter.setLayoutStyle(settings.getTweetStyle());
					adapter.setLoading(settings.isQuickMenu());
					adapter.setCompactMode(settings.getAvatarShape());
					adapter.scaleTextSizes(settings.getFontSize());
					adapter.setSelectable(settings.isAvatarHidden());
					adapter.setMultiSelect(settings.isPhotoPreviewHidden());
				}
				// Set loss count
				int count = cursor.getCount() > statusSize ?
						cursor.getCount() - statusSize : 0;
				count = count - tempStore.getInt("lossCount", 0);
				updateStatusCount(cursor.getCount());
				if(!filtering) {
					adapter.setShowFooter(false);
					// Detect missing
					if(missMaxId > 0 && missPosition > 0 && missPosition < statusSize) {
						missPosition = missPosition + count;
						adapter.setHeaderPosition(missPosition);
					} else {
						adapter.setHeaderPosition(-1);
						tempStore.removeKeys("missMaxId", "lossCount");
					}
					// Detect exploded
					if(explodedMaxId > 0 && explodedPosition > 0
							&& missPosition < explodedPosition
							&& explodedPosition < statusSize) {
						explodedPosition = explodedPosition + count;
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
				if(!filtering) layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);
				else layoutManager.scrollToPositionWithOffset(filterPosition, filterScrollY);
				// Stop loading progress
				loadingMore = loading = false;
				loadComplete = true;
				topProgress.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				// Remove junk
				tempStore.removeKeys("lossCount", "missItem", "explodedItem");
				tempStore.putBoolean("initialized", true).commit();
				break;
			// Load more
			case 3:
				// Update adapter
				statusSize = cursor.getCount();
				adapter.changeCursor(cursor);
				// Stop loading progress
				loading = false;
				// Remove junk
				bottomProgress.setVisibility(View.GONE);
				tempStore.remove("lossCount");
				break;
			// Restore missing
			case 4:
				// missItem is the number of restored rows; adding it to listPosition keeps the
				// same status under the user's view.
				int missItem = tempStore.getInt("missItem", 0);
				// Update adapter
				statusSize = cursor.getCount();
				boolean showMissing = missMaxId > 0 && missPosition > 0
						&& missPosition < statusSize;
				if(showMissing) {
					listPosition = listPosition + missItem;
					adapter.setHeaderPosition(missPosition);
				} else {
					adapter.setHeaderPosition(-1);
					tempStore.removeKeys("missMaxId", "missPosition");
				}
				if(explodedMaxId > 0 && explodedPosition > 0
						&& explodedPosition < statusSize) {
					// Once the missing header disappears, the extra row added through multiSplit
					// is taken back.
					if(!showMissing && multiSplit) {
						multiSplit = false;
						explodedPosition = explodedPosition - 1;
					}
					explodedPosition = explodedPosition + missItem;
					adapter.setPinnedPosition(explodedPosition);
				} else {
					adapter.setPinnedPosition(-1);
					tempStore.removeKeys("explodedPosition", "explodedMaxId");
				}
				adapter.setHeaderHidden(false);
				adapter.changeCursor(cursor);
				layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);
				loadingMore = loading = false;
				// Remove junk
				tempStore.removeKeys("lossCount", "missItem");
				break;
			// Restore exploded
			case 5:
				// Keep list position
				int explodedItem = tempStore.getInt("explodedItem", 0);
				// Update adapter
				statusSize = cursor.getCount();
				listPosition = listPosition + explodedItem;
				if(explodedMaxId > 0 && explodedPosition > 0
						&& explodedPosition < statusSize) {
					adapter.setPinnedPosition(explodedPosition);
				} else {
					adapter.setPinnedPosition(-1);
					tempStore.removeKeys("explodedPosition", "explodedMaxId");
				}
				adapter.setFooterHidden(false);
				adapter.changeCursor(cursor);
				layoutManager.scrollToPositionWithOffset(listPosition, listScrollY);
				loadingMore = loading = false;
				// Remove junk
				tempStore.removeKeys("lossCount", "explodedItem");
				break;
		}
		swipeRefresh.setEnabled(!filtering);
		swipeRefresh.setRefreshing(false);
	}

	/**
	 * Gap markers saved in the instance state replace the store values read in onCreateView.
	 */
	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(savedInstanceState != null) {
// Assign saved instance states
			explodedMaxId = savedInstanceState.getLong("explodedMaxId", -1);
			explodedPosition = savedInstanceState.getInt("explodedPosition", -1);
			missMaxId = savedInstanceState.getLong("missMaxId", -1);
			missPosition = savedInstanceState.getInt("missPosition", -1);
			multiSplit = savedInstanceState.getBoolean("isMultiSplit", false);
		}
		if(fragmentHidden) n().a().b(this).b();
	}

	/**
	 * Filter mode is exited first, with a loader restart to return to the account query, then
	 * search mode; returning false lets the host handle back.
	 */
	@Override public boolean onBackPressed() {
		if(filtering) {
			filtering = false;
			updateToolbar();
			restartLoader(loaderId);
		} else if(searching) {
			searching = false;
			updateToolbar();
		} else return false;
		return true;
	}

	/**
	 * Menu clicks are ignored until a first cursor has bound. The method always returns false.
	 */
	@Override public boolean onMenuItemClick(MenuItem item) {
		if(loadComplete) switch(item.getItemId()) {
			case R.id.action_search:
				if(navigationCallback != null) {
					// Inline search is used only when the navigation callback does not add a
					// search screen.
					if(!navigationCallback.addItem("silfa:fragment:TwitterSearchFragment", true)) {
						searching = true;
						updateToolbar();
					}
				}
				break;
			case R.id.action_filter:
				filtering = true;
				toolbarController.setExpanded(true);
				updateToolbar();
				break;
			case R.id.action_update:
				Bundle accountInfo = new Bundle();
				accountInfo.putLong("accountId", accountId);
				accountInfo.putInt("method", 0);
				actionCallback.onProgress(0, accountInfo);
				break;
		} return false;
	}

	/**
	 * The toolbar is reset before one of three layouts is set up: filter, search or the normal
	 * menu. Filter and search stop any running load and turn off swipe refresh.
	 */
	public void updateToolbar() {
		recyclerView.c();
		AppUtils.hideKeyboard(l());
		toolbarController.reset();
		if(filtering) {
			stopLoading();
			swipeRefresh.setEnabled(false);
			toolbarController.setFilterView2(filterQuery,
					new FilterChangeListener(this));
		} else if(searching) {
			stopLoading();
			swipeRefresh.setEnabled(false);
			Bundle filter = new Bundle();
			filter.putLong("accountId", accountId);
			toolbarController.setSearchView2(new SearchNavigationListener(this), filter);
		} else {
			swipeRefresh.setEnabled(true);
			toolbar.inflateMenu(R.menu.main_timeline);
			toolbar.setTitle(R.string.silfabird);
			toolbar.setNavigationIcon(R.drawable.ic_menu_header);
		}
		needsReload = true;
	}

	/**
	 * Type 2 only restarts the loader. Types 4 and 5 set the loader id before starting the
	 * service, so the resulting cursor reaches the matching bindCursor branch. They need the
	 * serviceIntent built in loadTimeline.
	 */
	@Override public void handleLoadRequest(int requestType) {
		switch(requestType) {
			// Reload
			case 2:
				setLoaderId(2);
				restartLoader(loaderId);
				break;
			// Restore missing statuses
			case 4:
				if(!loadingMore && !filtering && checkCanLoad(requestType)) {
					setLoaderId(4);
					loadingMore = true;
					loading = true;
					serviceIntent.putExtra("request", 4);
					serviceIntent.putExtra("missMaxId", missMaxId);
					serviceIntent.putExtra("missPosition", missPosition);
					l().startService(serviceIntent);
				}
				break;
			// Restore exploded statuses
			case 5:
				if(!loadingMore && !filtering && checkCanLoad(requestType)) {
					setLoaderId(5);
					loadingMore = true;
					loading = true;
					serviceIntent.putExtra("request", 5);
					serviceIntent.putExtra("explodedMaxId", explodedMaxId);
					serviceIntent.putExtra("explodedPosition", explodedPosition);
					l().startService(serviceIntent);
				}
				break;
		}
	}

	public void refresh() {
		loadTimeline();
	}

	/**
	 * Direction 0 shows the unread slide with the active mode's badge, or hides it when that badge
	 * is 0, plus the bottom slide; direction 1 hides both.
	 */
	@Override public void onDirectionChanged(int which) {
		switch(which) {
			case 0:
				if(!filtering) {
					if(badgeNumber > 0) {
						badgeText.setText(badgeNumber + "");
						topSlide.show(true);
					} else topSlide.hide(true);
				} else if(tempBadgeNumber > 0) {
					badgeText.setText(tempBadgeNumber + "");
					topSlide.show(true);
				} else topSlide.hide(true);
				bottomSlide.show(true);
				break;
			case 1:
				topSlide.hide(true);
				bottomSlide.hide(true);
				break;
		}
	}

	/**
	 * Hiding saves state and tears down the receivers and the service; showing reloads. The flag
	 * is kept for onSaveInstanceState.
	 */
	@Override public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden) persistState();
		else refresh();
		fragmentHidden = hidden;
	}

	@Override
	public void onScrollStateChanged(int newState) {
		if(newState == RecyclerView.SCROLL_STATE_IDLE) {
			// The first idle state after a cursor change re-enables badge countdown in
			// onBoundsChanged.
			if(!scrollReady) scrollReady = true;
			if(layoutManager.m() == 0 && !filtering) {
				listPosition = 0;
				badgeNumber = 0;
				topSlide.hide(false);
				bottomSlide.hide(false);
				badgeText.setText("0");
			}
		}
	}

	/**
	 * Filter-mode values and gap markers are saved here under keys that onCreateView and
	 * onViewCreated read back; for example, filterPosition is stored as "tempPosition".
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFiltering", filtering);
		outState.putBoolean("isFragmentHidden", fragmentHidden);
		// Filter positions
		outState.putInt("tempStatusSize", tempStatusSize);
		outState.putInt("tempBadgeNumber", tempBadgeNumber);
		outState.putInt("tempPosition", filterPosition);
		outState.putInt("tempScrollY", filterScrollY);
		// Save previous scroll keys
		outState.putLong("explodedMaxId", explodedMaxId);
		outState.putInt("explodedPosition", explodedPosition);
		outState.putLong("missMaxId", missMaxId);
		outState.putInt("missPosition", missPosition);
		outState.putBoolean("isMultiSplit", multiSplit);
	}

	@Override public void g() {
		super.g();
		// loaderId must still hold the id used by restartLoader for the destroy to match it.
		destroyLoader(loaderId);
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hidden fragments skip this; their adapter gets the current orientation when bindCursor
		// case 2 runs again.
		if(!isHidden() && adapter != null) {
			adapter.setViewMode(newConfig.orientation);
			adapter.notifyDataSetChanged();
		}
	}

	@Override public void u() {
		super.u();
		// Hidden fragments are loaded by onHiddenChanged instead, so the timeline is not loaded
		// twice.
		if(!isHidden()) loadTimeline();
	}

	@Override public void v() {
		super.v();
		// Hidden fragments already persisted when they were hidden.
		if(!isHidden()) persistState();
	}
}
