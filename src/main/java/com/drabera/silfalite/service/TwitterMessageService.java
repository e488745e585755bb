/*
 * Pulls an account's direct messages, received and sent in two separate API calls, stores them and
 * broadcasts the outcome. Request 3 pages backward from the oldest stored message ids and request
 * 1 forward from the newest; any other request fetches the latest page with no bound. Sent and
 * received ids are tracked separately, so each direction gets its own Paging. The broadcast
 * carries state 1 on success, state 2 for a missing account or cancellation, and state -1 with
 * Twitter error details.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterMessage;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.DirectMessage;
import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterMessageService extends IntentService {
	
	private final Object lock = new Object();
	/**
	 * Shared with onDestroy on the main thread and read by the worker thread, always under lock.
	 */
	private boolean cancelled;

	public TwitterMessageService() {
		super("TwitterMessageService");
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
		super.onDestroy();
		
		// The flag is set after super.onDestroy; a worker still running sees it only at its next
		// check.
		cancel();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Intent result = new Intent("silfa:receiver:TwitterMessageFragment");
		
		if(intent != null &&
				intent.hasExtra("request") &&
				intent.hasExtra("accountId")) {
			
			int request = intent.getIntExtra("request", -1);
			
			result.putExtra("request", request);
			
			try {
				if(isCancelled()) {
					throw new InterruptedException();
				}
				
				// Get the extras.
				long accountId = intent.getLongExtra("accountId", -1);
				// Defaults to 200 and is the page size for both the received and the sent request.
				int limit = intent.getIntExtra("limit", 200);
				
				// A value of -1 means no bound; the Paging choice below uses an id only when it is
				// above 0.
				long sinceReceived = -1;
				long sinceSent = -1;
				long maxReceived = -1;
				long maxSent = -1;
				
				switch(request) {
					// Request 3 loads older messages: each direction is capped at the oldest id
					// already stored for it.
					case 3: {
						maxSent = TwitterMessage.getOldestUserMessageId(accountId);
						maxReceived = TwitterMessage.getOldestPeerMessageId(accountId);
					} break;
					
					// Request 1 loads newer messages: each direction starts after the newest id
					// already stored for it.
					case 1: {
						sinceSent = TwitterMessage.getNewestUserMessageId(accountId);
						sinceReceived = TwitterMessage.getNewestPeerMessageId(accountId);
					} break;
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
					
					Twitter twitter4j = session.getTwitter();
					
					Paging sentPaging;
					Paging receivedPaging;
					
					// maxId takes precedence over sinceId; a store id of 0 or less falls back to
					// an unbounded first page of limit items, e.g. request 1 with newest sent id
					// 500 gives page 1, count limit, sinceId 500.
					if(maxSent > 0)
						sentPaging = new Paging(1, limit).maxId(maxSent);
					else if(sinceSent > 0)
						sentPaging = new Paging(1, limit).sinceId(sinceSent);
					else
						sentPaging = new Paging(1, limit);
					
					if(maxReceived > 0)
						receivedPaging = new Paging(1, limit).maxId(maxReceived);
					else if(sinceReceived > 0)
						receivedPaging = new Paging(1, limit).sinceId(sinceReceived);
					else
						receivedPaging = new Paging(1, limit);
					
					// Load the messages.
					
					// --> Received.
					ResponseList<DirectMessage> recv = twitter4j.getDirectMessages(receivedPaging);
					
					// Received messages are committed in their own transaction before the sent
					// ones are fetched, so if that fetch throws, the received messages stay stored
					// while the broadcast reports state -1.
					try {
						ActiveAndroid.beginTransaction();
						for(DirectMessage dm : recv) {
							// Received messages are saved with flag 0 and sent ones with flag 1,
							// each through two store calls.
							TwitterStore.saveMessage(dm, accountId, 0);
							TwitterStore.saveDirectMessages(dm, accountId, 0);
						}
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
					
					// --> Sent.
					ResponseList<DirectMessage> send = twitter4j.getSentDirectMessages(sentPaging);
					
					try {
						ActiveAndroid.beginTransaction();
						for(DirectMessage dm : send) {
							TwitterStore.saveMessage(dm, accountId, 1);
							TwitterStore.saveDirectMessages(dm, accountId, 1);
						}
						ActiveAndroid.setTransactionSuccessful();
					} finally {
						ActiveAndroid.endTransaction();
					}
					
					// This is the only check after the fetches, so cancellation does not stop the
					// writes; it only turns the broadcast into state 2.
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
                
                // With a rate-limit status the reset time is parsed and sent; otherwise the
                // failure is flagged as a connection timeout.
                if(e.getRateLimitStatus() != null) {
	                try {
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
