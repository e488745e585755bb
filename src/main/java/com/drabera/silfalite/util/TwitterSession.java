package com.drabera.silfalite.util;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.TwitterStream;
import twitter4j.TwitterStreamFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The twitter4j client and stream of one account. The options come from SettingsPrefs.getSessionOptions(),
 * so twitter4j's own properties still decide where it connects. The JSON store stays on because
 * the app reads the raw JSON of the results.
 */
public class TwitterSession {
    private final Configuration configuration;
    private AccessToken accessToken;

    public TwitterSession(String consumerKey, String consumerSecret, ConfigurationBuilder options) {
        configuration = options.setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret)
                .setJSONStoreEnabled(true).build();
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public Twitter getTwitter() {
        return new TwitterFactory(configuration).getInstance(accessToken);
    }

    public TwitterStream getStream() {
        return new TwitterStreamFactory(configuration).getInstance(accessToken);
    }
}
