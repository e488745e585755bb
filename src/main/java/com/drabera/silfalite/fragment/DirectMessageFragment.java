/*
 * Shows one account's direct messages in a cursor-backed list and keeps it filled from a
 * background service. startFetching registers a DirectMessageReceiver and, only on a first run
 * with no stored messages, starts TwitterMessageService; the receiver then calls handleError,
 * showState or finishLoad with a request code, and those methods swap cursors and reset progress
 * bars. Resuming or unhiding starts fetching, while pausing or hiding calls saveAndStop, which
 * stores the scroll position per account. Picking compose switches the toolbar to a recipient
 * picker, which stops fetching until MessageActionListener ends the selection. A stored rate-limit
 * reset time and a timeout flag make checkRateLimit refuse later loads.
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
import com.drabera.silfalite.adapter.TweetCursorAdapter;
import com.drabera.silfalite.listener.BoundsListener;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.model.TwitterDirectMessages;
import com.drabera.silfalite.object.EndlessScrollListener;
import com.drabera.silfalite.object.SearchBarController;
import com.drabera.silfalite.service.TwitterMessageService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;

public class DirectMessageFragment extends BaseMutesFragment implements Toolbar.OnMenuItemClickListener,
		BoundsListener {

	RecyclerView recyclerView;

	LinearLayoutManager layoutManager;

	ProgressBar moreProgress;

	GeneralSwipeRefreshLayout swipeRefresh;

	/**
	 * Kept so that stopFetching and saveAndStop stop the same service that startFetching started.
	 */
	Intent serviceIntent;

	long accountId;

	BundleResultListener activityCallbacks;

	/**
	 * True only while the first network load runs; showState, finishLoad and stopFetching clear
	 * it.
	 */
	boolean loading;

	/**
	 * True while the toolbar shows the recipient picker; MessageActionListener and isChecked clear
	 * it.
	 */
	boolean selectingRecipient;

	/**
	 * Set by onBoundsChanged, stored by saveAndStop, read back in onCreateView and applied in
	 * showState, together with listScrollY.
	 */
	private int listPosition;

	private int listScrollY;

	/**
	 * Saved in onSaveInstanceState so that a recreated fragment can hide itself again in
	 * onViewCreated.
	 */
	private boolean hidden;

	private ProgressBar loadingProgress;

	private ProgressBar footerProgress;

	private CoordinatorLayout coordinatorLayout;

	private Toolbar toolbar;

	/**
	 * Per-account store ("temp:" plus accountId, prefixed with this class name) for the scroll
	 * position and the "initialized" flag.
	 */
	private PrefsEditor preferences;

	private SearchBarController toolbarHelper;

	/**
	 * Blocks every load in checkRateLimit until stopFetching or finishLoad clears it.
	 */
	private boolean connectionTimeout;

	private TweetCursorAdapter adapter;

	private SettingsPrefs dataStore;

	/**
	 * Epoch seconds; 0 or -1 never blocks because it is always earlier than the current time.
	 */
	private long rateLimitResetTime = 0L;

	/**
	 * Menu clicks are ignored until showState or finishLoad(0) sets this.
	 */
	private boolean loaded;

	private BroadcastReceiver messageReceiver = null;

	public DirectMessageFragment() {
	}

	private BroadcastReceiver createReceiver() {
		return new DirectMessageReceiver(this);
	}

	private void startFetching() {
		// Stops first, so the receiver is never registered twice and an earlier service is stopped
		// before a new one starts.
		this.stopFetching();

		// stopFetching always nulls the receiver, so a new one is created on every start.
		if (messageReceiver == null) {
			this.messageReceiver = this.createReceiver();
		}

		// Only broadcasts with this action reach DirectMessageReceiver.
		l().registerReceiver(this.messageReceiver,
				new IntentFilter("silfa:receiver:TwitterMessageFragment"));

		serviceIntent = new Intent(l(), TwitterMessageService.class);
		serviceIntent.putExtra("accountId", accountId);

		// Goes to the network only when the account has no stored messages and no load has
		// finished before; otherwise the cached rows are shown, with state 2 when an adapter is
		// already attached to the list and state 0 to build one.
		if (TwitterDirectMessages.isAccountEmpty(accountId) && !this.preferences.getBoolean("initialized", false)) {
			this.loadingProgress.setVisibility(View.VISIBLE);
			this.recyclerView.setVisibility(View.GONE);

			this.loading = true;
			// Request 0 is the first-load code, which showState and finishLoad handle in their
			// case 0.
			serviceIntent.putExtra("request", 0);
			l().startService(serviceIntent);
		}
		else {
			this.showState(this.adapter != null && this.recyclerView.getAdapter() != null
					? 2 : 0);
		}

		// If selectingRecipient is still set, updateView calls stopFetching, which undoes the
		// registration made above.
		this.updateView();
	}

	/**
	 * Resets every progress bar and both flags and re-enables pull-to-refresh; clearing
	 * connectionTimeout lets the next checkRateLimit pass.
	 */
	private void stopFetching() {
		this.loadingProgress.setVisibility(View.GONE);
		this.moreProgress.setVisibility(View.GONE);
		this.footerProgress.setVisibility(View.GONE);

		this.loading = false;
		this.connectionTimeout = false;

		this.swipeRefresh.setEnabled(true);
		this.swipeRefresh.setRefreshing(false);

		if (this.messageReceiver != null) {
			l().unregisterReceiver(this.messageReceiver);
			this.messageReceiver = null;
		}

		// The intent is kept here, unlike in saveAndStop, so a later stop still has it.
		if (serviceIntent != null) {
			l().stopService(this.serviceIntent);
		}
	}

	public static DirectMessageFragment newInstance(long accountId) {
		DirectMessageFragment fragment = new DirectMessageFragment();
		Bundle bundle = new Bundle();
		// Read back in onCreateView; a missing argument gives accountId 0.
		bundle.putLong("accountId", accountId);
		fragment.g(bundle);

		return fragment;
	}

	void handleError(int requestCode, Intent data) {
		// Checks three kinds of failure in order: a positive API errorCode, then a positive HTTP
		// statusCode, then neither, which counts as a network failure.
		if (data.getIntExtra("errorCode", -1) > 0) {
			//Twitter API error code
			if (data.getIntExtra("errorCode", -1) == 88) {
				// Stores the reset time so that checkRateLimit turns down requests until that
				// second has passed.
				this.rateLimitResetTime = data.getLongExtra("resetTimeInSeconds", 0L);
				String toastText = StringUtils.formatTimeUntil(l(), this.rateLimitResetTime);
				AppUtils.showSnackbar(this.coordinatorLayout, toastText);
			}
			else {
				AppUtils.showSnackbar(this.coordinatorLayout, data.getStringExtra("errorMessage"));
			}
		}
		else if (data.getIntExtra("statusCode", -1) > 0) {
			//HTTP error code
			AppUtils.showSnackbar(this.coordinatorLayout, data.getStringExtra("errorMessage"));
		}
		else {
			// Only this branch sets the timeout flag, and an absent extra counts as false.
			this.connectionTimeout = data.getBooleanExtra("connectionTimeout", false);
			AppUtils.showSnackbar(this.coordinatorLayout, a(2131165271));
		}

		// Only request codes 0 and 1 have any effect in finishLoad.
		this.finishLoad(requestCode);
	}

	/**
	 * Load codes are 0 for the first load, 2 to refresh from storage, 1 to load more and 3 for the
	 * footer; cases 1 and 3 use the adapter without a null check, so they need an earlier 0 or 2.
	 */
	void showState(int load) {
		switch (load) {
			case 0:
				if (this.adapter == null) {
					this.adapter = new TweetCursorAdapter(l(), TwitterDirectMessages.queryByAccount(accountId));
					this.adapter.setListener(this.activityCallbacks);
					this.adapter.setCompactMode(this.dataStore.getAvatarShape());
					this.recyclerView.setAdapter(adapter);
				}

				this.layoutManager.a(this.listPosition, this.listScrollY);
				this.loading = false;

				// Once this is set, startFetching shows stored rows instead of loading from the
				// network, even for an empty account.
				this.preferences.putBoolean("initialized", true).commit();

				loadingProgress.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (this.adapter == null) {
					this.adapter = new TweetCursorAdapter(l(), TwitterDirectMessages.queryByAccount(accountId));

					this.adapter.setListener(this.activityCallbacks);
					this.adapter.setCompactMode(this.dataStore.getAvatarShape());
					this.recyclerView.setAdapter(this.adapter);

					this.loadingProgress.setVisibility(View.GONE);
					this.recyclerView.setVisibility(View.VISIBLE);
				}

				// A fresh query is swapped in even when the adapter was just built, so refreshes
				// always show the latest stored rows.
				this.adapter.changeCursor(TwitterDirectMessages.queryByAccount(accountId));
				this.layoutManager.a(this.listPosition, this.listScrollY);

				this.preferences.putBoolean("initialized", true).commit();
				break;
			case 1:
				this.adapter.changeCursor(TwitterDirectMessages.queryByAccount(accountId));
				this.layoutManager.a(this.listPosition, this.listScrollY);
				this.loading = false;

				this.moreProgress.setVisibility(View.GONE);
				break;
			case 3:
				this.adapter.changeCursor(TwitterDirectMessages.queryByAccount(accountId));

				this.footerProgress.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		// Runs for every code, including unknown ones, so pull-to-refresh is never left spinning.
		this.swipeRefresh.setEnabled(true);
		this.swipeRefresh.setRefreshing(false);

		this.loaded = true;
	}

	/**
	 * Example: with a reset time of 1000 and a current time of 990, countingDown is true, so the
	 * remaining time is shown, finishLoad ends the progress and the result is false; with a reset
	 * time of 0 the request passes unless a timeout was recorded.
	 */
	boolean checkRateLimit(int requestCode) {
		boolean success = true;
		long currentTime = System.currentTimeMillis() / 1000L;
		boolean countingDown = this.rateLimitResetTime > currentTime;

		if (countingDown || this.connectionTimeout) {
			if (countingDown) {
				String toastText = StringUtils.formatTimeUntil(l(), this.rateLimitResetTime);
				AppUtils.showSnackbar(this.coordinatorLayout, toastText);
			}
			else {
				AppUtils.showSnackbar(this.coordinatorLayout, a(2131165271));
			}

			this.finishLoad(requestCode);
			success = false;
		}

		return success;
	}

	/**
	 * Only code 0 marks the fragment loaded; codes other than 0 and 1 change nothing.
	 */
	void finishLoad(int requestCode) {
		switch (requestCode) {
			case 0:
				this.loading = false;
				this.connectionTimeout = false;
				this.loaded = true;

				this.swipeRefresh.setEnabled(true);
				this.swipeRefresh.setRefreshing(false);

				this.loadingProgress.setVisibility(View.GONE);
				break;
			case 1:
				this.loading = false;
				this.connectionTimeout = false;

				this.swipeRefresh.setEnabled(true);
				this.swipeRefresh.setRefreshing(false);

				this.moreProgress.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	public void saveAndStop() {
		this.stopFetching();

		if (this.recyclerView != null) {
			this.recyclerView.c();
		}

		if (this.messageReceiver != null) {
			l().unregisterReceiver(this.messageReceiver);
			this.messageReceiver = null;
		}

		if (serviceIntent != null) {
			l().stopService(this.serviceIntent);
			serviceIntent = null;
		}

		//save list position
		this.preferences.putInt("listPosition", this.listPosition);
		// The single commit writes both values together.
		this.preferences.putInt("listScrollY", this.listScrollY).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2130968640, container, false);

		Bundle args = this.getArguments();
		if (args != null) {
			// The account id must be set before the per-account preferences below are opened.
			this.accountId = args.getLong("accountId", 0L);
		}

		if (savedInstanceState != null) {
			this.hidden = savedInstanceState.getBoolean("isFragmentHidden", false);
		}

		this.dataStore = new SettingsPrefs(l());
		this.preferences = new PrefsEditor(l(), "temp:" + this.accountId);
		this.preferences.setPrefix(DirectMessageFragment.class.getSimpleName());

		this.listPosition = this.preferences.getInt("listPosition", 0);
		this.listScrollY = this.preferences.getInt("listScrollY", 0);
		// A missing value gives -1, which never blocks a load.
		this.rateLimitResetTime = this.preferences.getLong("resetTimeInSeconds", -1L);

		this.d(true);

		toolbar = (Toolbar) view.findViewById(R.id.toolbar_default);
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

		toolbarHelper = new SearchBarController(l(), toolbar, view.findViewById(R.id.include_searchbar));

		this.loadingProgress = (ProgressBar) view.findViewById(R.id.first_progress_bar);
		this.moreProgress = (ProgressBar) view.findViewById(R.id.more_progress_bar);
		this.footerProgress = (ProgressBar) view.findViewById(R.id.footer_progress_bar);

		this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		this.layoutManager = new LinearLayoutManager(l());
		this.recyclerView.setLayoutManager(this.layoutManager);
		// The scroll listener gets this fragment, which implements BoundsListener, so
		// onBoundsChanged can record the scroll position.
		this.recyclerView.a(new EndlessScrollListener(this));

		this.coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.snackbar_coordinator);

		this.swipeRefresh = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		this.swipeRefresh.setOnChildScrollUpListener(new ScrollUpChecker(this));
		this.swipeRefresh.setOnRefreshListener(new RefreshListener(this));

		return view;
	}

	@Override
	public void onBoundsChanged(int position, int offset, int directionId, int eventType) {
		this.listPosition = position;
		this.listScrollY = offset;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Null when the host does not implement BundleResultListener; the adapter and
		// MessageActionListener both use this value.
		this.activityCallbacks = (context instanceof BundleResultListener ? (BundleResultListener) context : null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restores the hidden state recorded before the fragment was recreated.
		if (this.hidden) {
			this.n().a().b(this).b();
		}
	}

	@Override
	public boolean isChecked() {
		boolean toggled = false;

		if (this.selectingRecipient) {
			this.selectingRecipient = false;
			this.updateView();
			toggled = true;
		}

		return toggled;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Clicks are ignored until a first load has finished, and the method always returns false.
		if (this.loaded) {
			switch (item.getItemId()) {
				case R.id.overflow_compose:
					this.selectingRecipient = true;
					this.updateView();
					break;
			}
		}

		return false;
	}

	public void updateView() {
		this.recyclerView.c();
		AppUtils.hideKeyboard(l());
		this.toolbarHelper.reset();

		// Selection mode stops fetching and hands the toolbar to a user search bound to this
		// account, whose picks go to MessageActionListener.
		if (this.selectingRecipient) {
			this.stopFetching();

			Bundle bundle = new Bundle();
			bundle.putLong("accountId", this.accountId);

			toolbarHelper.setUserView(new MessageActionListener(this), bundle);
		}
		else {
			// The normal mode restores pull-to-refresh and the standard menu, title and navigation
			// icon.
			this.swipeRefresh.setEnabled(true);

			this.toolbar.a(2131689474);
			this.toolbar.setTitle(2131165242);
			this.toolbar.setNavigationIcon(2130903070);
		}
	}

	@Override
	public void onSelected(int loadState) {
		// The load state doubles as a request code for checkRateLimit; only state 2 triggers a
		// refresh from storage.
		if (this.checkRateLimit(loadState)) {
			switch (loadState) {
				case 2:
					this.showState(2);
					break;
				default:
					break;
			}
		}
	}

	public void startLoading() {
		this.startFetching();
	}

	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);

		// Hiding saves the position and stops, and showing starts again; the flag is stored last
		// for onSaveInstanceState.
		if (isHidden) {
			this.saveAndStop();
		}
		else {
			this.startLoading();
		}

		this.hidden = isHidden;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("isFragmentHidden", this.hidden);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (this.adapter != null) {
			// The adapter goes with the view, so a new view gets a new adapter.
			this.adapter.changeCursor(null);
			this.adapter = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hidden fragments are skipped because onHiddenChanged already stopped them, so there is
		// no second start or stop.
		if (!this.isHidden()) {
			this.startFetching();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (!this.isHidden()) {
			this.saveAndStop();
		}
	}
}
