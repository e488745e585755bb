/*
 * Shows the lists from TwitterUserSubscribed.getSubscriptionsCursor for one account through loader
 * 3072, and offers list creation from the toolbar. u() registers two receivers, builds the
 * TwitterListSelectorService intent, and either starts request 0 when hasNoSubscriptions is true
 * or starts the loader; v() undoes this through releaseResources. Service results arrive as
 * broadcasts to ListSelectorStateReceiver. resetTimeSeconds and connectionTimedOut carry
 * rate-limit and timeout state, which checkRateLimit uses to refuse a pull-to-refresh.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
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
import com.drabera.silfalite.adapter.UserListCursorAdapter;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.model.TwitterUserSubscribed;
import com.drabera.silfalite.object.Dialogs;
import com.drabera.silfalite.service.TwitterListSelectorService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;

public class TwitterListSelectorFragment extends CursorListFragment implements Toolbar.OnMenuItemClickListener {

	/**
	 * Both are -1 until read from the arguments in a(LayoutInflater, ...).
	 */
	private long accountId = -1;
    private long userId = -1;
    /**
     * Epoch seconds at which the rate limit resets, set from error code 88. A value of 0 means no
     * limit is known.
     */
    private long resetTimeSeconds = 0;

	/**
	 * Set from the service's timeout report in handleServiceError. resetLoadingState,
	 * finishLoading and a refused checkRateLimit clear it.
	 */
	private boolean connectionTimedOut;

	/**
	 * The context from a(Context) when it implements BundleResultListener, otherwise null. It is
	 * passed to the adapter and to the create-list dialog.
	 */
	private BundleResultListener selectorListener;
	private BroadcastReceiver listReceiver = null;
	private BroadcastReceiver userActionReceiver = null;

    /**
     * Rebuilt on each u(). ListRefreshListener reuses it for request 0, and releaseResources stops
     * the service and clears it.
     */
    Intent serviceIntent;

    private Toolbar toolbar;
    ProgressBar progressBar;
    private ProgressBar footerProgress;
    private CoordinatorLayout coordinatorLayout;
    GeneralSwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    private UserListCursorAdapter adapter;

    /**
     * loading is true while a request or the first load runs. loaded turns true in finishLoading
     * or showCursor and gates the menu.
     */
    boolean loading;
    boolean loaded;

    private BroadcastReceiver createListReceiver(){

        return new ListSelectorStateReceiver(this);

    }

    private BroadcastReceiver createUserActionReceiver(){

        return new UserActionReceiver(this);
    }

    private void setupToolbar(){

        toolbar.getMenu().clear();
        // The menu is cleared before toolbar.a(...) because setupToolbar runs on every u().
        toolbar.a(2131689473);
        toolbar.setNavigationIcon(2130903042);
        toolbar.setTitle(2131165248);
    }

    /**
     * Runs from v(). Each receiver is nulled after unregistering, since unregisterReceiver throws
     * for a receiver that is not registered.
     */
    private void releaseResources(){

        resetLoadingState();

        if (recyclerView != null){
            recyclerView.c();
        }

        if (listReceiver != null){

            l().unregisterReceiver(listReceiver);
            listReceiver = null;
        }

        if (userActionReceiver != null){

            l().unregisterReceiver(userActionReceiver);
            userActionReceiver = null;
        }

        if(serviceIntent != null){

            l().stopService(serviceIntent);
            serviceIntent = null;
        }
    }

    /**
     * Requires the views from a(LayoutInflater, ...). It unregisters only listReceiver, and it
     * stops the service but keeps serviceIntent.
     */
    private void resetLoadingState(){

        progressBar.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        loading = connectionTimedOut = false;
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);

        if (listReceiver != null) {

            l().unregisterReceiver(listReceiver);
            listReceiver = null;
        }

        if (serviceIntent != null){

            l().stopService(serviceIntent);
        }
    }

	/**
	 * Refuses when a reset time is still ahead or the last request timed out; the rate-limit
	 * message wins when both hold. Example: resetTimeSeconds 1000 and now 900 shows the time until
	 * 1000 and returns false. A refusal also runs finishLoading.
	 */
	final boolean checkRateLimit(){

        long currentTime = System.currentTimeMillis() / 1000;
        // Whole seconds are compared, so requests are allowed again once the current second
        // reaches resetTimeSeconds.
        boolean resetAvailable = resetTimeSeconds > currentTime;

        if (resetAvailable || connectionTimedOut){

            if (resetAvailable){

                AppUtils.showSnackbar(coordinatorLayout, StringUtils
                        .formatTimeUntil(l(), resetTimeSeconds));

            } else {

                AppUtils.showSnackbar(coordinatorLayout, a(2131165271));
            }

            finishLoading();
            return false;
        }

        return true;
    }

    public static TwitterListSelectorFragment newInstance(long accountId, long userId) {

        TwitterListSelectorFragment f = new TwitterListSelectorFragment();

        Bundle args = new Bundle();
        args.putLong("accountId", accountId);
        args.putLong("userId", userId);
        f.g(args);

        return f;
    }

    /**
     * Besides resetting the flags and views, this destroys loader 3072.
     */
    final void finishLoading(){

        loading = false;
        loaded = true;
        connectionTimedOut = false;
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        destroyLoader(3072);
    }

    void handleServiceError(Intent intent){


        // A positive errorCode is a service-reported error. A missing or non-positive code is
        // treated as a connection problem with the generic message.
        if (intent.getIntExtra("errorCode", -1) > 0){

            // 88: rate limit exceeded
            if (intent.getIntExtra("errorCode", -1) == 88){

                resetTimeSeconds = intent.getLongExtra("resetTimeInSeconds", 0);

                AppUtils.showSnackbar(coordinatorLayout, StringUtils
                        .formatTimeUntil(l(), resetTimeSeconds));

            } else {

                AppUtils.showSnackbar(coordinatorLayout, intent
                        .getStringExtra("errorMessage"));
            }

        } else {

            connectionTimedOut = intent.getBooleanExtra("connectionTimeout", false);
            AppUtils.showSnackbar(coordinatorLayout, a(2131165271));
        }

        // finishLoading clears connectionTimedOut, so the flag is saved and restored here. After a
        // timeout, the next pull is refused and clears the flag, and the pull after that goes
        // through.
        boolean timedOut = connectionTimedOut;
        finishLoading();
        connectionTimedOut = timedOut;
    }

    @Override
    public void clearCursor() {

        // adapter exists only after showCursor has run.
        adapter.changeCursor(null);
    }

    @Override
    public Cursor createCursor() {

        return TwitterUserSubscribed.getSubscriptionsCursor(accountId);
    }

    @Override
    public Uri getContentUri() {

        // The loader watches this uri, and restartLoader notifies it.
        return Uri.parse("content://silfa.scheme.twitter.lists:selector");
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(2130968632, container, false);
		Bundle args = getArguments();

		if (args != null){

			// Missing keys fall back to -1.
			accountId = args.getLong("accountId", -1);
			userId = args.getLong("userId", -1);
		}

        d(true);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        footerProgress = (ProgressBar) view.findViewById(R.id.footer_progress);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);

        layoutManager = new LinearLayoutManager(l());
        layoutManager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeRefresh.setOnChildScrollUpListener(new ListScrollUpChecker(this));
        swipeRefresh.setOnRefreshListener(new ListRefreshListener(this));

		return view;
	}

	@Override
	public void a(Context context) {
		super.a(context);
		selectorListener = (context instanceof BundleResultListener)
		                   ? (BundleResultListener) context : null;
	}

    @Override
    public void showCursor(Cursor cursor) {

        // A new adapter is built for each delivered cursor instead of swapping the cursor into the
        // old one.
        adapter = new UserListCursorAdapter(l(), cursor);
        adapter.setListener(selectorListener);
        adapter.setUserId(userId);

        progressBar.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(false);

        loading = false;
        loaded = true;
    }

	@Override
	public boolean onMenuItemClick(MenuItem item) {

        // Until the first load finishes, menu clicks are ignored. Every path returns false.
        if (!loaded){
            return false;
        }

		switch(item.getItemId()){

			case R.id.create_list:
				Dialogs.showCreateListDialog(l(), selectorListener);
				break;

		}

        return false;
	}

    @Override
    public void g() {
        super.g();
        // Loader 3072 is destroyed after super.g().
        destroyLoader(3072);
    }

	@Override
	public void u() {
		super.u();

        // Runs before registering, so a listReceiver left from an earlier call is unregistered
        // first.
        resetLoadingState();

        if (listReceiver == null){
            listReceiver = createListReceiver();
        }

        if (userActionReceiver == null){
            userActionReceiver = createUserActionReceiver();
        }

        l().registerReceiver(userActionReceiver,
                new IntentFilter("silfa:receiver:TWITTER_USER_ACTION"));

        l().registerReceiver(listReceiver,
                new IntentFilter("silfa:receiver:TwitterListSelectorFragment"));

        serviceIntent = new Intent(l(), TwitterListSelectorService.class);
        serviceIntent.putExtra("accountId", accountId);
        serviceIntent.putExtra("userId", accountId);

        setupToolbar();

		// With no stored subscriptions, the service fetches them and a later state 1 broadcast
		// restarts the loader. Otherwise the stored rows load at once.
		if (TwitterUserSubscribed.hasNoSubscriptions(accountId)){

            progressBar.setVisibility(View.VISIBLE);
            loading = true;
            serviceIntent.putExtra("request", 0);
            l().startService(serviceIntent);
			
		} else {
			
			initLoader(3072);
		}
	}

	@Override
	public void v() {
		super.v();
        // Receivers and the service are released after super.v().
        releaseResources();
	}
}
