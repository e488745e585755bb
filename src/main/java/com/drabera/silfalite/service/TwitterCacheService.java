/*
 * Refreshes the locally stored saved searches for one account, at most once per throttle window.
 * Each intent checks a per-account timestamp in preferences. If that time has passed, the service
 * builds a client from the account's stored token, fetches the saved searches and saves one row
 * per search. The next allowed time is then pushed 15 minutes ahead, whether the fetch succeeded,
 * failed or was skipped because of stop.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterSearchHistory;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.SavedSearch;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterCacheService extends IntentService {
    /**
     * Used as the key prefix within the per-account preference store.
     */
    private final String tag = TwitterCacheService.class.getSimpleName();

    public TwitterCacheService() {
        super("TwitterCacheService");
    }

    /**
     * Set by onDestroy on the main thread and read on the worker thread, so it is guarded by lock.
     */
    private boolean stopped;
    private final Object lock = new Object();

    private void requestStop() {
        synchronized (lock) {
            stopped = true;
        }
    }

    private boolean isStopped() {
        synchronized (lock) {
            return stopped;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        requestStop();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra("accountId")) {
            final long accountId = intent.getLongExtra("accountId", -1);
            final SettingsPrefs settings = new SettingsPrefs(this);
            // One preference store per account, so each account is throttled separately.
            final PrefsEditor cachePrefs = new PrefsEditor(this, "temp:" + accountId);
            cachePrefs.setPrefix(tag);

            // The stored value is the next allowed refresh time in milliseconds. The default of 0
            // means the first run always refreshes.
            boolean timeUp = System.currentTimeMillis() > cachePrefs.getLong("cache_update_time", 0);
            if (timeUp) {
                try {
                    // Jumps to the catch below, which still advances the throttle time.
                    if (isStopped()) throw new InterruptedException();
                    final TwitterAccount account = TwitterAccount.findByUserId(accountId);
                    if (account != null) {
                        final TwitterSession session = new TwitterSession(settings.getConsumerKey(), settings.getConsumerSecret(), settings.getSessionOptions());
                        session.setAccessToken(new AccessToken(account.token, account.secret));
                        final Twitter twitter = session.getTwitter();

                        for (SavedSearch search : twitter.getSavedSearches()) {
                            TwitterSearchHistory searchHistory = new TwitterSearchHistory();
                            // Uses the same "accountId:searchId" format as the rows created by the
                            // action service.
                            searchHistory.uniqueId = accountId + ":" + search.getId();
                            searchHistory.accountId = accountId;
                            searchHistory.searchId = search.getId();
                            searchHistory.name = search.getName();
                            searchHistory.save();
                        }
                    }
                } catch (TwitterException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 15 × 60 × 1000 = 900000 ms. It is set after every attempt, so a failure also
                // waits the full window.
                final long timeNext = System.currentTimeMillis() + 15 * 60 * 1000;
                cachePrefs.putLong("cache_update_time", timeNext).commit();
            }
        }
    }
}
