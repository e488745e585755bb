package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterMutes;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.IDs;
import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.PagableResponseList;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fetches one page of users for the "method" extra, stores them, and broadcasts
 * "silfa:receiver:TwitterUser" with state 1 on success, 2 when stopped or the account is missing,
 * and -1 on a Twitter failure. A cursor of 0 or less adds loadMoreContinue=false, and request 1
 * never gets the cursor back.
 */
public class TwitterUserService extends IntentService {
	/**
	 * onDestroy runs on the main thread while onHandleIntent runs on the worker thread, so the
	 * flag is read and written under this lock.
	 */
	private final Object lock = new Object();

	private boolean stopRequested;

	public TwitterUserService() {
		super(TwitterUserService.class.getSimpleName());
	}

	private void requestStop() {
		synchronized (lock) {
			stopRequested = true;
		}
	}

	private boolean isStopRequested() {
		synchronized (lock) {
			return stopRequested;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// This is set before super.onDestroy so a running request sees it at its next check and
		// reports state 2 instead of storing more rows.
		requestStop();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		/** Prepare intent that will return to the app */
		final Intent resultIntent = new Intent("silfa:receiver:TwitterUser");

		/** Check for required intent extras */
		if (intent == null || !intent.hasExtra("request") || !intent.hasExtra("method") || !intent.hasExtra("accountId")) return;

		/** Fetch request type, method, and account userId */
		final int request = intent.getIntExtra("request", -1);
		final String method = intent.getStringExtra("method");

		/** Place the request type to return in the result intent */
		resultIntent.putExtra("request", request);

		// Each known method replaces the incoming cursor with the next one; an unknown method
		// leaves it as received.
		long cursor;

		try {
			/** Check if stop of the service was requested */
			if (isStopRequested()) throw new InterruptedException();

			/** Fetch relevant account information */
			final long accountId = intent.getLongExtra("accountId", -1);
			// With no "cursor" extra this is 0.
			cursor = intent.getLongExtra("cursor", 0);

			/** Fetch SharedPrefs */
			final SettingsPrefs prefs = new SettingsPrefs(this);

			/** Fetch account */
			TwitterAccount account = TwitterAccount.findByUserId(accountId);

			// A missing account makes no Twitter call and reports state 2, the same as a stop.
			if (account != null) {
				/** Config twitter and obtain instance */
				final TwitterSession session = new TwitterSession(prefs.getConsumerKey(), prefs.getConsumerSecret(), prefs.getSessionOptions());

				/** Set access token **/
				session.setAccessToken(new AccessToken(account.token, account.secret));

				/** Prepare twitter *normal* connection */
				Twitter twitter = session.getTwitter();

				// Only one branch runs. An unrecognised method still reaches the success
				// broadcast, with the incoming cursor.
				if ("listMember".equals(method)) {
					/** Fetch list ID */
					long listId = intent.getLongExtra("listId", -1);

					/** Call Twitter */
					PagableResponseList<User> list = twitter.getUserListMembers(listId, cursor);

					/** Prepare cursor for returning */
					cursor = list.getNextCursor();

					/** Check if stop of the service was requested */
					if (isStopRequested()) throw new InterruptedException();

					try {
						// The page is written in one transaction; endTransaction in finally rolls
						// back unless setTransactionSuccessful was reached, so a failure mid-page
						// stores none of it.
						ActiveAndroid.beginTransaction();

						for (User user : list) {
							/** Store ListMember */
							TwitterStore.saveMemberList(user, listId, accountId);
						}

						/** Set the transaction as successful */
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
				} else if ("listSubscribers".equals(method)) {
					/** Fetch list ID */
					long listId = intent.getLongExtra("listId", -1);

					/** Call Twitter */
					PagableResponseList<User> list = twitter.getUserListSubscribers(listId, cursor);

					/** Prepare cursor for returning */
					cursor = list.getNextCursor();

					/** Check if stop of the service was requested */
					if (isStopRequested()) throw new InterruptedException();

					try {
						ActiveAndroid.beginTransaction();

						for (User user : list) {
							/** Store ListSubscriber */
							TwitterStore.saveSubscriberList(user, listId, accountId);
						}

						/** Set the transaction as successful */
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
				} else if ("followers".equals(method)) {
					long userId = intent.getLongExtra("userId", -1);

					/** Call Twitter */
					PagableResponseList<User> list = twitter.getFollowersList(userId, cursor);

					/** Prepare cursor for returning */
					cursor = list.getNextCursor();

					/** Check if stop of the service was requested */
					if (isStopRequested()) throw new InterruptedException();

					try {
						ActiveAndroid.beginTransaction();

						for (User user : list) {
							/** Store Follower */
							TwitterStore.saveUserFollower(user, userId, accountId);
						}

						/** Set the transaction as successful */
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
				} else if ("following".equals(method)) {
					long userId = intent.getLongExtra("userId", -1);

					/** Call Twitter */
					PagableResponseList<User> list = twitter.getFriendsList(userId, cursor);

					/** Prepare cursor for returning */
					cursor = list.getNextCursor();

					/** Check if stop of the service was requested */
					if (isStopRequested()) throw new InterruptedException();

					try {
						ActiveAndroid.beginTransaction();

						for (User user : list) {
							/** Store Friend */
							TwitterStore.saveUserFollowing(user, userId, accountId);
						}

						/** Set the transaction as successful */
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
				} else if ("noRetweet".equals(method)) {
					/** Call Twitter */
					IDs ids = twitter.getNoRetweetsFriendships();
					// The no-retweet IDs are looked up in batches of at most 100, and the next
					// cursor comes from the IDs result.
					long[] allIds = ids.getIDs();
					List<User> list = new ArrayList<User>();
					for (int i = 0; i < allIds.length; i += 100) {
						list.addAll(twitter.lookupUsers(Arrays.copyOfRange(allIds, i, Math.min(i + 100, allIds.length))));
					}

					/** Prepare cursor for returning */
					cursor = ids.getNextCursor();

					/** Check if stop of the service was requested */
					if (isStopRequested()) throw new InterruptedException();

					try {
						ActiveAndroid.beginTransaction();

						for (User user : list) {
							/** New or existing TwitterMutes object */
							TwitterMutes mutes = TwitterMutes.findByAccountKeywordType(accountId, user.getScreenName(), 3);

							// The lookup uses account, screen name and type 3, so repeated loads
							// update one row instead of adding duplicates; type 1 is used for
							// muted users.
							if (mutes == null) mutes = new TwitterMutes();

							/** Set Muting and save into database */
							mutes.accountId = accountId;
							mutes.keyword = user.getScreenName();
							mutes.type = 3;
							mutes.enabled = 1;
							mutes.save();

							/** Save user info */
							final TwitterUser tUser = TwitterStore.saveUser(user, accountId);

							/** Set No Retweet flag */
							tUser.wantRetweets = 0;
							// The flag is set on the row saveUser returned, so it needs its own
							// save.
							tUser.save();
						}

						/** Set the transaction as successful */
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
				} else if ("muted".equals(method)) {
					/** Call Twitter */
					PagableResponseList<User> list = twitter.getMutesList(cursor);

					/** Prepare cursor for returning */
					cursor = list.getNextCursor();

					/** Check if stop of the service was requested */
					if (isStopRequested()) throw new InterruptedException();

					try {
						ActiveAndroid.beginTransaction();

						for (User user : list) {
							/** New or existing TwitterMutes object */
							TwitterMutes mutes = TwitterMutes.findByAccountKeywordType(accountId, user.getScreenName(), 1);

							if (mutes == null) mutes = new TwitterMutes();

							/** Set Muting and save into database */
							mutes.accountId = accountId;
							mutes.keyword = user.getScreenName();
							mutes.type = 1;
							mutes.enabled = 1;
							mutes.save();

							/** Save user info */
							final TwitterUser tUser = TwitterStore.saveUser(user, accountId);

							/** Set Muted flag */
							tUser.muted = 1;
							tUser.save();
						}

						/** Set the transaction as successful */
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
				} else if ("blocked".equals(method)) {
					/** Call Twitter */
					PagableResponseList<User> list = twitter.getBlocksList(cursor);

					/** Prepare cursor for returning */
					cursor = list.getNextCursor();

					/** Check if stop of the service was requested */
					if (isStopRequested()) throw new InterruptedException();

					try {
						ActiveAndroid.beginTransaction();

						for (User user : list) {
							/** Save user info */
							final TwitterUser tUser = TwitterStore.saveBlockedUser(user, accountId);

							/** Set Blocked flag */
							tUser.blocked = 1;
							tUser.save();
						}

						/** Set the transaction as successful */
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
				}

				/** Check if stop of the service was requested */
				if (isStopRequested()) throw new InterruptedException();

				/** Instruct the fragment to finish the loading if paging is finished */
				if (cursor <= 0) resultIntent.putExtra("loadMoreContinue", false);

				/** Update the cursor for viewpager loading */
				if (request != 1)
					resultIntent.putExtra("cursor", cursor);

				/** Place success state into extra */
				resultIntent.putExtra("state", 1);

				/** Send broadcast back */
				sendBroadcast(resultIntent);
			} else {
				/** Account not found, place interrupted state into extra */
				resultIntent.putExtra("state", 2);

				sendBroadcast(resultIntent);
			}
		} catch (TwitterException e) {
			// Any Twitter failure ends in state -1. With rate-limit info present, a 401 replaces
			// the message and other codes add resetTimeInSeconds; without it, connectionTimeout is
			// set.
			e.printStackTrace();

			/** Put status code, errorCode and errorMessage of TwitterException into intent. */
			resultIntent.putExtra("statusCode", e.getStatusCode());
			resultIntent.putExtra("errorCode", e.getErrorCode());
			resultIntent.putExtra("errorMessage", e.getErrorMessage());

			/** Check if Twitter is rate limiting us */
			if (e.getRateLimitStatus() != null) {
				/** Check for unauthorized account */
				if (e.getStatusCode() == 401) {
					/** Notify user that the account is not authorized */
					resultIntent.putExtra("errorMessage", "Not authorized.");
				} else {
					try {
						// A parse failure only drops resetTimeInSeconds, and the failure broadcast
						// still goes out.
						JSONObject root = new JSONObject(e.getRateLimitStatus());

						DebugLog.logJson(root);

						/** Get reset time from rate limit status */
						resultIntent.putExtra("resetTimeInSeconds", root.getLong("resetTimeInSeconds"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			} else {
				/** Remark that connection timeout appeared */
				resultIntent.putExtra("connectionTimeout", true);
			}

			/** Place failed state into extra */
			resultIntent.putExtra("state", -1);

			/** Send broadcast back */
			sendBroadcast(resultIntent);
		} catch (InterruptedException e) {
			// Stopping reports state 2, the same as a missing account, and nothing after the stop
			// check is stored.
			resultIntent.putExtra("state", 2);

			sendBroadcast(resultIntent);
		}
	}
}
