package com.drabera.silfalite.object;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Entities of a tweet or a user, stored serialized. The readers know the lists under other names,
 * which readObject fills: accounts and account = media, directMessages = mentions, favorites and
 * favorite = urls, tweets = hashtags.
 */
public class ResultLists implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<Map<String, Object>> media, mentions, cashtags, hashtags, urls;

    public transient ArrayList<Map<String, Object>> accounts, account, directMessages, favorites, favorite, tweets;

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        accounts = account = media;
        directMessages = mentions;
        favorites = favorite = urls;
        tweets = hashtags;
    }
}
