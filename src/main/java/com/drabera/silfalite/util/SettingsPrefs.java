package com.drabera.silfalite.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabera.silfalite.R;

import twitter4j.conf.ConfigurationBuilder;

/**
 * Settings written by the settings screens: the app-level file "settings", or "settings:" plus
 * the account id. Keys are raw. Puts are staged in one editor until commit().
 */
public class SettingsPrefs {
    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public SettingsPrefs(Context context) {
        this(context, "settings");
    }

    public SettingsPrefs(Context context, long accountId) {
        this(context, "settings:" + accountId);
    }

    private SettingsPrefs(Context context, String name) {
        this.context = context;
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public SettingsPrefs putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public SettingsPrefs putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public SettingsPrefs putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public SettingsPrefs putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    /** Removes the keys and writes at once. */
    public void removeKeys(String... keys) {
        for (String key : keys)
            editor.remove(key);
        editor.commit();
    }

    /** Empties the whole file and writes at once. */
    public void clearAll() {
        editor.clear().commit();
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** Writes the staged puts. */
    public void commit() {
        editor.commit();
    }

    /** Style resource of the theme; ThemeSelectListener stores it, index 0 (dark green) by default. */
    public int getSystemTheme() {
        return prefs.getInt("system_theme", 0x7f090094);
    }

    public int getSystemThemeIndex() {
        return prefs.getInt("system_theme_index", 0);
    }

    public String getThemeName(Context c) {
        return label(c, getSystemThemeIndex(), R.string.label_theme_dark_green, R.string.label_theme_dark, R.string.label_theme_light);
    }

    public int getTweetStyle() {
        return prefs.getInt("tweet_style", 0);
    }

    public String getTweetStyleLabel(Context c) {
        return label(c, getTweetStyle(), R.string.label_default, R.string.label_card);
    }

    public int getAvatarShape() {
        return prefs.getInt("avatar_shape", 0);
    }

    public String getAvatarShapeLabel(Context c) {
        return label(c, getAvatarShape(), R.string.label_square, R.string.label_circle);
    }

    /** "default" (device language), "en", "zh_TW" or "zh_CN". */
    public String getSystemLanguage() {
        return prefs.getString("system_language", "default");
    }

    public String getLanguageLabel(Context c) {
        return label(c, prefs.getInt("system_language_index", 0), R.string.label_default, R.string.label_lang_english,
                R.string.label_lang_chinese_traditional, R.string.label_lang_chinese_simplified);
    }

    // The label of a stored index, the first one when the index is out of range.
    private static String label(Context c, int index, int... labels) {
        return c.getString(labels[index >= 0 && index < labels.length ? index : 0]);
    }

    public float getFontSize() {
        return prefs.getFloat("font_size", 1f);
    }

    public boolean isQuickMenu() {
        return prefs.getBoolean("tweets_quick_menu", false);
    }

    public boolean isAvatarHidden() {
        return prefs.getBoolean("hide_avatar", false);
    }

    public boolean isPhotoPreviewHidden() {
        return prefs.getBoolean("hide_photos_preview", false);
    }

    public boolean isHttpProxyOpen() {
        return prefs.getBoolean("http_proxy_open", false);
    }

    public String getProxyHost() {
        return prefs.getString("http_proxy_host", null);
    }

    /** -1 when no port is stored. */
    public int getProxyPort() {
        return prefs.getInt("http_proxy_port", -1);
    }

    public boolean isInAppBrowser() {
        return prefs.getBoolean("internal_browser", false);
    }

    public boolean isSleepOpen() {
        return prefs.getBoolean("sleep_open", false);
    }

    public long getSleepFromTimestamp() {
        return prefs.getLong("sleep_from_timestamp", 0);
    }

    public long getSleepToTimestamp() {
        return prefs.getLong("sleep_to_timestamp", 0);
    }

    /** {hour, minute} of the sleep start, 21:30 when unset as the network settings screen shows. */
    public int[] getSleepFrom() {
        return new int[]{prefs.getInt("sleep_from_hour", 21), prefs.getInt("sleep_from_minute", 30)};
    }

    public int getTimelineTweetsLimit() {
        return prefs.getInt("timeline_tweets_limit", 20);
    }

    public boolean isStreamOpen() {
        return prefs.getBoolean("stream_open", false);
    }

    public String getConsumerKey() {
        return context.getString(R.string.twitter_consumer_key);
    }

    public String getConsumerSecret() {
        return context.getString(R.string.twitter_consumer_secret);
    }

    /**
     * twitter4j options from the network settings: the HTTP proxy when it is on and both host and
     * port are set. A new ConfigurationBuilder starts from twitter4j's own properties.
     */
    public ConfigurationBuilder getSessionOptions() {
        ConfigurationBuilder options = new ConfigurationBuilder();
        String host = getProxyHost();
        if (isHttpProxyOpen() && !StringUtils.isStringEmpty(host) && getProxyPort() > 0)
            options.setHttpProxyHost(host).setHttpProxyPort(getProxyPort());
        return options;
    }
}
