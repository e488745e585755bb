/*
 * Loads tweet details for a stored account: the reply chain above a status, a single status, or
 * the replies to a status found by search. Each status is stored together with any retweeted or
 * quoted status it embeds. onHandleIntent builds a twitter4j client from settings and the
 * account's token, runs the branch named by method, and broadcasts the result with a state code.
 * The conversation walk reads stored statuses first and fetches only missing ones, all in one
 * transaction, and returns the ids in walk order. The cancelled flag and conversationCount are
 * fields, so they last as long as the service instance.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterStatus;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import java.util.ArrayList;
import java.util.List;

import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterObjectFactory;
import twitter4j.auth.AccessToken;

public class TwitterTweetDetailService extends IntentService {
    private final Object lock = new Object();
    private boolean cancelled;
    /**
     * Counts network fetches in the conversation walk. It is never reset, so it adds up over every
     * intent this instance handles.
     */
    private int conversationCount = 0;
    /**
     * Caps the network fetches in the reply walk. The count is kept across walks, so the cap is
     * left open and each walk goes up to the tweet that starts the chain.
     */
    private int conversationLimit = Integer.MAX_VALUE;

    public TwitterTweetDetailService() {
        super("TwitterTweetDetailService");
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
        cancel();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Intent broadcast = new Intent("silfa:receiver:TwitterTweetDetailFragment:tweet_details");

        // statusId is the start of the walk, the status to load, or the bound and reply target of
        // the search. screenName is read only by the tweets branch.
        if (intent != null && intent.hasExtra("request") && intent.hasExtra("method") && intent.hasExtra("statusId") && intent.hasExtra("accountId")) {
            final String method = intent.getStringExtra("method");
            broadcast.putExtra("request", intent.getIntExtra("request", -1));
            broadcast.putExtra("method", method);

            final long accountId = intent.getLongExtra("accountId", -1L);
            final long statusId = intent.getLongExtra("statusId", 0L);
            final String screenName = intent.getStringExtra("screenName");

            // Only the conversation branch fills this, from the start status upward to each
            // parent.
            List<String> ids = new ArrayList<>();

            try {
                if (isCancelled()) {
                    throw new InterruptedException();
                }

                final SettingsPrefs settings = new SettingsPrefs(this);
                final TwitterAccount twitterAccount = TwitterAccount.findByUserId(accountId);

                if (twitterAccount != null) {
                    final TwitterSession session = new TwitterSession(settings.getConsumerKey(), settings.getConsumerSecret(), settings.getSessionOptions());
                    session.setAccessToken(new AccessToken(twitterAccount.token, twitterAccount.secret));
                    final Twitter twitter = session.getTwitter();

                    if ("conversation".equals(method)) {
                        twitter4j.Status status;
                        // The id to look up next. It starts at the requested status and moves to
                        // each parent in turn.
                        long statusIdPrev = statusId;
                        long[] result;
                        String json;

                        try {
                            ActiveAndroid.beginTransaction();

                            // Walk the reply chain, using stored statuses where present
                            while (!isCancelled()) {
                                // When the first element equals the id asked for, the status is
                                // taken as stored, and the second element is followed as its
                                // parent. Example: for 300 stored as a reply to 200, 300 is added
                                // and the walk goes on with 200; a parent of 0 or less ends the
                                // walk.
                                result = TwitterStatus.getStatusAndReplyIds(accountId, statusIdPrev);

                                if (result[0] == statusIdPrev) {
                                    ids.add("" + result[0]);
                                    statusIdPrev = result[1];

                                    if (statusIdPrev <= 0) {
                                        break;
                                    }
                                }
                                else {
                                    // Otherwise the status is fetched, and its raw JSON lets the
                                    // store keep the full object along with any embedded retweet
                                    // or quote.
                                    status = twitter.showStatus(statusIdPrev);
                                    json = TwitterObjectFactory.getRawJSON(status);

                                    TwitterStore.saveStatus(status, accountId, TwitterStore.extractJson(json, null));

                                    // For a retweet, the walk continues from the retweeted status,
                                    // so its parent and id are the ones recorded. A quote is only
                                    // saved, and the outer status stays the one followed.
                                    if (status.getRetweetedStatus() != null) {
                                        status = status.getRetweetedStatus();
                                        TwitterStore.saveStatus(status, accountId, TwitterStore.extractJson(json, "retweeted_status"));
                                    }
                                    else if (status.getQuotedStatus() != null) {
                                        TwitterStore.saveStatus(status.getQuotedStatus(), accountId, TwitterStore.extractJson(json, "quoted_status"));
                                    }

                                    // Only fetches count toward conversationLimit; steps served
                                    // from the store do not.
                                    ++conversationCount;
                                    statusIdPrev = status.getInReplyToStatusId();
                                    ids.add("" + status.getId());
                                }

                                // The walk ends when the status has no parent or the fetch cap is
                                // reached. A cancel ends it at the loop check, and what was saved
                                // is still committed.
                                if (statusIdPrev <= 0 || conversationCount >= conversationLimit) {
                                    break;
                                }
                            }

                            ActiveAndroid.setTransactionSuccessful();
                        }
                        finally {
                            ActiveAndroid.endTransaction();
                        }

                        // The cast holds because ids was created as an ArrayList.
                        broadcast.putStringArrayListExtra("statusIDs", (ArrayList<String>) ids);
                    }
                    else if ("status".equals(method) && intent.hasExtra("statusId")) {
                        twitter4j.Status status = twitter.showStatus(intent.getLongExtra("statusId", -1));
                        TwitterStore.saveStatus(status, accountId, TwitterStore.extractJson(TwitterObjectFactory.getRawJSON(status), null));
                    }
                    else if ("tweets".equals(method) && intent.hasExtra("screenName")) {
                        // Searches tweets addressed to the user since the given status, at most
                        // 20, and keeps only direct replies to that status. Example: for statusId
                        // 100, a result replying to 150 is dropped even though it is newer.
                        Query query = new Query();
                        query.setSinceId(statusId);
                        query.setQuery("to:@" + screenName);
                        query.setCount(20);

                        QueryResult queryResult = twitter.search(query);
                        List<twitter4j.Status> searchResults = queryResult.getTweets();
                        // The search's max id goes back as newSinceId, so a later search can start
                        // after what this one saw.
                        long newSinceId = queryResult.getMaxId();

                        String json;

                        try {
                            ActiveAndroid.beginTransaction();

                            for (twitter4j.Status status : searchResults) {
                                if (status.getInReplyToStatusId() == statusId) {
                                    json = TwitterObjectFactory.getRawJSON(status);
                                    TwitterStore.saveStatus(status, accountId, TwitterStore.extractJson(json, null));

                                    if (status.getRetweetedStatus() != null) {
                                        TwitterStore.saveStatus(status.getRetweetedStatus(), accountId, TwitterStore.extractJson(json, "retweeted_status"));
                                    }
                                    else if (status.getQuotedStatus() != null) {
                                        TwitterStore.saveStatus(status.getQuotedStatus(), accountId, TwitterStore.extractJson(json, "quoted_status"));
                                    }
                                }
                            }

                            ActiveAndroid.setTransactionSuccessful();
                        }
                        finally {
                            ActiveAndroid.endTransaction();
                        }

                        broadcast.putExtra("newSinceId", newSinceId);
                    }

                    if (isCancelled()) {
                        throw new InterruptedException();
                    }

                    broadcast.putExtra("state", 1);
                    sendBroadcast(broadcast);
                }
                else {
                    broadcast.putExtra("state", 2);
                    sendBroadcast(broadcast);
                }
            }
            catch (TwitterException e) {
                e.printStackTrace();

                broadcast.putExtra("statusCode", e.getStatusCode());
                broadcast.putExtra("errorCode", e.getErrorCode());
                broadcast.putExtra("errorMessage", e.getErrorMessage());

                // A 403 for a status whose id is already taken in the store is treated as done:
                // the broadcast carries just that id, forceComplete and state 1.
                if (e.getStatusCode() == 403 && !TwitterStatus.isUniqueIdFree(accountId, statusId)) {
                    List<String> list = new ArrayList<>();
                    list.add("" + statusId);
                    broadcast.putStringArrayListExtra("statusIDs", (ArrayList<String>) list);
                    broadcast.putExtra("forceComplete", true);
                    broadcast.putExtra("state", 1);
                }
                else if (e.getRateLimitStatus() != null) {
                    try {
                        final JSONObject json = new JSONObject(e.getRateLimitStatus());
                        DebugLog.logJson(json);
                        broadcast.putExtra("resetTimeInSeconds", json.getLong("resetTimeInSeconds"));
                        broadcast.putExtra("state", -1);
                    }
                    catch (JSONException j) {
                        j.printStackTrace();
                    }
                }
                else {
                    broadcast.putExtra("connectionTimeout", true);
                    broadcast.putExtra("state", -1);
                }

                sendBroadcast(broadcast);
            }
            catch (InterruptedException e) {
                // Cancellation and a missing account both end with state 2.
                broadcast.putExtra("state", 2);
                sendBroadcast(broadcast);
            }
        }
    }
}
