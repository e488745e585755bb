/*
 * Loads a user's Twitter lists for a given account, stores them, and reports the outcome by
 * broadcast to the list screen's receiver. The "subscribed" method fetches the user's lists in one
 * call, and "memberships" fetches one cursor page of lists that include the user. A request of 0
 * first deletes the stored rows of that kind. The result intent echoes request and method, with
 * state 1 on success, 2 when no account matches or a stop was seen, and -1 on a Twitter error.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterUserMemberships;
import com.drabera.silfalite.model.TwitterUserSubscribed;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.PagableResponseList;
import twitter4j.RateLimitStatus;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.UserList;
import twitter4j.auth.AccessToken;

public class TwitterUserListService extends IntentService {

	private final Object lock = new Object();

	private boolean cancelled;

	public TwitterUserListService() {
		super("TwitterUserListService");
	}

	private void stop() {
		synchronized (lock) {
			cancelled = true;
		}
	}

	/**
	 * A stop counts only when no ActiveAndroid transaction is open at the moment of the check.
	 */
	private boolean isSafeToStop() {
		synchronized (lock) {
			return cancelled && !ActiveAndroid.inTransaction();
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
				"silfa:receiver:TwitterUserListFragment");
		if (intent != null) {
			// All three extras must be present, or nothing is broadcast.
			if (intent.hasExtra("request")
					&& intent.hasExtra("method")
					&& intent.hasExtra("userId")) {
				int request = intent.getIntExtra(
						"request", -1);
                String method = intent.getStringExtra("method");
				resultIntent.putExtra("request", request);
				resultIntent.putExtra("method", method);
				try {
					if (isSafeToStop()) {
						throw new InterruptedException();
					}
                    long accountId = intent.getLongExtra("accountId",
							-1);
                    long userId = intent
							.getLongExtra("userId", -1);
					// -1 asks for the first page; only request 3 with memberships replaces it,
					// with 0 if the extra is absent.
					long membershipsCursor = -1;
					switch (request) {
					// Request 0 wipes the stored rows for this account and user before the fetch,
					// so the saved set is rebuilt from the new results.
					case 0:
						if ("subscribed".equals(method)) {
							TwitterUserSubscribed
									.deleteSubscriptionsByUserId(
											accountId, userId);
						} else if ("memberships".equals(method)) {
							TwitterUserMemberships.deleteByUserId(accountId,
									userId);
						}
						break;
					case 3:
						if ("memberships".equals(method)) {
							membershipsCursor = intent
									.getLongExtra(
											"membershipsCursor",
											0);
						}
						break;
					}
					SettingsPrefs prefs = new SettingsPrefs(this);
					TwitterAccount account = TwitterAccount.findByUserId(accountId);
					if (account != null) {
						TwitterSession session = new TwitterSession(prefs.getConsumerKey(), prefs.getConsumerSecret(), prefs.getSessionOptions());
						session.setAccessToken(new AccessToken(
								account.token, account.secret));
                        Twitter twitter = session.getTwitter();
						if ("subscribed".equals(method)) {
                            ResponseList<UserList> userListSubscribed = twitter
									.getUserLists(userId);
							// True whenever the fetch returned at least one list.
							resultIntent.putExtra(
									"loadMoreContinue",
									userListSubscribed.size() > 0);
							// If any save throws, endTransaction runs without
							// setTransactionSuccessful and the whole batch is rolled back.
							try {
								ActiveAndroid.beginTransaction();
                                for (UserList list : userListSubscribed) {
                                    TwitterStore.saveUserSubscribed(list,
											userId, accountId);
								}
								ActiveAndroid.setTransactionSuccessful();
							} finally {
								ActiveAndroid.endTransaction();
							}
						} else if ("memberships".equals(method)) {
                            PagableResponseList<UserList> userListSubscribed = twitter
									.getUserListMemberships(
											userId, membershipsCursor);
							// Returned so a following request 3 can pass it back as
							// membershipsCursor.
							resultIntent
									.putExtra(
											"membershipsCursor",
											userListSubscribed.getNextCursor());
							resultIntent
									.putExtra(
											"loadMoreContinue",
											userListSubscribed.size() > 0);
							try {
								ActiveAndroid.beginTransaction();
                                for (UserList list : userListSubscribed) {
                                    TwitterStore.saveUserMembership(list,
											userId, accountId);
								}
								ActiveAndroid.setTransactionSuccessful();
							} finally {
								ActiveAndroid.endTransaction();
							}
						}
						// A stop seen here turns a finished save into state 2 instead of 1.
						if (isSafeToStop()) {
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
				} catch (TwitterException e) {
					e.printStackTrace();
					resultIntent.putExtra("statusCode",
							e.getStatusCode());
					resultIntent.putExtra("errorCode",
							e.getErrorCode());
					resultIntent.putExtra("errorMessage",
							e.getErrorMessage());
					// With rate-limit data, the reset time is read from a JSONObject built from
					// it, and a JSONException only drops that extra. Without such data, the error
					// is flagged as connectionTimeout.
					RateLimitStatus rateLimitStatus = e.getRateLimitStatus();
					if (rateLimitStatus != null) {
						try {
                            JSONObject object = new JSONObject(rateLimitStatus);
							DebugLog.logJson(object);
							resultIntent.putExtra(
									"resetTimeInSeconds",
									object.getLong("resetTimeInSeconds"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else {
						resultIntent.putExtra(
								"connectionTimeout", true);
					}
					resultIntent.putExtra("state",
							-1);
					sendBroadcast(resultIntent);
				} catch (InterruptedException e) {
					resultIntent.putExtra("state",
							2);
					sendBroadcast(resultIntent);
				}
			}
		}
	}
}
