/*
 * Loads either the list of places that have trends or the current trends for one place, for a
 * stored account. It stores the results in one ActiveAndroid transaction and broadcasts a state
 * code. The method extra chooses the twitter4j call, and woeId picks the place for trends. A
 * cancelled flag set in onDestroy is checked between steps, but isCancelled reports false while a
 * database transaction is open.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.Location;
import twitter4j.ResponseList;
import twitter4j.Trend;
import twitter4j.Trends;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Intents are handled one at a time on the IntentService worker thread.
 */
public class TwitterTrendService extends IntentService {
    private final Object lock = new Object();

    private boolean cancelled;

    public TwitterTrendService() {
        super("TwitterTrendService");
    }

    private void cancel() {
        synchronized (lock) {
            this.cancelled = true;
        }
    }

    private boolean isCancelled() {
        synchronized (lock) {
            // While any ActiveAndroid transaction is open this returns false, so a cancel arriving
            // then does not throw out mid-save. The check after the save sees the cancel once the
            // transaction has ended.
            return cancelled && !ActiveAndroid.inTransaction();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The action name is built from the class name, and the method is echoed so that a
        // receiver can tell the two calls apart.
        final Intent broadcast = new Intent("silfa:receiver:" + TwitterTrendService.class.getSimpleName() + ":trends");

        // All four extras are required, though only the trends call reads woeId. If any is
        // missing, nothing is broadcast.
        if (intent != null && intent.hasExtra("request") && intent.hasExtra("method") && intent.hasExtra("woeId") && intent.hasExtra("accountId")) {
            final int request = intent.getIntExtra("request", -1);
            final String method = intent.getStringExtra("method");
            broadcast.putExtra("request", request);
            broadcast.putExtra("method", method);

            try {
                if (isCancelled()) {
                    throw new InterruptedException();
                }

                final long accountId = intent.getLongExtra("accountId", -1L);
                final int woeId = intent.getIntExtra("woeId", 1);
                final SettingsPrefs settings = new SettingsPrefs(this);
                final TwitterAccount twitterAccount = TwitterAccount.findByUserId(accountId);

                if (twitterAccount != null) {
                    final TwitterSession session = new TwitterSession(settings.getConsumerKey(), settings.getConsumerSecret(), settings.getSessionOptions());
                    session.setAccessToken(new AccessToken(twitterAccount.token, twitterAccount.secret));
                    final Twitter twitter = session.getTwitter();

                    // Any other method does no fetch and still ends with state 1.
                    if ("trendsAvailable".equals(method)) {
                        final ResponseList<Location> trendLocations = twitter.getAvailableTrends();

                        if (isCancelled()) {
                            throw new InterruptedException();
                        }

                        // beginTransaction sits inside the try, so the finally ends the
                        // transaction even if a save throws. Without setTransactionSuccessful, the
                        // rows are not kept.
                        try {
                            ActiveAndroid.beginTransaction();

                            for (final Location location : trendLocations) {
                                TwitterStore.saveTrendAvailable(location, accountId);
                            }

                            ActiveAndroid.setTransactionSuccessful();
                        }
                        finally {
                            ActiveAndroid.endTransaction();
                        }
                    }
                    else if ("trends".equals(method)) {
                        // Each trend is saved with the location returned alongside the trends, not
                        // with the woeId that was sent.
                        final Trends trends = twitter.getPlaceTrends(woeId);

                        if (isCancelled()) {
                            throw new InterruptedException();
                        }

                        try {
                            ActiveAndroid.beginTransaction();

                            for (final Trend trend : trends.getTrends()) {
                                TwitterStore.saveTrend(trend, trends.getLocation(), accountId);
                            }

                            ActiveAndroid.setTransactionSuccessful();
                        }
                        finally {
                            ActiveAndroid.endTransaction();
                        }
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

                // When rate-limit data came with the error, its reset time is passed on; otherwise
                // the error is reported as a connection timeout. No error code is checked here.
                if (e.getRateLimitStatus() != null) {
                    try {
                        final JSONObject json = new JSONObject(e.getRateLimitStatus());
                        DebugLog.logJson(json);
                        broadcast.putExtra("resetTimeInSeconds", json.getLong("resetTimeInSeconds"));
                    }
                    catch (JSONException j) {
                        j.printStackTrace();
                    }
                }
                else {
                    broadcast.putExtra("connectionTimeout", true);
                }

                broadcast.putExtra("state", -1);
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
