package com.drabera.silfalite.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.object.ItemGroups;
import com.drabera.silfalite.object.PositionArgs;
import com.drabera.silfalite.receiver.AdReceiver;
import com.drabera.silfalite.widget.MenuBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * AppUtils
 */
public class AppUtils {
    /** API 11 and up. */
    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /** API 21 and up. */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasHardwareKeyboard(Context context) {
        return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows text (when there is any) as a short message over the given container. */
    public static void showSnackbar(View container, String text) {
        if (text != null)
            Toast.makeText(container.getContext(), text, Toast.LENGTH_LONG).show();
    }

    /** Applies a system_language value: "default" (device language), "en", "zh_TW" or "zh_CN". */
    public static void setLocale(Context context, String language) {
        Locale locale = "en".equals(language) ? Locale.ENGLISH : "zh_TW".equals(language) ? Locale.TRADITIONAL_CHINESE
                : "zh_CN".equals(language) ? Locale.SIMPLIFIED_CHINESE : Resources.getSystem().getConfiguration().locale;
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** True when at least periodMinutes have passed since lastMillis; a missing stamp (0, -1) is expired. */
    public static boolean isExpired(long lastMillis, int periodMinutes) {
        return System.currentTimeMillis() - lastMillis >= periodMinutes * 60000L;
    }

    /**
     * Home timeline condition (starting with " AND") that drops tweets matching an enabled mute:
     * type 0 keyword in the text, 1 user, 2 source, 3 retweets by that user. The mutes are the
     * row's own account's (the queries keep to accountId), so no value is written into the SQL.
     */
    public static String buildMuteFilter(long accountId) {
        return " AND NOT EXISTS (SELECT 1 FROM twittermutes WHERE twittermutes.accountId = twitterhometimeline.accountId"
                + " AND twittermutes.enabled = 1 AND ((twittermutes.type = 0 AND twitterstatus.text LIKE '%' || twittermutes.keyword || '%')"
                + " OR (twittermutes.type = 1 AND twitteruser.screenName = twittermutes.keyword)"
                + " OR (twittermutes.type = 2 AND twitterstatus.source LIKE '%' || twittermutes.keyword || '%')"
                + " OR (twittermutes.type = 3 AND twitterhometimeline.retweetedScreenName = twittermutes.keyword)))";
    }

    /** The folder of that name in the public pictures folder, created when missing. */
    public static File getPicturesFile(String dirName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
        dir.mkdirs();
        return dir;
    }

    /** The newest last known location of the enabled providers, or null. */
    public static Location findLastLocation(Activity activity, LocationManager locationManager) {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime()))
                best = location;
        }
        return best;
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteRecursively(child);
        file.delete();
    }

    /**
     * Main items: 0 home, 1 mentions, 2 messages, 3 own profile, 4 own lists. Positions 3 and 4
     * open the page their item describes and get the swappable items as sub-menu.
     */
    public static void setupMenuBar(MenuBar menuBar, long accountId) {
        ItemGroups groups = new ItemGroups();
        for (int position = 0; position < 5; position++) {
            PositionArgs item = new PositionArgs(position, position == 4 ? 6 : position, ownArgs(accountId));
            groups.positionItems.put(position, item);
            if (position > 2)
                groups.subItems.put(position, loadBookmarks(accountId, item));
        }
        menuBar.setMenuInfo(groups).refresh();
    }

    /**
     * Sub-menu of a main item: the own pages (profile, favorites, lists, mutes) and the enabled
     * bookmarks, except the item itself, then the item that opens the bookmark manager (type 11).
     */
    public static ArrayList<PositionArgs> loadBookmarks(long accountId, PositionArgs mainItem) {
        ArrayList<PositionArgs> items = new ArrayList<PositionArgs>();
        for (int type : new int[]{3, 5, 6, 8})
            items.add(new PositionArgs(3, type, ownArgs(accountId)));
        for (TwitterBookmark bookmark : TwitterBookmark.getEnabledBookmarks(accountId, 4, 1)) {
            HashMap<String, Object> args = new HashMap<String, Object>();
            if (bookmark.userId > 0L) args.put("userId", bookmark.userId);
            if (bookmark.listId > 0L) args.put("listId", bookmark.listId);
            if (bookmark.name != null) args.put("name", bookmark.name);
            items.add(new PositionArgs(bookmark.position, bookmark.type, args));
        }
        for (int i = items.size() - 1; i >= 0; i--)
            if (items.get(i).type == mainItem.type && items.get(i).args.equals(mainItem.args))
                items.remove(i);
        items.add(new PositionArgs(3, 11, new HashMap<String, Object>()));
        return items;
    }

    /**
     * Args of the account's own pages: with its id, so the menu bar's main tag
     * ("silfa:fragment:TwitterUserListFragment:1001") is the tag HomeActivity.openPage gives the page.
     */
    static HashMap<String, Object> ownArgs(long accountId) {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("userId", accountId);
        return args;
    }

    /** Stamps when the app was left ("leaveTime") and hands on to AdReceiver, which removes it and asks for an interstitial. */
    public static void handlePause(Context context) {
        new PrefsEditor(context, "_adTrack").putLong("leaveTime", System.currentTimeMillis()).commit();
        context.sendBroadcast(new Intent(context, AdReceiver.class));
    }
}
