package com.drabera.silfalite.object;

import android.content.Context;

import com.drabera.silfalite.util.SettingsPrefs;

import twitter4j.ConnectionLifeCycleListener;
import twitter4j.FilterQuery;
import twitter4j.StatusListener;
import twitter4j.TwitterStream;
import twitter4j.TwitterStreamFactory;
import twitter4j.UserStreamListener;
import twitter4j.auth.AccessToken;

/**
 * One twitter4j stream of an account: its user stream or a keyword filter stream. The consumer key
 * and the proxy come from the settings, as for util.TwitterSession; twitter4j's own configuration
 * decides where it connects. Raw JSON is kept because the listeners store it.
 */
public class TwitterStreamManager {

    private final SettingsPrefs settings;
    private TwitterStream stream;

    public TwitterStreamManager(Context context) {
        settings = new SettingsPrefs(context);
    }

    public TwitterStreamManager authenticate(String token, String tokenSecret) {
        stream = new TwitterStreamFactory(settings.getSessionOptions().setOAuthConsumerKey(settings.getConsumerKey())
                .setOAuthConsumerSecret(settings.getConsumerSecret()).setJSONStoreEnabled(true).build())
                .getInstance(new AccessToken(token, tokenSecret));
        return this;
    }

    public TwitterStreamManager addListener(ConnectionLifeCycleListener connectionListener, UserStreamListener listener) {
        stream.addConnectionLifeCycleListener(connectionListener);
        stream.addListener(listener);
        return this;
    }

    public TwitterStreamManager addStatusListener(ConnectionLifeCycleListener connectionListener, StatusListener listener) {
        stream.addConnectionLifeCycleListener(connectionListener);
        stream.addListener(listener);
        return this;
    }

    /** Opens the user stream. */
    public void start() {
        stream.user();
    }

    public void filterByKeyword(String keyword) {
        stream.filter(new FilterQuery().track(keyword));
    }

    /** Closes this stream only: shutdown() would also end the dispatcher that all accounts' streams share. */
    public void disconnect() {
        if (stream != null) stream.cleanUp();
    }
}
