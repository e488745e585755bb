/*
 * Runs a keyword search for people or tweets on a stored account, stores the results and
 * broadcasts the outcome. Request 0 clears the account's stored results first; request 1
 * refreshes, with tweets after a caller-given sinceId and people from page 1; request 3 loads
 * tweets older than the oldest one stored. The broadcast sets loadMoreContinue to false when no
 * more results are expected and returns the people page or the tweet sinceId and maxId for the
 * next call. For request 3 a loss count is also written to per-account prefs. Cancellation and
 * Twitter errors give states 2 and -1.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.drabera.silfalite.fragment.SearchFragment;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterSearchTweets;
import com.drabera.silfalite.model.TwitterSearchUsers;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import java.util.List;

import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.Query;
import twitter4j.Query.ResultType;
import twitter4j.QueryResult;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterSearchService extends IntentService {
	
	private final Object lock = new Object();
	private boolean cancelled;

	public TwitterSearchService() {
		super("TwitterSearchService");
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
		Intent result = new Intent("silfa:receiver:TwitterSearchFragment:search");
		
		// The keyword is required, but accountId is not; when absent it becomes -1 and is looked
		// up as is.
		if(intent != null && intent.hasExtra("request") && intent.hasExtra("method") &&
				intent.hasExtra("keyword")) {
			
			int request = intent.getIntExtra("request", -1);
			String method = intent.getStringExtra("method");
			
			result.putExtra("request", request);
			result.putExtra("method", method);
				
			try {
				if(isCancelled()) {
					throw new InterruptedException();
				}
					
				// Get the extras.
				long accountId = intent.getLongExtra("accountId", -1);
				String keyword = intent.getStringExtra("keyword");
				// The tweet count per query; the people branch does not use it.
				int maxQuantity = intent.getIntExtra("limit", 20);
				int peoplePage = intent.getIntExtra("peoplePage", 1);
				long sinceId = -1;
				long maxId = -1;
				// Stays 0 unless the tweets branch runs.
				int lossCount = 0;
				
				// The prefs file is named per account, e.g. "temp:42" for account 42, with
				// SearchFragment's simple name set as prefix.
				PrefsEditor prefs = new PrefsEditor(this, "temp:" + accountId);
				prefs.setPrefix(SearchFragment.class.getSimpleName());
				
				switch(request) {
					case 0:
						// Request 0 is a fresh search: stored tweet and user results for the
						// account are both deleted before fetching.
						TwitterSearchTweets.deleteByAccount(accountId);
						TwitterSearchUsers.deleteByAccount(accountId);
						break;
						
					case 1:
						if("tweets".equals(method)) {
							// A tweet refresh uses the sinceId supplied by the caller, not one
							// read from the store.
							sinceId = intent.getLongExtra("sinceId", -1);
						} else if("people".equals(method)) {
							// A people refresh always restarts at page 1, whatever page the caller
							// sent.
							peoplePage = 1;
						}
						break;
						
					case 3:
						if("tweets".equals(method)) {
							// Loading older tweets caps the query at the oldest stored status id.
							maxId = TwitterSearchTweets.getOldestStatusId(accountId);
						}
						break;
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
					
					List<Status> statuses;
					
					// People.
					if("people".equals(method)) {
						ResponseList<User> list = twitter4j.searchUsers(keyword, peoplePage);
						int count = 0;
						try {
							ActiveAndroid.beginTransaction();
							for(User u : list) {
								TwitterStore.saveSearchUser(u, accountId);
								count++;
							}
							ActiveAndroid.setTransactionSuccessful();
						} finally {
							ActiveAndroid.endTransaction();
						}
						
						if(isCancelled()) {
							throw new InterruptedException();
						}
						
						// The threshold is a fixed 20, not maxQuantity; e.g. 12 users returned
						// marks the last page.
						if(20 > count)
							result.putExtra("loadMoreContinue", false);
						
						// The next page is sent back for every request except a refresh, e.g. page
						// 2 returns peoplePage 3.
						if(request != 1)
							result.putExtra("peoplePage", peoplePage + 1);
						
					// Tweets.
					} else if("tweets".equals(method)) {
						Query query = new Query();
						
						// Type.
						ResultType type;
						
						// If the type is POPULAR.
						if("popular".equals(intent.getStringExtra("type"))) {
							type = ResultType.popular;
						// Else if the type is RECENT.
						} else if("recent".equals(intent.getStringExtra("type"))) {
							type = ResultType.recent;
						// Else if the type is MIXED.
						} else if("mixed".equals(intent.getStringExtra("type"))) {
							type = ResultType.mixed;
						// Else, apply the default.
						} else {
							type = ResultType.mixed;
						}
						
						query.setResultType(type);
						
						query.setQuery(keyword);
						query.count(maxQuantity);
						
						// maxId takes precedence; a sinceId is used only when no positive maxId
						// was set.
						if(maxId > 0)
							query.setMaxId(maxId);
						else if (sinceId > 0)
							query.setSinceId(sinceId);
						
						QueryResult qRes = twitter4j.search(query);
						statuses = qRes.getTweets();
						
						if(isCancelled()) {
							throw new InterruptedException();
						}
						
						// Read before saving so it can be compared with the oldest id after the
						// new page is stored.
						long oldestId = -1;
						
						if(request == 3)
							oldestId = TwitterSearchTweets.getOldestStatusId(accountId);
						
						try {
							ActiveAndroid.beginTransaction();
							for(Status status : statuses) {
								TwitterStore.saveSearchTweet(status, accountId);
								// This counts statuses passed to saveSearchTweet, not rows the
								// store actually wrote.
								lossCount++;
							}
							ActiveAndroid.setTransactionSuccessful();
						} finally {
							ActiveAndroid.endTransaction();
						}
						
						// Load-more stops when the API reports maxId -1 or the oldest stored id
						// did not change, e.g. 1000 before and after, meaning the page added
						// nothing older.
						if(request == 3 && (qRes.getMaxId() == -1 || oldestId == TwitterSearchTweets.getOldestStatusId(accountId)))
							result.putExtra("loadMoreContinue", false);
						
						// Store the IDs.
						result.putExtra("sinceId", qRes.getSinceId());
						result.putExtra("maxId", qRes.getMaxId());
					}
					
					if(isCancelled()) {
						throw new InterruptedException();
					}
					
					// Written only for request 3; a people load-more also writes it, with the
					// value 0.
					if(request == 3)
						prefs.putInt("lossCount", lossCount).commit();
					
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
