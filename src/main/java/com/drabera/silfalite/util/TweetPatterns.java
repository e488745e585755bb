package com.drabera.silfalite.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Entities that TwitterTextView marks in tweet text. Each match keeps its sign (@, #, $), and
 * URLs may come without a scheme, as display URLs do.
 */
public class TweetPatterns {
    public static final Pattern MENTION_PATTERN = Pattern.compile("(?<!\\w)@\\w{1,15}");
    public static final Pattern HASHTAG_PATTERN = Pattern.compile("(?<!\\w)#\\w+");
    public static final Pattern CASHTAG_PATTERN = Pattern.compile("\\$[A-Za-z]{1,6}\\b");
    public static final Pattern URL_PATTERN = Patterns.WEB_URL;
}
