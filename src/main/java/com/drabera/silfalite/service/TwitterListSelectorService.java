/*
 * Fetches the Twitter lists of one user through a stored account, saves them locally and reports
 * the outcome by broadcast. Each intent needs "request" and "accountId"; request 0 first deletes
 * the stored subscriptions for that account and user. The handler builds a session from the app
 * prefs and the account's token, calls getUserLists and writes every returned list in one
 * ActiveAndroid transaction. It then broadcasts state 1 on success, state 2 when the account is
 * missing or the work was cancelled, and state -1 with error details on a Twitter failure.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterUserSubscribed;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.UserList;
import twitter4j.auth.AccessToken;

public class TwitterListSelectorService extends IntentService {
	
	/**
	 * Guards cancelled, because onDestroy runs on the main thread while onHandleIntent runs on the
	 * IntentService worker thread.
	 */
	private final Object lock = new Object();
	private boolean cancelled;

	public TwitterListSelectorService() {
		super("TwitterListSelectorService");
	}

    /**
     * Nothing in this class clears the flag, so once it is set every later isCancelled check in
     * this instance aborts.
     */
    private void cancel() {
    	synchronized (lock) {
    		cancelled = true;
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
		// Raising the flag makes the worker thread stop at its next isCancelled check instead of
		// broadcasting a normal result.
		cancel();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Every broadcast from this method reuses this one intent, which always carries the
		// request code it answers.
		Intent result = new Intent("silfa:receiver:TwitterListSelectorFragment");
    	
		// An intent missing either extra is dropped with no broadcast at all.
		if(intent != null && intent.hasExtra("request") &&
                intent.hasExtra("accountId")) {
			
			int request = intent.getIntExtra("request", -1);
			
			result.putExtra("request", request);
			
			try {
				// Cancellation is signalled by throwing InterruptedException, so every cancelled
				// path ends in the state 2 broadcast in the last catch.
				if(isCancelled()) {
					throw new InterruptedException();
				}
				
				// Get the extras.
				long accountId = intent.getLongExtra("accountId", -1);
				// When the extra is absent this stays -1 and is still passed to the delete and to
				// getUserLists.
				long userId = intent.getLongExtra("userId", -1);
				
				if(request == 0) {
					// Only request 0 deletes the stored subscriptions for this account and user
					// before the reload below.
					TwitterUserSubscribed.deleteSubscriptionsByUserId(accountId, userId);
				}
				
				// Application prefs.
				SettingsPrefs settings = new SettingsPrefs(this);
				
				// Get the account.
				TwitterAccount acc = TwitterAccount.findByUserId(accountId);
				
				// If valid.
				if(acc != null) {
					// Create the session.
					TwitterSession session = new TwitterSession(settings.getConsumerKey(), settings.getConsumerSecret(), settings.getSessionOptions());
					
					// Set the access token.
					session.setAccessToken(new AccessToken(acc.token, acc.secret));
					
					// A session is built for every intent from the consumer key and secret and the
					// account's token; nothing is kept between requests.
					Twitter twitter4j = session.getTwitter();
					
					// Load the lists.
					ResponseList<UserList> lists = twitter4j.getUserLists(userId);
					
					// Checked after the network call, so a cancelled service does not write the
					// fetched lists.
					if(isCancelled()) {
						throw new InterruptedException();
					}
					
					try {
						// All lists go in one transaction; finally makes endTransaction run even
						// if a save throws, and without setTransactionSuccessful the writes are
						// rolled back.
						ActiveAndroid.beginTransaction();
						for(UserList list : lists) {
							TwitterStore.saveUserSubscribed(list, userId, accountId);
						}
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
					
					if(isCancelled()) {
						throw new InterruptedException();
					}
					
					result.putExtra("state", 1);
					sendBroadcast(result);
				} else {
					// State 2 is used both for a missing account and for cancellation, so the
					// receiver cannot tell the two apart.
					result.putExtra("state", 2);
					sendBroadcast(result);
				}
			} catch (TwitterException e) {
                e.printStackTrace();
                
                result.putExtra("statusCode", e.getStatusCode());
                result.putExtra("errorCode", e.getErrorCode());
                result.putExtra("errorMessage", e.getErrorMessage());
                
                // With a rate-limit status the reset time is sent; without one the failure is
                // reported as a connection timeout.
                if(e.getRateLimitStatus() != null) {
	                try {
						// Builds JSON from the rate-limit status so the reset time can be read by
						// key; a JSONException is only logged, and the reset extra is then left
						// unset.
						JSONObject json = new JSONObject(e.getRateLimitStatus());
						DebugLog.logJson(json);
						
						result.putExtra("resetTimeInSeconds", json.getLong("resetTimeInSeconds"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
                } else {
                	result.putExtra("connectionTimeout", true);
                }
                
				// Return.
				result.putExtra("state", -1);
				sendBroadcast(result);
			} catch (InterruptedException e) {
				// Return.
				result.putExtra("state", 2);
				sendBroadcast(result);
			}
		
		}
    }
	
}
