/*
 * Fetches one page of a home, user, list, favorites or mentions timeline for a stored account,
 * saves each status that is not yet stored, and reports back by broadcast. onHandleIntent turns
 * the request code and method into a Paging bound, taken either from the stored statuses or from
 * intent extras, and then calls twitter4j. It writes the new statuses inside one ActiveAndroid
 * transaction while counting them. The counts go to preferences, and the continuation ids and a
 * state code go into the broadcast. The only state shared between intents is the cancelled flag,
 * which onDestroy sets and the handler checks between steps.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.drabera.silfalite.fragment.HomeTimelineFragment;
import com.drabera.silfalite.fragment.MentionsFragment;
import com.drabera.silfalite.fragment.TwitterListFragment;
import com.drabera.silfalite.fragment.UserFavoritesFragment;
import com.drabera.silfalite.fragment.UserTimelineFragment;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterHomeTimeline;
import com.drabera.silfalite.model.TwitterList;
import com.drabera.silfalite.model.TwitterMention;
import com.drabera.silfalite.model.TwitterSubscribed;
import com.drabera.silfalite.model.TwitterUserFavorites;
import com.drabera.silfalite.model.TwitterUserTimeline;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * IntentService handles its intents one at a time on a worker thread, so two fetches of this
 * service never run at once.
 */
public class TwitterTimelineService extends IntentService {
    /**
     * Guards cancelled, which onDestroy writes on the main thread while onHandleIntent reads it on
     * the worker thread.
     */
    private final Object lock = new Object();
    /**
     * Once set, nothing in this class resets it, so every later check in this instance stops the
     * work.
     */
    private boolean cancelled;

    public TwitterTimelineService() {
        super("TwitterTimelineService");
    }

    private void cancel() {
        synchronized (lock) {
            this.cancelled = true;
        }
    }

    private boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only raises the flag; a network call already in progress runs to its end, and the
        // handler stops at its next check.
        cancel();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This action is sent when the handler ends normally, on a TwitterException and on
        // cancellation; when a required extra is missing, nothing is sent.
        final Intent broadcast = new Intent("silfa:receiver:TwitterTimeline");

        // request, method and accountId are required. listId and userId default to -1, and only
        // the list, user and favorites methods read them.
        if (intent != null && intent.hasExtra("request") && intent.hasExtra("method") && intent.hasExtra("accountId")) {
            // The request code picks the paging bound below. 1 uses the stored newest status id, 3 the
            // stored oldest, 4 the "missMaxId" extra and 5 the "explodedMaxId" extra. Any other
            // code keeps the "sinceId" extra.
            final int request = intent.getIntExtra("request", -1);
            final String method = intent.getStringExtra("method");
            broadcast.putExtra("request", request);

            final long accountId = intent.getLongExtra("accountId", -1L);
            final long listId = intent.getLongExtra("listId", -1L);
            final long userId = intent.getLongExtra("userId", -1L);

            // Stays -1 unless request 3, 4 or 5 sets it. For every request except 3, the save loop
            // then overwrites it with each newly stored status id, so afterwards it holds the id
            // of the last new status in the response.
            long maxId = -1L;

            // A value of 0 or less means no lower bound is sent.
            long sinceId = intent.getLongExtra("sinceId", -1L);

            final int limit = intent.getIntExtra("limit", 20);
            // One below the page size. With the default limit of 20, a page with 19 or more new
            // statuses counts as full and adds the continuation extras at the end.
            final int maxMenu = limit - 1;
            int newSize = 0;
            int lossSize = 0;
            // Both positions come from the caller and grow by one per new status, so the broadcast
            // returns them shifted past what this page inserted. Example: missPosition 5 with 19
            // new statuses goes back as 24.
            int missPosition = intent.getIntExtra("missPosition", 0);
            int explodedPosition = intent.getIntExtra("explodedPosition", 0);

            // Preferences are opened per account, and the prefix chosen below separates the
            // timelines. List and user timelines add their id, so two lists or two users get
            // different prefixes. An unknown method leaves the prefix unset and also skips the
            // fetch.
            final PrefsEditor preferences = new PrefsEditor(this, "temp:" + accountId);

            if ("home".equals(method)) {
                preferences.setPrefix(HomeTimelineFragment.class.getSimpleName());
            } else if ("mentions".equals(method)) {
                preferences.setPrefix(MentionsFragment.class.getSimpleName());
            } else if ("subscribed".equals(method)) {
                preferences.setPrefix(TwitterListFragment.class.getSimpleName() + ":" + listId);
            } else if ("favorites".equals(method)) {
                preferences.setPrefix(UserFavoritesFragment.class.getSimpleName() + ":" + userId);
            } else if ("user".equals(method)) {
                preferences.setPrefix(UserTimelineFragment.class.getSimpleName() + ":" + userId);
            }

            try {
                // The flag is checked before each costly step: here, after the session is built,
                // after the response, inside the save loop and before the final broadcast.
                if (isCancelled()) {
                    throw new InterruptedException();
                }

                // Codes 1 and 3 read their bound from the stored rows of the timeline named by
                // method, and an unknown method leaves the bound as it was. For code 1, the stored
                // newest id replaces any sinceId extra.
                switch (request) {
                    case 1:
                        if ("home".equals(method)) {
                            sinceId = TwitterHomeTimeline.getNewestStatusId(accountId);
                        } else if ("user".equals(method)) {
                            sinceId = TwitterUserTimeline.getLatestStatusId(accountId, userId);
                        } else if ("subscribed".equals(method)) {
                            sinceId = TwitterSubscribed.getNewestStatusId(accountId, listId);
                        } else if ("favorites".equals(method)) {
                            sinceId = TwitterUserFavorites.getLatestStatusId(accountId, userId);
                        } else if ("mentions".equals(method)) {
                            sinceId = TwitterMention.getNewestStatusId(accountId);
                        }
                        break;
                    case 3:
                        if ("home".equals(method)) {
                            maxId = TwitterHomeTimeline.getOldestStatusId(accountId);
                        } else if ("user".equals(method)) {
                            maxId = TwitterUserTimeline.getOldestStatusId(accountId, userId);
                        } else if ("subscribed".equals(method)) {
                            maxId = TwitterSubscribed.getOldestStatusId(accountId, listId);
                        } else if ("favorites".equals(method)) {
                            maxId = TwitterUserFavorites.getOldestStatusId(accountId, userId);
                        } else if ("mentions".equals(method)) {
                            maxId = TwitterMention.getOldestStatusId(accountId);
                        }
                        break;
                    case 4:
                        maxId = intent.getLongExtra("missMaxId", -1L);
                        break;
                    case 5:
                        maxId = intent.getLongExtra("explodedMaxId", -1L);
                        break;
                }

                final SettingsPrefs settings = new SettingsPrefs(this);
                // The account row supplies the token and secret. Without it the request ends with
                // state 2 and nothing is fetched.
                final TwitterAccount twitterAccount = TwitterAccount.findByUserId(accountId);

                if (twitterAccount != null) {
                    // Consumer credentials and session options come from settings and the access
                    // token from the stored account, so each intent builds its own client.
                    final TwitterSession session = new TwitterSession(settings.getConsumerKey(), settings.getConsumerSecret(), settings.getSessionOptions());
                    session.setAccessToken(new AccessToken(twitterAccount.token, twitterAccount.secret));
                    final Twitter twitter = session.getTwitter();

                    if (isCancelled()) {
                        throw new InterruptedException();
                    }

                    // Any other method skips the fetch but still ends with state 1.
                    if ("home".equals(method) || "user".equals(method) || "subscribed".equals(method) || "favorites".equals(method) || "mentions".equals(method)) {
                        Paging paging;
                        ResponseList<twitter4j.Status> statuses = null;

                        // maxId wins over sinceId when both are positive. Example: request 3 with
                        // oldest stored id 500 asks for up to limit statuses at or below 500, and
                        // request 1 with newest stored id 900 asks for those above 900.
                        if (maxId > 0) {
                            paging = new Paging(1, limit).maxId(maxId);
                        } else if (sinceId > 0) {
                            paging = new Paging(1, limit).sinceId(sinceId);
                        } else {
                            paging = new Paging(1, limit);
                        }

                        // Each method maps to one twitter4j call; user and favorites pass userId,
                        // and subscribed passes listId.
                        if ("home".equals(method)) {
                            statuses = twitter.getHomeTimeline(paging);
                        }
                        else if ("user".equals(method)) {
                            statuses = twitter.getUserTimeline(userId, paging);
                        }
                        else if ("subscribed".equals(method)) {
                            // List metadata is fetched and stored once, the first time statuses of
                            // that list are loaded for the account.
                            if (TwitterList.isUniqueAbsent(accountId, listId)) {
                                TwitterStore.saveList(twitter.showUserList(listId), accountId);
                            }

                            statuses = twitter.getUserListStatuses(listId, paging);
                        }
                        else if ("favorites".equals(method)) {
                            statuses = twitter.getFavorites(userId, paging);
                        }
                        else if ("mentions".equals(method)) {
                            statuses = twitter.getMentionsTimeline(paging);
                        }

                        if (statuses != null) {
                            if (request == 3) {
                                // The maxId bound is inclusive, so when nothing older exists the
                                // page ends at the status with id maxId itself. An empty page or
                                // such an ending sets loadMoreContinue to false; otherwise the
                                // extra is left out.
                                if (statuses.isEmpty() || statuses.get(statuses.size() - 1).getId() == maxId) {
                                    broadcast.putExtra("loadMoreContinue", false);
                                }
                            }

                            if (isCancelled()) {
                                throw new InterruptedException();
                            }

                            // All saves of the page share one transaction. The finally block ends
                            // it even when a save throws, and in that case it was never marked
                            // successful, so nothing from the page is kept.
                            ActiveAndroid.beginTransaction();

                            try {
                                boolean result;

                                for (twitter4j.Status status : statuses) {
                                    // A cancel mid-page stops the loop, but the statuses saved so
                                    // far are still committed below. The check after the
                                    // preference write then throws, and the broadcast reports
                                    // state 2.
                                    if (isCancelled()) break;

                                    // Each method checks presence with its own key and saves only
                                    // absent statuses. For request 3 it counts them into lossSize;
                                    // otherwise it counts them into newSize and the positions and
                                    // moves maxId to that status. Statuses already stored are
                                    // neither counted nor saved.
                                    if ("home".equals(method)) {
                                        result = TwitterHomeTimeline.isStatusAbsent(accountId, status.getUser().getId(), status.getId());

                                        if (result) {
                                            if (request != 3) {
                                                ++newSize;
                                                ++missPosition;
                                                // explodedPosition grows only for home and mentions;
                                                // the other timelines return it unchanged.
                                                ++explodedPosition;
                                                maxId = status.getId();
                                            }
                                            else {
                                                ++lossSize;
                                            }
                                        }

                                        if (result) {
                                            TwitterStore.saveHomeTimeline(status, accountId);
                                        }
                                    }
                                    else if ("user".equals(method)) {
                                        result = TwitterUserTimeline.isTimelineAbsent(accountId, userId, status.getId());

                                        if (result) {
                                            if (request != 3) {
                                                ++newSize;
                                                ++missPosition;
                                                maxId = status.getId();
                                            }
                                            else {
                                                ++lossSize;
                                            }
                                        }

                                        if (result) {
                                            TwitterStore.saveUserTimeline(status, accountId, userId);
                                        }
                                    }
                                    else if ("subscribed".equals(method)) {
                                        // List statuses are checked by account, list, author and
                                        // status id.
                                        result = TwitterSubscribed.isUniqueIdFree(accountId, listId, status.getUser().getId(), status.getId());

                                        if (result) {
                                            if (request != 3) {
                                                ++newSize;
                                                ++missPosition;
                                                maxId = status.getId();
                                            }
                                            else {
                                                ++lossSize;
                                            }
                                        }

                                        if (result) {
                                            TwitterStore.saveSubscribedTweet(status, accountId, listId);
                                        }
                                    }
                                    else if ("favorites".equals(method)) {
                                        // Favorites are checked by account, favoriting user,
                                        // author and status id.
                                        result = TwitterUserFavorites.isNotFavorite(accountId, userId, status.getUser().getId(), status.getId());

                                        if (result) {
                                            if (request != 3) {
                                                ++newSize;
                                                ++missPosition;
                                                maxId = status.getId();
                                            }
                                            else {
                                                ++lossSize;
                                            }
                                        }

                                        if (result) {
                                            TwitterStore.saveUserFavorite(status, accountId, userId);
                                        }
                                    }
                                    else if ("mentions".equals(method)) {
                                        result = TwitterMention.isStatusAbsent(accountId, status.getUser().getId(), status.getId());

                                        if (result) {
                                            if (request != 3) {
                                                ++newSize;
                                                ++explodedPosition;
                                                ++missPosition;
                                                maxId = status.getId();
                                            } else {
                                                ++lossSize;
                                            }
                                        }

                                        if (result) {
                                            TwitterStore.saveMention(status, accountId);
                                        }
                                    }
                                }

                                ActiveAndroid.setTransactionSuccessful();
                            }
                            finally {
                                ActiveAndroid.endTransaction();
                            }

                            // Each request code writes its own count, and codes other than 1, 3, 4
                            // and 5 write nothing. The count covers only statuses saved in this
                            // call.
                            switch (request) {
                                case 1: preferences.putInt("newItem", newSize).commit(); break;
                                case 3: preferences.putInt("lossCount", lossSize).commit(); break;
                                case 4: preferences.putInt("missItem", newSize).commit(); break;
                                case 5: preferences.putInt("explodedItem", newSize).commit(); break;
                            }

                            // Runs when the page held at least maxMenu new statuses. Example:
                            // limit 20 and 20 new statuses, the last with id 700, gives maxId 700.
                            // Request 1 or 4 then returns missMaxId 700 and the shifted
                            // missPosition, the same extras that request 4 reads.
                            if (maxId > 0 && newSize >= maxMenu) {
                                switch (request) {
                                    case 1:
                                    case 4: {
                                        broadcast.putExtra("missMaxId", maxId);
                                        broadcast.putExtra("missPosition", missPosition);
                                        break;
                                    }

                                    // Request 5 reports under the exploded keys, matching the
                                    // explodedMaxId extra that request 5 reads.
                                    case 5: {
                                        broadcast.putExtra("explodedMaxId", maxId);
                                        broadcast.putExtra("explodedPosition", explodedPosition);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (isCancelled()) {
                        throw new InterruptedException();
                    }

                    // State 1 is sent after any completed pass, including one whose page held no
                    // new statuses.
                    broadcast.putExtra("state", 1);
                    sendBroadcast(broadcast);
                }
                else {
                    // State 2 covers both a missing account and cancellation.
                    broadcast.putExtra("state", 2);
                    sendBroadcast(broadcast);
                }
            }
            catch (TwitterException e) {
                e.printStackTrace();

                // The error details are copied from the exception, and state -1 marks this path.
                broadcast.putExtra("statusCode", e.getStatusCode());
                broadcast.putExtra("errorCode", e.getErrorCode());
                broadcast.putExtra("errorMessage", e.getErrorMessage());

                // A reset time is added only for code 88 when rate-limit data came with the error,
                // and a 401 with rate-limit data replaces the message. If parsing fails, the
                // broadcast goes out without a reset time.
                if (e.getRateLimitStatus() != null) {
                    if (e.getErrorCode() == 88) { // Rate Limit Exceeded
                        try {
                            final JSONObject json = new JSONObject(e.getRateLimitStatus());
                            DebugLog.logJson(json);
                            broadcast.putExtra("resetTimeInSeconds", json.getLong("resetTimeInSeconds"));
                        }
                        catch (JSONException j) {
                            j.printStackTrace();
                        }
                    }
                    else if (e.getStatusCode() == 401) {
                        broadcast.putExtra("errorMessage", "Not authorized.");
                    }
                }

                broadcast.putExtra("state", -1);
                sendBroadcast(broadcast);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
                broadcast.putExtra("state", 2);
                sendBroadcast(broadcast);
            }
        }
    }
}
