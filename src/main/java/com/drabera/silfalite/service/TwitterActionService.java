/*
 * Runs one write action against the Twitter API per intent and then brings the local model tables
 * in line with the result. Intents are queued by IntentService and handled one at a time on its
 * worker thread. For each intent, onHandleIntent builds a twitter4j client from the app's consumer
 * key and secret plus the token stored for the account, picks the action from the integer
 * "request" extra, and calls the API. It then updates or deletes cached rows and sends one of two
 * broadcasts so listeners can refresh. API errors go either to a toast, posted to the main thread
 * through handler, or into the broadcast's extras. The stopped flag, set in onDestroy, blocks
 * broadcasts once the service has been destroyed.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterBlockList;
import com.drabera.silfalite.model.TwitterDirectMessages;
import com.drabera.silfalite.model.TwitterHomeTimeline;
import com.drabera.silfalite.model.TwitterList;
import com.drabera.silfalite.model.TwitterMemberList;
import com.drabera.silfalite.model.TwitterMention;
import com.drabera.silfalite.model.TwitterMessage;
import com.drabera.silfalite.model.TwitterSearchHistory;
import com.drabera.silfalite.model.TwitterStatus;
import com.drabera.silfalite.model.TwitterSubscribed;
import com.drabera.silfalite.model.TwitterSubscriberList;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.model.TwitterUserFavorites;
import com.drabera.silfalite.model.TwitterUserFollowing;
import com.drabera.silfalite.model.TwitterUserSubscribed;
import com.drabera.silfalite.model.TwitterUserTimeline;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.DirectMessage;
import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.UserList;
import twitter4j.auth.AccessToken;

public class TwitterActionService extends IntentService {

    public TwitterActionService() {
        super("TwitterActionService");
    }

    /**
     * Written by onDestroy on the main thread and read by the worker thread, so every access goes
     * through lock. Once set to true, nothing in this class resets it.
     */
    private boolean stopped;
    private final Object lock = new Object();
    /**
     * Built when the service object is constructed, which Android does on the main thread. The
     * handler is therefore bound to the main looper, and the worker thread uses it to pass
     * messages to the UI thread.
     */
    private Handler handler = new Handler();

    private void requestStop() {
        synchronized (lock) {
            stopped = true;
        }
    }

    /**
     * resetTime is in epoch seconds, so the clock is divided by 1000 before comparing. Example:
     * now = 10000 s and resetTime = 10600 s shows the time until reset; resetTime = 9900 s is
     * already past and shows nothing.
     */
    private void showRateLimitReset(long resetTime) {
        if (resetTime > System.currentTimeMillis() / 1000)
            showToast(StringUtils.formatTimeUntil(this, resetTime));
    }

    /**
     * The worker thread never shows UI itself; it posts a ToastRunnable to the main-thread handler
     * instead. A null message is dropped.
     */
    private void showToast(final String message) {
        if (handler != null && message != null)
            handler.post(new ToastRunnable(this, message));
    }

    /**
     * Shared error path for most actions. A rate-limit error shows only the time until the limit
     * resets. Any other error shows the server's message, or a fixed fallback text when the
     * exception carries none.
     */
    private void handleError(TwitterException e) {
        if (e.getErrorCode() == 88) { // rate limit exceeded
            try {
                if (e.getRateLimitStatus() != null) {
                    // The rate-limit status object is turned into JSON, and its resetTimeInSeconds
                    // key is read from that. If the key is missing, the JSONException is printed
                    // and no toast appears.
                    final JSONObject json = new JSONObject(e.getRateLimitStatus());
                    DebugLog.logJson(json);
                    showRateLimitReset(json.getLong("resetTimeInSeconds"));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            final String errorMessage = e.getErrorMessage();
            showToast(errorMessage == null ? "error! please try again later" : errorMessage);
        }
    }

    private boolean isStopped() {
        synchronized (lock) {
            return stopped;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set after IntentService has shut down its looper, but an intent already
        // running on the worker thread may still be finishing. Its later isStopped checks then
        // skip the broadcast.
        requestStop();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent can be null, and both extras are required. Without them the intent is dropped
        // silently and no broadcast is sent.
        if (intent != null && intent.hasExtra("request") && intent.hasExtra("accountId")) {
            // Both broadcast intents are built up front. Each request case picks one, adds its own
            // extras, and sends it.
            final Intent twitterTweetAction = new Intent("silfa:receiver:TWITTER_TWEET_ACTION");
            final Intent twitterUserAction = new Intent("silfa:receiver:TWITTER_USER_ACTION");
            // -1 matches no case, and TwitterAccount.findByUserId(-1) is simply looked up like any
            // other id.
            final int request = intent.getIntExtra("request", -1);
            final long accountId = intent.getLongExtra("accountId", -1);

            try {
                // The exception is only a way to jump to the empty catch at the end, so the whole
                // intent is skipped once stop is requested.
                if (isStopped()) throw new InterruptedException();
                final SettingsPrefs settings = new SettingsPrefs(this);
                // If no account row is stored for this id, no API call is made and no broadcast is
                // sent.
                final TwitterAccount account = TwitterAccount.findByUserId(accountId);
                if (account != null) {
                    // A new session is built for each intent, using the account's own token and
                    // secret, so the actions of different accounts never share a client.
                    final TwitterSession session = new TwitterSession(settings.getConsumerKey(), settings.getConsumerSecret(), settings.getSessionOptions());
                    session.setAccessToken(new AccessToken(account.token, account.secret));
                    final Twitter twitter = session.getTwitter();
                    // There is no default branch, so an unknown request code does nothing and
                    // sends no broadcast.
                    switch (request) {
                        // Deletes one of the account's own tweets; method 1 is the only method
                        // handled. The remote delete comes first, so if it fails, the cached
                        // copies stay.
                        case 2:
                            if (intent.hasExtra("method") && intent.hasExtra("statusId")) {
                                final long statusId = intent.getLongExtra("statusId", -1L);
                                try {
                                    switch (intent.getIntExtra("method", -1)) {
                                        case 1:
                                            twitter.destroyStatus(statusId);
                                            TwitterHomeTimeline.deleteByAccountAndStatus(accountId, statusId);
                                            TwitterUserTimeline.deleteTimeline(accountId, accountId, statusId);
                                            TwitterStatus.deleteByAccountAndStatus(accountId, statusId);
                                            break;
                                    }
                                } catch (TwitterException e) {
                                    e.printStackTrace();
                                    // When the API reports the tweet as missing, the local copies
                                    // are removed anyway, mentions included, so the cache matches
                                    // the server.
                                    if (e.getErrorCode() == 144) { // if the tweet not exist
                                        TwitterHomeTimeline.deleteByAccountAndStatus(accountId, statusId);
                                        TwitterUserTimeline.deleteTimeline(accountId, accountId, statusId);
                                        TwitterMention.deleteByAccountAndStatus(accountId, statusId);
                                        TwitterStatus.deleteByAccountAndStatus(accountId, statusId);
                                    } else {
                                        handleError(e);
                                    }
                                }
                                // The method is echoed back so the receiver knows which action
                                // finished. The broadcast below is sent even when the required
                                // extras were missing, just without this extra.
                                twitterTweetAction.putExtra("method", intent.getIntExtra("method", -1));
                            }
                            if (!isStopped())
                                sendBroadcast(twitterTweetAction);
                            break;
                        // Retweet toggle. isRetweeted is the state the caller currently shows:
                        // false means retweet now, true means undo.
                        case 3:
                            if (intent.hasExtra("statusId")) {
                                final long statusId = intent.getLongExtra("statusId", -1);
                                final boolean isRetweeted = intent.getBooleanExtra("isRetweeted", false);
                                // The cached status row is required. Without it no API call is
                                // made, but the broadcast is still sent.
                                final TwitterStatus status = TwitterStatus.getByUniqueId(accountId, statusId);
                                if (status != null) {
                                    try {
                                        if (!isRetweeted) {
                                            // The retweet returned by the API is stored in the
                                            // account's own user timeline.
                                            TwitterStore.saveUserTimeline(twitter.retweetStatus(statusId), accountId, accountId);
                                        } else {
                                            // Undoing a retweet has to delete the retweet itself,
                                            // not the original. The id of the current user's
                                            // retweet is fetched first, and that id is deleted and
                                            // removed from the home timeline. The user timeline is
                                            // cleaned by the original status id.
                                            final long userRetweetId = twitter.showStatus(statusId).getCurrentUserRetweetId();
                                            twitter.destroyStatus(userRetweetId);
                                            TwitterHomeTimeline.deleteByAccountAndStatus(accountId, userRetweetId);
                                            TwitterUserTimeline.deleteTimeline(accountId, accountId, statusId);
                                        }
                                        // The flag is flipped only after the API call succeeds.
                                        // Example: isRetweeted = false gives 1.
                                        status.isRetweeted = !isRetweeted ? 1 : 0;
                                    } catch (TwitterException e) {
                                        e.printStackTrace();
                                        // For error code 139 the flag is still flipped to the new
                                        // state. The error is also passed to handleError, as it is
                                        // for every other code.
                                        if (e.getErrorCode() == 139) {
                                            status.isRetweeted = !isRetweeted ? 1 : 0;
                                        }
                                        handleError(e);
                                    }
                                    // The row is saved whether or not the call succeeded, keeping
                                    // whatever flag value it ended with.
                                    status.save();
                                }
                                if (!isStopped())
                                    sendBroadcast(twitterTweetAction);
                            }
                            break;
                        // Favorite toggle. It follows the same pattern as the retweet case, but
                        // here the broadcast goes out even without statusId.
                        case 4:
                            if (intent.hasExtra("statusId")) {
                                // When the action was started from a stream notification, that
                                // notification is cancelled. The tag is per account, and the
                                // notifyNumber extra is the notification id.
                                if (intent.hasExtra("notifyNumber"))
                                    NotificationManagerCompat.from(this).cancel("silfa:intent:twitter:stream:notification:" + accountId, intent.getIntExtra("notifyNumber", -1));

                                final long statusId = intent.getLongExtra("statusId", -1);
                                final boolean isFavorite = intent.getBooleanExtra("isFavorite", false);
                                final TwitterStatus status = TwitterStatus.getByUniqueId(accountId, statusId);
                                if (status != null) {
                                    try {
                                        if (!isFavorite) {
                                            // The status returned by the API is stored in the
                                            // account's own favorites list. Unfavoriting removes
                                            // that row after the remote call succeeds.
                                            TwitterStore.saveUserFavorite(twitter.createFavorite(statusId), accountId, accountId);
                                        } else {
                                            twitter.destroyFavorite(statusId);
                                            TwitterUserFavorites.deleteFavorite(accountId, accountId, statusId);
                                        }
                                        status.isFavorited = !isFavorite ? 1 : 0;
                                    } catch (TwitterException e) {
                                        e.printStackTrace();
                                        if (e.getErrorCode() == 139) {
                                            status.isFavorited = !isFavorite ? 1 : 0;
                                        }
                                        handleError(e);
                                    }
                                    status.save();
                                }
                            }
                            if (!isStopped())
                                sendBroadcast(twitterTweetAction);
                            break;
                        // Follow toggle, which needs the user already cached for this account.
                        // Following sets both following and wantRetweets to 1, unfollowing sets
                        // both to 0, and an API failure leaves both flags as they were.
                        case 5:
                            if (intent.hasExtra("userId")) {
                                final long userId = intent.getLongExtra("userId", -1);
                                final boolean isFollowing = intent.getBooleanExtra("isFollowing", false);

                                final TwitterUser user = TwitterUser.findByAccountAndUser(accountId, userId);
                                if (user != null) {
                                    try {
                                        if (!isFollowing) {
                                            final User user_ = twitter.createFriendship(userId);
                                            // The followed user is added to the account's
                                            // following list only when the returned user is not
                                            // protected.
                                            if (!user_.isProtected())
                                                TwitterStore.saveUserFollowing(user_, accountId, accountId);
                                        } else {
                                            twitter.destroyFriendship(userId);
                                            TwitterUserFollowing.deleteFollowing(accountId, accountId, userId);
                                        }
                                        user.following = !isFollowing ? 1 : 0;
                                        user.wantRetweets = !isFollowing ? 1 : 0;
                                    } catch (TwitterException e) {
                                        e.printStackTrace();
                                        handleError(e);
                                    }
                                    user.save();
                                }
                            }
                            if (!isStopped())
                                sendBroadcast(twitterUserAction);
                            break;
                        // Mute toggle. The user is addressed by userId when it is greater than 0,
                        // and otherwise by screenName.
                        case 6:
                            if (intent.hasExtra("userId") || intent.hasExtra("screenName")) {
                                final long userId = intent.getLongExtra("userId", -1);
                                final String screenName = intent.getStringExtra("screenName");
                                final boolean isMuted = intent.getBooleanExtra("isMuted", false);

                                TwitterUser user = userId > 0 ? TwitterUser.findByAccountAndUser(accountId, userId) : TwitterUser.findByScreenName(accountId, screenName);
                                try {
                                    // The user returned by the mute call replaces the cached row,
                                    // and the new muted state is then written onto that row.
                                    user = TwitterStore.saveUser(userId > 0 ? (!isMuted ? twitter.createMute(userId) : twitter.destroyMute(userId)) : (!isMuted ? twitter.createMute(screenName) : twitter.destroyMute(screenName)), accountId);
                                    user.muted = !isMuted ? 1 : 0;
                                    user.save();
                                } catch (TwitterException e) {
                                    e.printStackTrace();
                                    // On failure no toast is shown. If a cached row exists, its
                                    // muted flag is still flipped and saved, so the local state
                                    // changes even when the server call failed.
                                    if (user != null) {
                                        user.muted = !isMuted ? 1 : 0;
                                        user.save();
                                    }
                                }
                            }
                            if (!isStopped())
                                sendBroadcast(twitterUserAction);
                            break;
                        // Block toggle, which needs the cached user row. When blocking, the user
                        // returned by the API is stored through saveBlockedUser, and that row gets
                        // following and wantRetweets cleared. When unblocking, the row is removed
                        // from the block list.
                        case 7:
                            if (intent.hasExtra("userId")) {
                                final long userId = intent.getLongExtra("userId", -1);
                                final boolean isBlocked = intent.getBooleanExtra("isBlocked", false);

                                final TwitterUser user = TwitterUser.findByAccountAndUser(accountId, userId);
                                if (user != null) {
                                    try {
                                        if (!isBlocked) {
                                            final TwitterUser blockedUser = TwitterStore.saveBlockedUser(twitter.createBlock(userId), accountId);
                                            blockedUser.following = 0;
                                            blockedUser.wantRetweets = 0;
                                            blockedUser.save();
                                        } else {
                                            twitter.destroyBlock(userId);
                                            TwitterBlockList.removeBlock(accountId, userId);
                                        }
                                        // The blocked flag is flipped only after success, and the
                                        // cached row is saved either way.
                                        user.blocked = !isBlocked ? 1 : 0;
                                    } catch (TwitterException e) {
                                        e.printStackTrace();
                                        handleError(e);
                                    }
                                    user.save();
                                }
                            }
                            if (!isStopped())
                                sendBroadcast(twitterUserAction);
                            break;
                        // Toggles whether retweets from this user appear for the account. It looks
                        // the user up locally the same way the mute case does.
                        case 8:
                            if (intent.hasExtra("userId") || intent.hasExtra("screenName")) {
                                final long userId = intent.getLongExtra("userId", -1);
                                final String screenName = intent.getStringExtra("screenName");
                                final boolean isWantRetweets = intent.getBooleanExtra("isWantRetweets", false);

                                TwitterUser user = userId > 0 ? TwitterUser.findByAccountAndUser(accountId, userId) : TwitterUser.findByScreenName(accountId, screenName);

                                try {
                                    // If the user is not cached, it is fetched from the API and
                                    // saved first, so the friendship update always has a screen
                                    // name to work with.
                                    if (userId > 0) {
                                        if (user == null)
                                            user = TwitterStore.saveUser(twitter.showUser(userId), accountId);
                                    } else if (screenName != null) {
                                        if (user == null)
                                            user = TwitterStore.saveUser(twitter.showUser(screenName), accountId);
                                    }
                                    if (user != null) {
                                        // The user's current notification setting is passed back
                                        // unchanged, and only the retweets setting is switched.
                                        // isWantRetweets = true sends retweets = false.
                                        twitter.updateFriendship(user.screenName, user.notification == 1, !isWantRetweets);
                                        user.wantRetweets = !isWantRetweets ? 1 : 0;
                                        user.save();
                                    }
                                } catch (TwitterException e) {
                                    e.printStackTrace();
                                    // Failures are not reported. Any cached row still gets the new
                                    // wantRetweets value.
                                    if (user != null) {
                                        user.wantRetweets = !isWantRetweets ? 1 : 0;
                                        user.save();
                                    }
                                }
                            }
                            if (!isStopped())
                                sendBroadcast(twitterUserAction);
                            break;
                        // Direct messages: method 1 deletes a message and method 3 sends one. The
                        // broadcast's "state" extra is 1 on success and -1 on an API error. It is
                        // absent when nothing was attempted, for example when messageId is not
                        // greater than 0.
                        case 9:
                            if (intent.hasExtra("method") && intent.hasExtra("userId")) {
                                final int method = intent.getIntExtra("method", -1);
                                twitterUserAction.putExtra("method", method);
                                try {
                                    switch (method) {
                                        case 1:
                                            if (intent.hasExtra("messageId")) {
                                                final long userId = intent.getLongExtra("userId", -1);
                                                final long messageId = intent.getLongExtra("messageId", -1);
                                                if (messageId > 0) {
                                                    twitter.destroyDirectMessage(messageId);

                                                    // The local message is removed only after the remote
                                                    // delete succeeds.
                                                    TwitterMessage.deleteByAccountAndMessage(accountId, messageId);

                                                    // The conversation row is then pointed at the newest
                                                    // remaining message in the chat. If the chat has no
                                                    // messages left, the conversation row is deleted.
                                                    final TwitterDirectMessages directMessages = TwitterDirectMessages.findByAccountAndUser(accountId, userId);
                                                    final TwitterMessage lastMessage = TwitterMessage.findLatestByChat(accountId, userId);
                                                    if (directMessages != null) {
                                                        if (lastMessage != null) {
                                                            directMessages.messageUniqueId = lastMessage.uniqueId;
                                                            directMessages.save();
                                                        } else {
                                                            TwitterDirectMessages.deleteByAccountAndUser(accountId, userId);
                                                        }
                                                    }
                                                    twitterUserAction.putExtra("state", 1);
                                                }
                                            }
                                            break;
                                        case 3:
                                            if (intent.hasExtra("text")) {
                                                final long userId = intent.getLongExtra("userId", -1);
                                                final String text = intent.getStringExtra("text");
                                                if (userId > 0) {
                                                    // The sent message is stored both as the
                                                    // conversation's latest entry and as a message row.
                                                    final DirectMessage directMessage = twitter.sendDirectMessage(userId, text);
                                                    TwitterStore.saveDirectMessages(directMessage, accountId, 1);
                                                    TwitterStore.saveMessage(directMessage, accountId, 1);
                                                    twitterUserAction.putExtra("state", 1);
                                                }
                                            }
                                            break;
                                    }
                                } catch (TwitterException e) {
                                    e.printStackTrace();
                                    twitterUserAction.putExtra("statusCode", e.getStatusCode());
                                    twitterUserAction.putExtra("errorCode", e.getErrorCode());
                                    twitterUserAction.putExtra("errorMessage", e.getErrorMessage());
                                    // With a rate-limit status, the reset time in epoch seconds is
                                    // passed along. Without one, the error is flagged to the
                                    // receiver as a connection timeout.
                                    if (e.getRateLimitStatus() != null) {
                                        try {
                                            final JSONObject json = new JSONObject(e.getRateLimitStatus());
                                            DebugLog.logJson(json);
                                            twitterUserAction.putExtra("resetTimeInSeconds", json.getLong("resetTimeInSeconds"));
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                    } else {
                                        twitterUserAction.putExtra("connectionTimeout", true);
                                    }
                                    twitterUserAction.putExtra("state", -1);
                                }
                            }
                            if (!isStopped())
                                sendBroadcast(twitterUserAction);
                            break;
                        // Saved searches. A searchId greater than 0 deletes that search. Otherwise
                        // the keyword extra creates a new one, so a create request still has to
                        // carry a searchId extra of 0 or less.
                        case 11:
                            if (intent.hasExtra("searchId")) {
                                final long searchId = intent.getLongExtra("searchId", -1);
                                if (searchId > 0) {
                                    try {
                                        twitter.destroySavedSearch(searchId);
                                        TwitterSearchHistory.deleteBySearchId(searchId);
                                    } catch (TwitterException e) {
                                        e.printStackTrace();
                                        // The local row is removed even when the remote delete
                                        // fails.
                                        TwitterSearchHistory.deleteBySearchId(searchId);
                                    }
                                    // -1 in the broadcast marks a deletion.
                                    twitterUserAction.putExtra("searchId", -1L);
                                } else if (intent.hasExtra("keyword")) {
                                    final String keyword = intent.getStringExtra("keyword");
                                    // Stays -1 when creation fails, so the receiver sees the same
                                    // value as for a deletion and no row is stored.
                                    long searchIdCreate = -1;
                                    try {
                                        searchIdCreate = twitter.createSavedSearch(keyword).getId();

                                        final TwitterSearchHistory searchHistory = new TwitterSearchHistory();
                                        // The unique id joins account and search ids. Example:
                                        // account 42 and search 7 give "42:7".
                                        searchHistory.uniqueId = accountId + ":" + searchIdCreate;
                                        searchHistory.accountId = accountId;
                                        searchHistory.searchId = searchIdCreate;
                                        searchHistory.name = keyword;
                                        searchHistory.save();
                                    } catch (TwitterException e) {
                                        e.printStackTrace();
                                        handleError(e);
                                    }
                                    twitterUserAction.putExtra("searchId", searchIdCreate);
                                }
                            }
                            if (!isStopped())
                                sendBroadcast(twitterUserAction);
                            break;
                        // List management: method 0 creates a list, 1 deletes one and 2 updates
                        // one. The broadcast is sent whatever the method or outcome.
                        case 14: {
                            final int method = intent.getIntExtra("method", -1);
                            final long listId = intent.getLongExtra("listId", -1);
                            try {
                                switch (method) {
                                    case 0:
                                        // When isPrivate is missing on create, it defaults to
                                        // false, so the list is public.
                                        TwitterStore.saveUserSubscribed(twitter.createUserList(intent.getStringExtra("name"), !intent.getBooleanExtra("isPrivate", false), intent.getStringExtra("description")), accountId, accountId);
                                        break;
                                    case 1:
                                        if (intent.hasExtra("listId")) {
                                            twitter.destroyUserList(listId);
                                            TwitterList.deleteByAccountUserList(accountId, accountId, listId);
                                            TwitterUserSubscribed.deleteSubscription(accountId, accountId, listId);
                                        }
                                        break;
                                    case 2:
                                        if (intent.hasExtra("listId"))
                                            TwitterStore.saveList(twitter.updateUserList(listId, intent.getStringExtra("name"), !intent.getBooleanExtra("isPrivate", true), intent.getStringExtra("description")), accountId);
                                        break;
                                }
                            } catch (TwitterException e) {
                                e.printStackTrace();
                                handleError(e);
                            }
                            if (!isStopped())
                                sendBroadcast(twitterUserAction);
                            break;
                        }
                        // Subscription toggle for a cached list. isSubscribe is the current state,
                        // so true unsubscribes.
                        case 15:
                            if (intent.hasExtra("listId")) {
                                final long listId = intent.getLongExtra("listId", -1);
                                final boolean isSubscribe = intent.getBooleanExtra("isSubscribe", false);

                                final TwitterList list = TwitterList.findByUniqueId(accountId, listId);
                                if (list != null) {
                                    try {
                                        if (isSubscribe) {
                                            twitter.destroyUserListSubscription(listId);
                                            TwitterUserSubscribed.deleteSubscription(accountId, accountId, listId);
                                            // Unsubscribing removes the list from the account's
                                            // subscriptions and removes the account from the
                                            // list's subscriber rows.
                                            TwitterSubscriberList.deleteByUniqueId(accountId, listId, accountId);
                                        } else {
                                            final UserList list1 = twitter.createUserListSubscription(listId);
                                            TwitterStore.saveUserSubscribed(list1, accountId, accountId);
                                            TwitterStore.saveSubscriberList(list1.getUser(), listId, accountId);
                                        }
                                        // The new state is put in the broadcast only on success.
                                        // On failure the receiver gets no isSubscribe extra.
                                        twitterUserAction.putExtra("isSubscribe", !isSubscribe);
                                        list.following = !isSubscribe ? 1 : 0;
                                    } catch (TwitterException e) {
                                        e.printStackTrace();
                                        handleError(e);
                                    }
                                    list.save();
                                }
                            }
                            if (!isStopped())
                                sendBroadcast(twitterUserAction);
                            break;
                        // List membership: method 0 adds userId to the list and method 1 removes
                        // it. Either way, the list returned by the API replaces the cached list
                        // row.
                        case 16:
                            if (intent.hasExtra("method") && intent.hasExtra("userId") && intent.hasExtra("listId")) {
                                final long userId = intent.getLongExtra("userId", -1);
                                final long listId_ = intent.getLongExtra("listId", -1);
                                try {
                                    switch (intent.getIntExtra("method", -1)) {
                                        case 0:
                                            TwitterStore.saveList(twitter.createUserListMember(listId_, userId), accountId);
                                            // Adding is confirmed with a toast and sends no
                                            // broadcast.
                                            showToast(getString(R.string.notify_created));
                                            break;
                                        case 1:
                                            TwitterStore.saveList(twitter.destroyUserListMember(listId_, userId), accountId);
                                            TwitterMemberList.deleteByAccountUserList(accountId, listId_, userId);
                                            TwitterSubscribed.deleteByAccountAndList(accountId, listId_);
                                            break;
                                    }
                                } catch (TwitterException e) {
                                    e.printStackTrace();
                                    handleError(e);
                                }
                            }
                            // Only removal sends a broadcast. A missing method extra reads as -1,
                            // so in that case nothing is sent.
                            if (intent.getIntExtra("method", -1) == 1 && !isStopped())
                                sendBroadcast(twitterUserAction);
                            break;
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

}
