package com.drabera.silfalite.object;

import android.content.Context;

import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import twitter4j.ConnectionLifeCycleListener;
import twitter4j.FilterQuery;
import twitter4j.StatusListener;
import twitter4j.TwitterStream;
import twitter4j.UserStreamListener;
import twitter4j.auth.AccessToken;

/**
 * One twitter4j stream of an account: its user stream or a keyword filter stream, made by
 * util.TwitterSession from the settings, as the account's client is. Raw JSON is kept there
 * because the listeners store it.
 */
public class TwitterStreamManager {

    private final SettingsPrefs settings;
    private TwitterStream stream;

    public TwitterStreamManager(Context context) {
        settings = new SettingsPrefs(context);
    }

    public TwitterStreamManager authenticate(String token, String tokenSecret) {
        TwitterSession session = new TwitterSession(settings.getConsumerKey(), settings.getConsumerSecret(), settings.getSessionOptions());
        session.setAccessToken(new AccessToken(token, tokenSecret));
        stream = session.getStream();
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
