/*
 * Searches Twitter users by name for one account, stores the results, and reports back by
 * broadcast to the user selector screen's receiver. The result intent carries state 1 after the
 * save, or 2 when no account matches accountId or a stop was seen. On an API failure it carries -1
 * with the Twitter status, error code and message, plus either a rate-limit reset time or a
 * connectionTimeout flag.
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
import twitter4j.RateLimitStatus;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterUserSearchService extends IntentService {

	private final Object lock = new Object();

	private boolean cancelled;

	public TwitterUserSearchService() {
		super("TwitterUserSelectorService");
	}

	private void stop() {
		synchronized (lock) {
			cancelled = true;
		}
	}

	private boolean isStopped() {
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
		stop();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent resultIntent = new Intent(
				"silfa:receiver:TwitterUserSelectorFragment");
		if (intent != null) {
			// Intents without a name extra get no broadcast.
			if (intent.hasExtra("name")) {
				try {
					if (isStopped()) {
						throw new InterruptedException();
					}
                    long accountId = intent.getLongExtra(
							"accountId", -1);
                    String name = intent.getStringExtra("name");
					SettingsPrefs prefs = new SettingsPrefs(this);
					TwitterAccount account = TwitterAccount.findByUserId(accountId);
					if (account != null) {
						TwitterSession session = new TwitterSession(prefs.getConsumerKey(), prefs.getConsumerSecret(), prefs.getSessionOptions());
						session.setAccessToken(new AccessToken(
								account.token, account.secret));
						Twitter twitter = session.getTwitter();
                        // Only page 1 of the search results is fetched.
                        ResponseList<User> users = twitter.searchUsers(
								name, 1);
						// The saves share one transaction; if one throws, it is never marked
						// successful and endTransaction rolls all of them back.
						try {
							ActiveAndroid.beginTransaction();
                            for (User user : users) {
                                TwitterStore.saveSearchUser(user, accountId);
							}
							ActiveAndroid.setTransactionSuccessful();
						} finally {
							ActiveAndroid.endTransaction();
						}
						// A stop seen here still yields state 2, even though the results were
						// already stored.
						if (isStopped()) {
							throw new InterruptedException();
						}
						resultIntent.putExtra("state",
								1);
						sendBroadcast(resultIntent);
					} else {
						resultIntent.putExtra("state",
								2);
						sendBroadcast(resultIntent);
					}
				} catch(TwitterException e) {
					e.printStackTrace();
					resultIntent.putExtra("statusCode", e.getStatusCode());
					resultIntent.putExtra("errorCode", e.getErrorCode());
					resultIntent.putExtra("errorMessage", e.getErrorMessage());
					// A JSONException while reading the reset time only drops that extra; the
					// error broadcast still goes out.
					RateLimitStatus rateLimitStatus = e.getRateLimitStatus();
					if (rateLimitStatus != null) {
						try {
                            JSONObject object = new JSONObject(rateLimitStatus);
							DebugLog.logJson(object);
							resultIntent.putExtra(
									"resetTimeInSeconds",
									object.getLong("resetTimeInSeconds"));
						} catch(JSONException e2) {
							e2.printStackTrace();
						}
					} else {
						resultIntent.putExtra("connectionTimeout", true);
					}
					resultIntent.putExtra("state", -1);
					sendBroadcast(resultIntent);
				} catch(InterruptedException e) {
					resultIntent.putExtra("state", 2);
					sendBroadcast(resultIntent);
				}
			}
		}
	}
	
}
