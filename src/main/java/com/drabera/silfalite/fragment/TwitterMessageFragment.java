/*
 * Shows the stored messages between accountId and userId in a RecyclerView and sends text or a
 * messageId to TwitterActionService. Loads are started through TwitterMessageService. a() builds
 * the views and reads the two ids from the arguments; u() registers three broadcast receivers and
 * builds serviceIntent; v() unregisters them and stops that service. The receiver and listener
 * classes in this package call back into the package-visible fields and methods, chiefly
 * onLoadFinished, resetLoadingState and handleError. Each reload re-runs
 * TwitterMessage.queryChatMessages and swaps the adapter's cursor.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.adapter.MessageActionListener;
import com.drabera.silfalite.adapter.TwitterMessageAdapter;
import com.drabera.silfalite.listener.BoundsListener;
import com.drabera.silfalite.model.TwitterMessage;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.object.EndlessScrollListener;
import com.drabera.silfalite.service.TwitterActionService;
import com.drabera.silfalite.service.TwitterMessageService;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.widget.GeneralSwipeRefreshLayout;
import com.drabera.silfalite.widget.TwitterTweetEditText;

/**
 * Serves as the toolbar menu handler, which never consumes an item, and as the click handler for
 * the send and refresh buttons. It also acts as MessageActionListener for the adapter and as
 * BoundsListener for scroll offsets.
 */
public class TwitterMessageFragment extends Fragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener,
        MessageActionListener, BoundsListener {
    /**
     * Both stay -1 until a() reads them from the arguments that newInstance stores; the queries
     * and intents below read them.
     */
    long userId = -1, accountId = -1;
    private SettingsPrefs accountPrefs;
    /**
     * loadingOlder is shared with NewerRefreshListener. loadingNewer and loadingOlder each block a
     * second load of their request code until onLoadFinished or resetLoadingState clears them.
     */
    boolean loadingOlder;
    private boolean loadingNewer, connectionTimedOut;
    /**
     * Set from the left and top passed to onBoundsChanged, and handed to layoutManager.a after a
     * request-1 reload.
     */
    private int scrollX, scrollY;
    /**
     * Epoch seconds from an error-88 broadcast; the default 0 is never after the current time, so
     * no rate limit applies until one is recorded.
     */
    private long rateLimitResetSeconds = 0;

    /**
     * Built in u() and reused for every TwitterMessageService start, so loadMessages and
     * NewerRefreshListener need u() to have run; only the request extra changes between starts.
     */
    Intent serviceIntent;
    InputMethodManager inputMethodManager;
    BroadcastReceiver userStreamReceiver = null;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CoordinatorLayout coordinatorLayout;
    GeneralSwipeRefreshLayout refreshLayout;
    private ProgressBar initialProgress;
    ProgressBar olderProgress;
    private ProgressBar newerProgress;
    TextView statusText;
    TwitterTweetEditText tweetInput;

    private BroadcastReceiver messageReceiver = null;
    private BroadcastReceiver actionReceiver = null;
    /**
     * Read directly by ActionReceiver and UserStreamReceiver, which swap in a fresh cursor when it
     * is non-null.
     */
    TwitterMessageAdapter messageAdapter;

    /**
     * Stores both ids in a Bundle handed to g(args); a() reads them back.
     */
    public static TwitterMessageFragment newInstance(long accountId, long userId) {
        TwitterMessageFragment messageFragment = new TwitterMessageFragment();
        Bundle args = new Bundle();

        args.putLong("accountId", accountId);
        args.putLong("userId", userId);
        messageFragment.g(args);

        return messageFragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_twitter_message, container, false);
        Bundle args = this.getArguments();

        // Without arguments both ids keep -1.
        if (args != null) {
            accountId = args.getLong("accountId", -1);
            userId = args.getLong("userId", -1);
        }

        TwitterUser messagingUser = TwitterUser.findByAccountAndUser(accountId, userId);
        accountPrefs = new SettingsPrefs(l(), accountId);
        inputMethodManager = (InputMethodManager) l().getSystemService(Context.INPUT_METHOD_SERVICE);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);

        // No matching user leaves the toolbar without a title or subtitle.
        if (messagingUser != null) {
            toolbar.setTitle(messagingUser.name);
            toolbar.setSubtitle("@" + messagingUser.screenName);
        }
        toolbar.setNavigationIcon(R.drawable.ic_navigation_arrow_back);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));
        v.findViewById(R.id.button_send).setOnClickListener(this);
        ImageButton refreshButton = (ImageButton) v.findViewById(R.id.button_refresh);

        // The refresh button is made visible and clickable only when the account's stream is not
        // open, and onClick checks this again.
        if (!accountPrefs.isStreamOpen()) {
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(this);
        }

        tweetInput = (TwitterTweetEditText) v.findViewById(R.id.tweet_content);
        tweetInput.setAccountId(accountId);
        tweetInput.setOnFocusChangeListener(new FocusShowKeyboardListener(this));
        statusText = (TextView) v.findViewById(R.id.status_view);

        initialProgress = (ProgressBar) v.findViewById(R.id.progress);
        olderProgress = (ProgressBar) v.findViewById(R.id.progress_older);
        newerProgress = (ProgressBar) v.findViewById(R.id.progress_newer);
        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinator_layout);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(l());
        layoutManager.b(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(new EndlessScrollListener(this));

        refreshLayout = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new NewerRefreshListener(this));

        return v;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send:
                String tweetText = tweetInput.getText().toString();

                // Empty text sends nothing. Otherwise statusText stays visible until a method-3
                // broadcast reaches ActionReceiver, which hides it and clears the input.
                if (!StringUtils.isStringEmpty(tweetText)) {
                    statusText.setVisibility(View.VISIBLE);
                    Intent sendMessage = new Intent(l(), TwitterActionService.class);
                    sendMessage.putExtra("accountId", accountId);
                    sendMessage.putExtra("userId", userId);
                    sendMessage.putExtra("text", tweetText);
                    sendMessage.putExtra("method", 3);
                    sendMessage.putExtra("request", 9);
                    l().startService(sendMessage);
                }
                break;
            case R.id.button_refresh:
                if (!accountPrefs.isStreamOpen() && !loadingNewer) {
                    statusText.setVisibility(View.VISIBLE);
                    loadMessages(1);
                }
                break;
        }
    }

    @Override
    public void onMessageAction(Bundle args) {
        Intent destroyMessage = new Intent(l(), TwitterActionService.class);
        destroyMessage.putExtra("accountId", accountId);
        destroyMessage.putExtra("userId", userId);
        // A Bundle without messageId sends -1.
        destroyMessage.putExtra("messageId", args.getLong("messageId", -1));
        destroyMessage.putExtra("method", 1);
        destroyMessage.putExtra("request", 9);
        l().startService(destroyMessage);
    }

    /**
     * Starts a request-1 or request-3 load on serviceIntent once checkRateLimit passes. A failed
     * check has already reset that request's state, other codes do nothing, and a load of the same
     * code already in flight is not started twice.
     */
    public void loadMessages(int requestCode) {
        if (checkRateLimit(requestCode)) {
            switch (requestCode) {
                case 1:
                    if (!loadingNewer) {
                        loadingNewer = true;
                        serviceIntent.putExtra("request", 1);
                        l().startService(serviceIntent);
                    }
                    break;
                case 3:
                    if (!loadingOlder) {
                        // Swipe refresh stays off while the request-3 load runs; onLoadFinished or
                        // resetLoadingState turns it back on.
                        refreshLayout.setEnabled(false);
                        refreshLayout.setRefreshing(false);
                        olderProgress.setVisibility(View.VISIBLE);
                        loadingOlder = true;
                        serviceIntent.putExtra("request", 3);
                        l().startService(serviceIntent);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBoundsChanged(int left, int top, int newScrollX, int newScrollY) {
        scrollX = left;
        scrollY = top;
    }

    /**
     * Pairs with v(). It registers the three receivers, creating any that v() cleared, rebuilds
     * serviceIntent with accountId, and builds the adapter only when none exists or the
     * RecyclerView reports none. It uses the views and ids set in a(), so a() must have run first.
     */
    @Override
    public void u() {
        super.u();

        statusText.setVisibility(View.GONE);
        tweetInput.setText("");
        tweetInput.requestFocus();

        if (messageReceiver == null) {
            messageReceiver = createMessageReceiver();
        }

        if (userStreamReceiver == null) {
            userStreamReceiver = createUserStreamReceiver();
        }

        if (actionReceiver == null) {
            actionReceiver = createActionReceiver();
        }

        l().registerReceiver(messageReceiver, new IntentFilter("silfa:receiver:TwitterMessageFragment"));
        l().registerReceiver(userStreamReceiver, new IntentFilter("silfa:receiver:TwitterUserStreamService:streaming"));
        l().registerReceiver(actionReceiver, new IntentFilter("silfa:receiver:TWITTER_USER_ACTION"));
        serviceIntent = new Intent(l(), TwitterMessageService.class);
        serviceIntent.putExtra("accountId", accountId);

        if (messageAdapter == null || recyclerView.getAdapter() == null) {
            messageAdapter = new TwitterMessageAdapter(l(), TwitterMessage.queryChatMessages(accountId, userId), this);
            recyclerView.setAdapter(messageAdapter);
        }

        initialProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        inputMethodManager.showSoftInput(tweetInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Undoes u(): each receiver is unregistered and nulled so the next u() builds a new one, and
     * the service started with serviceIntent is stopped.
     */
    @Override
    public void v() {
        super.v();

        statusText.setVisibility(View.GONE);

        if (messageReceiver != null) {
            l().unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }

        if (userStreamReceiver != null) {
            l().unregisterReceiver(userStreamReceiver);
            userStreamReceiver = null;
        }

        if (actionReceiver != null) {
            l().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        if (serviceIntent != null) {
            l().stopService(serviceIntent);
        }
    }

    /**
     * Releases the adapter's cursor while the adapter object itself stays in messageAdapter.
     */
    @Override
    public void g() {
        super.g();

        if (messageAdapter != null) {
            messageAdapter.changeCursor(null);
        }
    }

    private BroadcastReceiver createMessageReceiver() {
        return new MessageReceiver(this);
    }

    private BroadcastReceiver createActionReceiver() {
        return new ActionReceiver(this);
    }

    BroadcastReceiver createUserStreamReceiver() {
        return new UserStreamReceiver(this);
    }

    /**
     * MessageReceiver calls this for state 1. It requeries messages into the adapter, clears the
     * matching loading flag and progress view, and re-enables swipe refresh for any code, even an
     * unknown one.
     */
    void onLoadFinished(int requestCode) {
        switch (requestCode) {
            case 1:
                if (messageAdapter != null) {
                    messageAdapter.changeCursor(TwitterMessage.queryChatMessages(accountId, userId));
                    layoutManager.a(scrollX, scrollY);
                }

                loadingNewer = false;
                statusText.setVisibility(View.GONE);
                break;

            case 3:
                if (messageAdapter != null) {
                    Cursor messages = TwitterMessage.queryChatMessages(accountId, userId);
                    messageAdapter.changeCursor(messages);
                    layoutManager.e(messages.getCount());
                }

                loadingOlder = false;
                olderProgress.setVisibility(View.GONE);
                break;
        }

        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    /**
     * For request 1 or 3 this clears the in-flight flag, connectionTimedOut and the progress view,
     * and request 1 also empties tweetInput. Any other code, such as the -1 from ActionReceiver,
     * changes nothing.
     */
    void resetLoadingState(int requestCode) {
        switch (requestCode) {
            case 1:
                loadingNewer = false;
                connectionTimedOut = false;
                tweetInput.setText("");
                statusText.setVisibility(View.GONE);
                newerProgress.setVisibility(View.GONE);
                break;

            case 3:
                loadingOlder = false;
                connectionTimedOut = false;
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshing(false);
                olderProgress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Chooses the snackbar text from errorCode first, then statusCode, then connection timeout,
     * and always ends in resetLoadingState. Example: errorCode 88 with resetTimeInSeconds 5000
     * stores 5000, so checkRateLimit refuses while the clock reads below 5000 seconds.
     */
    void handleError(int requestCode, Intent intent) {
        if (intent.getIntExtra("errorCode", -1) > 0) {
            // 88: rate limit exceeded, remember when it resets
            if (intent.getIntExtra("errorCode", -1) == 88) {
                rateLimitResetSeconds = intent.getLongExtra("resetTimeInSeconds", 0);
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), rateLimitResetSeconds));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));
            }
        } else if (intent.getIntExtra("statusCode", -1) > 0) {
            AppUtils.showSnackbar(coordinatorLayout, intent.getStringExtra("errorMessage"));
        } else {
            // For codes 1 and 3 the resetLoadingState call below clears this flag at once. It
            // stays set only for other codes, such as -1 from ActionReceiver, until the next
            // checkRateLimit for 1 or 3.
            connectionTimedOut = intent.getBooleanExtra("connectionTimeout", false);
            AppUtils.showSnackbar(coordinatorLayout, a(R.string.error_connection_timeout));
        }

        resetLoadingState(requestCode);
    }

    /**
     * Returns true when a load may start. If the stored reset time lies ahead or
     * connectionTimedOut is set, it shows a snackbar, resets that request's state and returns
     * false; the rate-limit message wins when both hold.
     */
    boolean checkRateLimit(int requestCode) {
        boolean rateLimit = true;
        // Integer division truncates to whole seconds: 4999999 ms gives 4999, which is below a
        // stored reset of 5000, so loads are refused.
        long currentSeconds = System.currentTimeMillis() / 1000;
        boolean rateLimitExceeded = rateLimitResetSeconds > currentSeconds;

        if (rateLimitExceeded || connectionTimedOut) {
            if (rateLimitExceeded) {
                AppUtils.showSnackbar(coordinatorLayout, StringUtils.formatTimeUntil(l(), rateLimitResetSeconds));
            } else {
                AppUtils.showSnackbar(coordinatorLayout, a(R.string.error_connection_timeout));
            }

            resetLoadingState(requestCode);
            rateLimit = false;
        }

        return rateLimit;
    }

}
