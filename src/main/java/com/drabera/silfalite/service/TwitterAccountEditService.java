/*
 * Applies profile edits to a stored Twitter account in the background and reports the outcome by
 * broadcast. Each start intent carries a "method" extra ("avator", "banner" or "info") and a
 * userId. The consumer credentials from settings and the account's token build a Twitter client,
 * the edit is sent, and the user fetched back from the API is saved through TwitterStore. The
 * reply echoes the method and sets state 1 on success, 2 when the account is unknown or the
 * service is stopping, and -1 with error details on a TwitterException.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import java.io.File;

import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterAccountEditService extends IntentService {
    
    /**
     * Set from onDestroy on the main thread and read on the worker thread, so every access goes
     * through lock.
     */
    private boolean stopRequested;
    private final Object lock = new Object();
    
    public TwitterAccountEditService() {
        super("TwitterAccountEditService");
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
        // The flag is checked only when a request starts, so a request already calling the API
        // runs to the end.
        requestStop();
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // No reply is sent when the intent is null or has no "method" extra.
        Intent response = new Intent("silfa:receiver:TwitterAccountEditFragment");
        
        /*
         * Doing this in onHandleIntent means starting the Service will occupy a
         * one item processing queue. This means only one api call will happen
         * at a time.
         */
        if (intent != null && intent.hasExtra("method")) {
            String method = intent.getStringExtra("method");
            response.putExtra("method", method);
            try {
                // Throwing here reuses the state 2 reply in the InterruptedException handler.
                if (isStopRequested())
                    throw new InterruptedException();
                
                long userId = intent.getLongExtra("userId", -1);
                
                SettingsPrefs settings = new SettingsPrefs(this);
                TwitterAccount account = TwitterAccount.findByUserId(userId);
                if (account != null) {
                    TwitterSession session = new TwitterSession(settings.getConsumerKey(), settings.getConsumerSecret(), settings.getSessionOptions());
                    session.setAccessToken(new AccessToken(account.token,
                            account.secret));
                    Twitter twitter = session.getTwitter();
                    
                    if ("avator".equals(method) && intent.hasExtra("avatorPath")) {
                        String bannerPath = intent.getStringExtra("avatorPath");
                        if (bannerPath != null) {
                            twitter.updateProfileImage(new File(bannerPath));
                            // The user is fetched again after the upload so the stored profile
                            // shows the new image.
                            TwitterStore.saveUser(twitter.showUser(userId),
                                    userId);
                        }
                    } else if ("banner".equals(method)) {
                        int action = intent.getIntExtra("action", -1);
                        
                        switch (action) {
                        case 1:
                            // update the banner
                            if (intent.hasExtra("bannerPath")) {
                                String bannerPath = intent
                                        .getStringExtra("bannerPath");
                                twitter.updateProfileBanner(new File(bannerPath));
                            }
                            break;
                        
                        case 2:
                            // remove the banner
                            twitter.removeProfileBanner();
                            break;
                        }
                        
                        // Runs for every action value, including unknown ones that change nothing,
                        // so the stored user is refreshed either way.
                        TwitterStore.saveUser(twitter.showUser(userId), userId);
                    } else if ("info".equals(method)) {
                        String name = intent.getStringExtra("name");
                        String userInf = intent.getStringExtra("description");
                        String location = intent.getStringExtra("location");
                        String url = intent.getStringExtra("url");
                        
                        // updateProfile takes url before location and description last, an order
                        // unlike the order the extras are read in.
                        User user = twitter.updateProfile(name, url, location,
                                userInf);
                        
                        if (user != null)
                            TwitterStore.saveUser(user, userId);
                    }
                    
                    // State 1 is also sent for an unrecognised method or an avatar request without
                    // a path, where no edit was made.
                    response.putExtra("state", 1);
                    sendBroadcast(response);
                } else {
                    response.putExtra("state", 2);
                    sendBroadcast(response);
                }
            } catch (TwitterException e) {
                e.printStackTrace();
                response.putExtra("statusCode", e.getStatusCode());
                response.putExtra("errorCode", e.getErrorCode());
                response.putExtra("errorMessage", e.getErrorMessage());
                // 88: rate limit exceeded
                if (e.getRateLimitStatus() != null
                        && e.getErrorCode() == 88) {
                    try {
                        JSONObject json = new JSONObject(
                                e.getRateLimitStatus());
                        DebugLog.logJson(json);
                        // getLong throws JSONException when the key is missing; that is caught
                        // below and the reply goes out without resetTimeInSeconds.
                        response.putExtra("resetTimeInSeconds",
                                json.getLong("resetTimeInSeconds"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                response.putExtra("state", -1);
                sendBroadcast(response);
            } catch (InterruptedException e) {
                // Both an unknown account and a stop request reach the receiver as state 2.
                response.putExtra("state", 2);
                sendBroadcast(response);
            }
        }
    }
    
}
