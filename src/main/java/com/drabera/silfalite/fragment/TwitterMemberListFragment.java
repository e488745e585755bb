/*
 * Shows the members of one list for an account, requested from TwitterUserService and displayed
 * from the TwitterMemberList cache. loadMembers registers a state receiver that routes service
 * broadcasts to handleError, applyLoadResult and finishLoading, plus a receiver that requeries the
 * cache on user actions. It then either starts the service from cursor -1 or builds the adapter
 * from the cache. suspend() unregisters both, stops the service and saves the cursor. u(), v() and
 * c(boolean) choose between the two by hidden state. The int request codes decide which flags and
 * progress bars each handler resets.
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
import com.drabera.silfalite.model.TwitterMemberList;
import com.drabera.silfalite.object.EndlessScrollListener;
import com.drabera.silfalite.service.TwitterUserService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;

public class TwitterMemberListFragment extends BaseMutesFragment implements Toolbar.OnMenuItemClickListener, BoundsListener {

	/**
	 * Set in a(Context) when the host implements ContentCallback, otherwise null.
	 */
	ContentCallback listener;
	private BundleResultListener callback;
	
	private long userId;
	long listId;
	long accountId;
	/**
	 * Epoch seconds taken from an error with code 88; while it lies in the future, isRateLimited
	 * refuses new loads.
	 */
	private long resetTime;
	ProgressBar footerProgress;
	/**
	 * loading and loadingMore are both set when a first-page load starts. RefreshListener2 checks
	 * loadingMore so a second refresh is skipped while one runs.
	 */
	boolean loading;
	UserListAdapter memberAdapter;
	Intent serviceIntent;
	LinearLayoutManager layoutManager;
	RecyclerView recyclerView;
	ProgressBar loadingProgress;
	boolean loadingMore;
	/**
	 * Paging position sent to the service, where -1 requests the first page. The state receiver
	 * replaces it with each result's cursor, and suspend() stores it in settings.
	 */
	long cursor;
	/**
	 * Taken from each result's loadMoreContinue extra; starts true.
	 */
	boolean hasMore;
	/**
	 * Set by handleError. While true, isRateLimited blocks loads until finishLoading with request
	 * 0 or 1, or stopLoading, clears it.
	 */
	private boolean connectionTimeout;
	private View emptyView;
	PrefsEditor settings;
	private SettingsPrefs tempSettings;
	GeneralSwipeRefreshLayout swipeRefresh;
	private CoordinatorLayout snackbarLayout;
	private ProgressBar refreshProgress;
	private BroadcastReceiver stateReceiver;
	private BroadcastReceiver memberReceiver;
	private Toolbar toolbar;
	/**
	 * Restored from isFragmentHidden during view setup, acted on in a(View, Bundle), updated in
	 * c(boolean) and saved in e(Bundle).
	 */
	private boolean hidden;

	public TwitterMemberListFragment() {
		cursor = -1;
		resetTime = 0;
		hasMore = true;
		stateReceiver = null;
		memberReceiver = null;
	}

    private BroadcastReceiver createStateReceiver() {
    	return new MemberListReceiver(this);
	}
	
	private BroadcastReceiver createMemberReceiver() {
		return new MemberUpdateReceiver(this);
	}
    
    /**
     * stopLoading runs first, resetting flags and progress bars and stopping any running service.
     * Receivers are created only when their fields are null, but both are registered on every
     * call. suspend() is the step that unregisters them and sets the fields back to null.
     */
    private void loadMembers() {
		stopLoading();

		if (stateReceiver == null) {
			stateReceiver = createStateReceiver();
		}
		
		if (memberReceiver == null) {
			memberReceiver = createMemberReceiver();
		}

	    l().registerReceiver(memberReceiver,
		    new IntentFilter("silfa:receiver:TWITTER_USER_ACTION"));

		l().registerReceiver(stateReceiver,
		    new IntentFilter("silfa:receiver:TwitterUser"));

		serviceIntent = new Intent(l(), TwitterUserService.class);
		serviceIntent.putExtra("accountId", accountId);
		serviceIntent.putExtra("listId", listId);
		serviceIntent.putExtra("method", "listMember");
		
		// A fresh fetch from cursor -1 runs when the cache holds no members for this list, or when
		// settings were never marked initialized. applyLoadResult(0) sets that flag after the
		// first result.
		if (TwitterMemberList.isListEmpty(accountId, listId)
				|| !settings.getBoolean("initialized",
						false)) {

			loadingProgress.setVisibility(View.VISIBLE);
			loadingMore = true;
			loading = true;

			cursor = -1;
			serviceIntent.putExtra("cursor", cursor);
			serviceIntent.putExtra("request", 0);

			l().startService(serviceIntent);
		} else {
			// an existing adapter is kept, otherwise it is built from the cache
			applyLoadResult(memberAdapter != null
					&& recyclerView.getAdapter() != null
							? 2
							: 0);
		}
		
		updateToolbar();
    }

	/**
	 * Hides the main, refresh and footer progress bars and the overlay, clears all three flags and
	 * re-enables swipe. The service is stopped only if an intent was built earlier.
	 */
	private void stopLoading() {
		loadingProgress.setVisibility(View.GONE);
		refreshProgress.setVisibility(View.GONE);
		footerProgress.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loading = false;
		loadingMore = false;
		connectionTimeout = false;
		swipeRefresh.setEnabled(true);
		swipeRefresh.setRefreshing(false);

		if (serviceIntent != null) {
			l().stopService(serviceIntent);
		}
	}
	
    /**
     * The three ids go into the arguments bundle; view setup reads each back with -1 as default.
     */
    public static TwitterMemberListFragment newInstance(long accountId, long userId, long listId) {
        TwitterMemberListFragment f = new TwitterMemberListFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("listId", listId);
        bundle.putLong("userId", userId);
        bundle.putLong("accountId", accountId);
        f.g(bundle);

        return f;
    }
    
    /**
     * A positive errorCode is a service error. Code 88 stores resetTimeInSeconds and shows the
     * time left until then; any other code shows errorMessage. Zero, a negative or a missing code
     * (default -1) records the connectionTimeout extra and shows the timeout text. Every branch
     * ends in finishLoading(request).
     */
    void handleError(int request, Intent intent) {
    	if (intent.getIntExtra("errorCode", -1) > 0) {
	    	if (intent.getIntExtra("errorCode", -1) == 88) {
	    		resetTime = intent.getLongExtra("resetTimeInSeconds", 0);
	    		
	    		AppUtils.showSnackbar(snackbarLayout,
	    				StringUtils.formatTimeUntil(l(), resetTime));
	    	} else {
	    		AppUtils.showSnackbar(snackbarLayout, intent.getStringExtra("errorMessage"));
	    	}
        } else {
        	connectionTimeout = intent.getBooleanExtra("connectionTimeout", false);

    		AppUtils.showSnackbar(snackbarLayout,
    				a(R.string.connection_timeout));
        }

    	finishLoading(request);
	}
    
    /**
     * Request 0 builds a new adapter over the cached members, attaches it, marks settings
     * initialized and swaps the spinner for the list. Request 3 requeries the existing adapter's
     * cursor and hides the footer bar, so it needs a prior request 0. Any other value, such as the
     * 2 from loadMembers, only re-enables swipe refresh, as every path does at the end.
     */
    void applyLoadResult(int request) {
	    switch (request) {
	    case 0:
	    	memberAdapter = new UserListAdapter(l(),
		    	TwitterMemberList.queryMembersByAccountAndList(accountId, listId));
			memberAdapter.setListener(callback);
			memberAdapter.setSquareAvatars(tempSettings.getAvatarShape());
			// setRemovableList receives true only when accountId equals userId, e.g. 5 and 5; 5
			// and 9 gives false.
			memberAdapter.setRemovableList(accountId == userId, listId);
			recyclerView.setAdapter(memberAdapter);
			
		    loading = false;
		    loadingMore = false;
		    
		    settings.putBoolean("initialized", true).commit();

		    loadingProgress.setVisibility(View.GONE);
		    recyclerView.setVisibility(View.VISIBLE);
		break;
		
	    case 3:
				memberAdapter.changeCursor(TwitterMemberList
						.queryMembersByAccountAndList(accountId, listId));
				loading = false;
				
				footerProgress.setVisibility(View.GONE);
		break;
		
		default:
		break;
		}
		
		swipeRefresh.setEnabled(true);
		swipeRefresh.setRefreshing(false);
	}
	
	/**
	 * Returns true when loading may go ahead. It returns false, shows a snackbar and calls
	 * finishLoading(request) when resetTime is still in the future or a timeout was recorded.
	 * Times compare in whole seconds: resetTime 1000 blocks at a clock of 999 s and allows at 1000
	 * s.
	 */
	boolean isRateLimited(int request) {
		boolean success = true;
		long currentSeconds = System.currentTimeMillis() / 1000;
		boolean isRateLimited = resetTime > currentSeconds;

		if (isRateLimited || connectionTimeout) {
			if (isRateLimited) {
				AppUtils.showSnackbar(snackbarLayout,
						StringUtils.formatTimeUntil(l(), resetTime));
			} else {
				AppUtils.showSnackbar(snackbarLayout,
						a(R.string.connection_timeout));
			}
			finishLoading(request);

			success = false;
		}
		
		return success;
	}
	
	/**
	 * Request 0 and request 1 end a first-page or refresh load. Both clear loadingMore and
	 * connectionTimeout and re-enable swipe; request 0 hides the main spinner and request 1 the
	 * refresh bar. Request 3 only clears loading and hides the footer bar. Any other value changes
	 * nothing.
	 */
	void finishLoading(int request) {
		switch(request){
	        case 0:
			    loadingMore = false;
			    connectionTimeout = false;
			    swipeRefresh.setEnabled(true);
			    swipeRefresh.setRefreshing(false);

			    loadingProgress.setVisibility(View.GONE);
		    break;
	        
	        case 1:
				loadingMore = false;
				connectionTimeout = false;
				swipeRefresh.setEnabled(true);
				swipeRefresh.setRefreshing(false);
				refreshProgress.setVisibility(View.GONE);
			break;

	        case 3:
			    loading = false;

			    footerProgress.setVisibility(View.GONE);
		    break;

			default:
			break;
        }
	}
    
	/**
	 * Each receiver and the service intent is released only if present, and its field is cleared,
	 * so a second call skips what the first released. The cursor is saved on every call so the
	 * next view setup resumes from it.
	 */
	public void suspend() {
		stopLoading();
		
		if (recyclerView != null) {
			recyclerView.c();
		}
		if (stateReceiver != null) {
			l().unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
		if (memberReceiver != null) {
			l().unregisterReceiver(memberReceiver);
			memberReceiver = null;
		}
		if (serviceIntent != null) {
			l().stopService(serviceIntent);
			serviceIntent = null;
		}

		settings.putLong("cursor", cursor).commit();
	}
	
	@Override
    public View a(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_twitter_member_list, container, false);
		
		Bundle args = getArguments();
		if (args != null) {
			listId = args.getLong("listId", -1);
			userId = args.getLong("userId", -1);
			accountId = args.getLong("accountId", -1);
		}

	    if (savedInstanceState != null) {
	        hidden = savedInstanceState.getBoolean("isFragmentHidden", false);
	    }

		tempSettings = new SettingsPrefs(l());
		
	    // Settings are keyed by account and prefixed with the class name plus list id, e.g. list
	    // 42 gives "TwitterMemberListFragment:42", so each list keeps its own cursor and
	    // initialized flag.
	    settings = new PrefsEditor(l(), "temp:" + accountId);
	    settings.setPrefix(TwitterMemberListFragment.class.getSimpleName()
	    		+ ":" + String.valueOf(listId));

		d(true);

		// Resumes from the cursor suspend() saved, or -1 when none was stored.
		cursor = settings.getLong("cursor", -1);

		toolbar = (Toolbar) v.findViewById(R.id.toolbar);
		toolbar.setOnMenuItemClickListener(this);
		
		toolbar.setNavigationOnClickListener(new NavigationClickListener2(this));
		
		emptyView = v.findViewById(R.id.overlay);
		loadingProgress = (ProgressBar) v
				.findViewById(R.id.load_progress_bar);
		refreshProgress = (ProgressBar) v
				.findViewById(R.id.refresh_progress_bar);
		footerProgress = (ProgressBar) v
				.findViewById(R.id.timeline_fetching_bar);
		recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
		
		layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(new EndlessScrollListener(this));
		
		snackbarLayout = (CoordinatorLayout) v
				.findViewById(R.id.coordinator_layout);
		
		swipeRefresh = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setOnChildScrollUpListener(new ChildScrollUpChecker(this));
		swipeRefresh.setOnRefreshListener(new RefreshListener2(this));
		
		return v;
	}

	@Override
	public void onBoundsChanged(int i, int i1, int i2, int i3) {
	}
	
	@Override
    public void a(Context context) {
    	super.a(context);
		// Each callback is kept only if the host implements that interface; otherwise the field is
		// null.
		listener = (context instanceof ContentCallback) ? (ContentCallback) context : null;
		callback = (context instanceof BundleResultListener) ? (BundleResultListener) context : null;
    }
	
	@Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

		if (hidden) {
			n().a().b(this).b();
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
	
	public void updateToolbar() {
		toolbar.setTitle(R.string.list_members);
		toolbar.setNavigationIcon(R.drawable.arrow_left_icon_white);
	}

	@Override
	public void onSelected(int position) {
	}
	
	public void refresh() {
		loadMembers();
	}
	
	/**
	 * Passing true suspends loading and false reloads. The field is then updated so e(Bundle)
	 * saves the latest state.
	 */
	@Override
	public void c(boolean hidden) {
	    super.c(hidden);
		if (hidden) {
			suspend();
		} else {
			refresh();
		}

	    this.hidden = hidden;
	}

	@Override
	public void e(Bundle outState) {
	    super.e(outState);

	    outState.putBoolean("isFragmentHidden", hidden);
	}
	
	/**
	 * Detaches the adapter from its cursor by passing null to changeCursor.
	 */
	@Override
	public void g() {
	    super.g();

	    if (memberAdapter != null) {
	    	memberAdapter.changeCursor(null);
		}
	}
	
	/**
	 * Loads only while not hidden; a hidden fragment is loaded later by c(false).
	 */
	@Override
    public void u() {
    	super.u();
    	if (!isHidden()) {
    		loadMembers();
		}
    }

	/**
	 * Mirrors u(): suspend() runs only when not hidden, because c(true) already ran suspend() when
	 * the fragment was hidden.
	 */
	@Override
    public void v() {
    	super.v();
    	if (!isHidden()) {
    		suspend();
		}
    }
}
