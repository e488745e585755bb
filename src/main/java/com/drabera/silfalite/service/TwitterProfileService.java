/*
 * Loads either a user's profile or the account's friendship with that user, chosen by the "method"
 * extra, and reports back by broadcast. "user" fetches by userId when it is positive, otherwise by
 * screenName, and saves the result. "relationship" takes the id from a local screen-name lookup
 * when needed, calls showFriendship and copies the flags into the stored TwitterUser row. Any
 * other method makes no API call but still broadcasts state 1 when the account exists. On a
 * Twitter error, code 88 adds the rate-limit reset time and status 401 replaces the message.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.Relationship;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterProfileService extends IntentService {

	private final Object lock = new Object();
	private boolean cancelled;
	
	public TwitterProfileService() {
		super("TwitterProfileService");
	}
    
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
		cancel();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Every broadcast echoes both the request code and the method so the receiver can match
		// the reply.
		Intent result = new Intent("silfa:receiver:TwitterProfileFragment:profile");
		
		// accountId is not required here; when it is absent it becomes -1 and is looked up as is.
		if(intent != null && intent.hasExtra("request") && intent.hasExtra("method") &&
				intent.hasExtra("userId")) {
			
			int request = intent.getIntExtra("request", -1);
			String method = intent.getStringExtra("method");
			
			result.putExtra("request", request);
			result.putExtra("method", method);
			
			try {
				if(isCancelled()) {
					throw new InterruptedException();
				}
				// Get the extras.
				long userId = intent.getLongExtra("userId", 0);
				long accountId = intent.getLongExtra("accountId", -1);
				String screenName = intent.getStringExtra("screenName");
				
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
					
					Twitter twitter4j = session.getTwitter();
					
					if("user".equals(method)) {
						// Load the user.
						User user = null;
						// If userId is not positive and screenName is empty, user stays null,
						// nothing is saved and state 1 is still broadcast.
						if(userId > 0) {
							user = twitter4j.users().showUser(userId);
						} else if(!StringUtils.isStringEmpty(screenName)) {
							user = twitter4j.users().showUser(screenName);
						}
						
						if(isCancelled()) {
							throw new InterruptedException();
						}
						
						if(user != null)
							TwitterStore.saveUser(user, accountId);
					} else if("relationship".equals(method)) {
						if(userId <= 0) {
							// Takes the id from TwitterUser.getUserIdByScreenName for this account
							// and screen name.
							userId = TwitterUser.getUserIdByScreenName(accountId, screenName);
						}
						
						// The account is the source and the looked-up user is the target of the
						// friendship.
						Relationship rel = twitter4j.showFriendship(accountId, userId);
						
						if(isCancelled()) {
							throw new InterruptedException();
						}
						
						// Only an existing stored row is updated; if none is found, the fetched
						// relationship is discarded.
						TwitterUser user = TwitterUser.findByAccountAndUser(accountId, userId);
						
						if(rel != null && user != null) {
							// Each flag is stored as 1 or 0; isFriends comes from whether the
							// target follows the source, not from a mutual follow.
							user.following = rel.isSourceFollowingTarget() ? 1 : 0;
							user.muted = rel.isSourceMutingTarget() ? 1 : 0;
							user.blocked = rel.isSourceBlockingTarget() ? 1 : 0;
							user.wantRetweets = rel.isSourceWantRetweets() ? 1 : 0;
							user.notification = rel.isSourceNotificationsEnabled() ? 1 : 0;
							user.isFriends = rel.isTargetFollowingSource() ? 1 : 0;
							
							user.save();
						}
					}
					
					if(isCancelled()) {
						throw new InterruptedException();
					}
					
					// Return.
					result.putExtra("state", 1);
					sendBroadcast(result);
				} else {
					result.putExtra("state", 2);
					sendBroadcast(result);
				}
			} catch (TwitterException e) {
				e.printStackTrace();
				
				result.putExtra("statusCode", e.getStatusCode());
                result.putExtra("errorCode", e.getErrorCode());
                result.putExtra("errorMessage", e.getErrorMessage());
                
                // Without a rate-limit status only the status code, error code and message are
                // sent, and no connection-timeout flag is set.
                if(e.getRateLimitStatus() != null) {
                	// 88: rate limit exceeded.
                	if(e.getErrorCode() == 88) {
		                try {
							JSONObject json = new JSONObject(e.getRateLimitStatus());
							DebugLog.logJson(json);
							
							result.putExtra("resetTimeInSeconds", json.getLong("resetTimeInSeconds"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
                	} else if(e.getStatusCode() == 401) {
                		// putExtra with the same key overwrites, so this replaces the message put
                		// above.
                		result.putExtra("errorMessage", "Not authorized.");
                	}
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
