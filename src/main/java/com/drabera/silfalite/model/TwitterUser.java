/*
 * ActiveAndroid model that caches user profiles per signed-in account. Each row is keyed by
 * uniqueId in the form "accountId:userId", which is unique with REPLACE, so saving the same pair
 * again overwrites the earlier row. Lookups either build that key or match accountId plus a
 * lowercased screen name. The search helpers prefix-match name or screenName and skip the row
 * whose userId equals the accountId. Boolean helpers open a cursor, test for a first row and close
 * it. Cursor-returning helpers leave closing to the caller.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.drabera.silfalite.util.StringUtils;

import java.util.Date;

@Table(name = "TwitterUser", id = BaseColumns._ID)
public class TwitterUser extends Model {

    /**
     * On a duplicate "accountId:userId", SQLite's REPLACE removes the conflicting row before
     * inserting, so at most one profile exists per account and user.
     */
    @Column(name = "uniqueId", index = true, notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "userId", index = true, notNull = true)
    public long userId;

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "name")
    public String name;

    @Column(name = "screenName")
    public String screenName;

    @Column(name = "description")
    public String description;

    @Column(name = "createdAt")
    public Date createdAt;

    @Column(name = "lang")
    public String lang;

    @Column(name = "profileBackgroundColor")
    public String profileBackgroundColor;

    @Column(name = "profileBackgroundImage")
    public String profileBackgroundImage;

    @Column(name = "profileImageURL")
    public String profileImageURL;

    @Column(name = "profileImageMiniURL")
    public String profileImageMiniURL;

    @Column(name = "profileImageOriginalURL")
    public String profileImageOriginalURL;

    @Column(name = "profileImageBiggerURL")
    public String profileImageBiggerURL;

    @Column(name = "profileBannerURL")
    public String profileBannerURL;

    @Column(name = "profileBannerMobileURL")
    public String profileBannerMobileURL;

    @Column(name = "profileBannerRetinaURL")
    public String profileBannerRetinaURL;

    @Column(name = "url")
    public String url;

    @Column(name = "location")
    public String location;

    @Column(name = "muted")
    public int muted;

    @Column(name = "timezone")
    public String timezone;

    @Column(name = "urlEntity")
    public String urlEntity;

    @Column(name = "following")
    public int following;

    /**
     * Defaults to 1 on a new object, while the other int flags default to 0.
     */
    @Column(name = "wantRetweets")
    public int wantRetweets = 1;

    @Column(name = "followRequestSent")
    public int followRequestSent;

    @Column(name = "isFriends")
    public int isFriends;

    @Column(name = "isVerified")
    public int isVerified;

    @Column(name = "isProtected")
    public int isProtected;

    @Column(name = "notification")
    public int notification;

    @Column(name = "blocked")
    public int blocked;

    @Column(name = "statusesCount")
    public int statusesCount;

    @Column(name = "followingCount")
    public int followingCount;

    @Column(name = "followersCount")
    public int followersCount;

    @Column(name = "favoritesCount")
    public int favoritesCount;

    @Column(name = "listsCount")
    public int listsCount;

    /**
     * Joins the two strings with ':' to form the key, so ("5", "42") looks up uniqueId "5:42".
     * Returns null when no row matches.
     */
    public static TwitterUser findByUniqueId(String username, String userId) {
        return new Select().from(TwitterUser.class).where("uniqueId = ?", username + ":" + userId).executeSingle();
    }

    /**
     * Returns true when no row has key "accountId:userId". hasUniqueId becomes true only if the
     * cursor is non-null and has a first row, so an empty result yields true. For example, (5, 42)
     * with no "5:42" row returns true.
     */
    public static boolean isUniqueIdAbsent(long accountId, long userId) {
        boolean hasUniqueId = false;
        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.rawQuery("SELECT " + BaseColumns._ID + " FROM twitteruser WHERE uniqueId = '" + accountId + ":" + userId + "' LIMIT 1", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hasUniqueId = cursor.getCount() != 0;
            }
            cursor.close();
        }

        return !hasUniqueId;
    }

    /**
     * Compares both sides in lower case, so "Bob" finds a stored "bob". screenName must be
     * non-null because toLowerCase is called on it. Returns true when the account has no user with
     * that name.
     */
    public static boolean isScreenNameAvailable(long accountId, String screenName) {
        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.rawQuery("SELECT " + BaseColumns._ID + " FROM twitteruser WHERE accountId = '" + accountId + "' AND LOWER(screenName) = ? LIMIT 1", new String[] { screenName.toLowerCase() });
        boolean isAvailable = false;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isAvailable = cursor.getCount() != 0;
            }
            cursor.close();
        }

        return !isAvailable;
    }

    /**
     * Builds the same WHERE clause as searchCursor but only reports whether a first row exists.
     * With an empty term, it tells whether the account has any cached user other than its own id.
     * With "al", the pattern "al%" matches names or screen names starting with "al". LIKE in
     * SQLite ignores ASCII case, and a '%' or '_' in the term acts as a wildcard.
     */
    public static boolean hasSearchResults(long accountId, String screenNameOfName, int limit) {
        boolean searchHasResults = false;
        SQLiteDatabase db = Cache.openDatabase();
        Cursor c;
        // userId != accountId leaves out the account's own profile. limit is placed directly into
        // LIMIT.
        String sql = " WHERE twitteruser.accountId = " + accountId + " AND twitteruser.userId != " + accountId + " LIMIT " + limit;
        String[] args = null;

        if (!StringUtils.isStringEmpty(screenNameOfName)) {
            String pattern = screenNameOfName + "%";
            sql = " WHERE (twitteruser.name LIKE ? OR twitteruser.screenName LIKE ?)"
                    + " AND twitteruser.accountId = " + accountId + " AND twitteruser.userId != " + accountId + " LIMIT " + limit;
            args = new String[] { pattern, pattern };
        }

        c = db.rawQuery("SELECT * FROM twitteruser" + sql, args);

        if (c != null) {
            if (c.moveToFirst()) {
                searchHasResults = c.getCount() != 0;
            }
            c.close();
        }

        return searchHasResults;
    }

    /**
     * Uses the same case-insensitive match as isScreenNameAvailable. Returns -1 when no row
     * matches, for example for a name that has never been cached.
     */
    public static long getUserIdByScreenName(long accountId, String screenName) {
        SQLiteDatabase db = Cache.openDatabase();
        long userId = -1;
        Cursor cursor = db.rawQuery("SELECT userId FROM twitteruser WHERE accountId = '" + accountId + "' AND LOWER(screenName) = ? LIMIT 1", new String[] { screenName.toLowerCase() });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                userId = cursor.getLong(cursor.getColumnIndex("userId"));
            }
            cursor.close();
        }

        return userId;
    }

    /**
     * Same filtering as hasSearchResults, but returns the cursor of up to limit rows. The rows
     * come in no defined order because there is no ORDER BY.
     */
    public static Cursor searchCursor(long accountId, String screenNameOfName, int limit) {
        SQLiteDatabase db = Cache.openDatabase();
        String sql = " WHERE twitteruser.accountId = " + accountId + " AND twitteruser.userId != " + accountId + " LIMIT " + limit;
        String[] args = null;

        if (!StringUtils.isStringEmpty(screenNameOfName)) {
            String pattern = screenNameOfName + "%";
            sql = " WHERE (twitteruser.name LIKE ? OR twitteruser.screenName LIKE ?)"
                    + " AND twitteruser.accountId = " + accountId + " AND twitteruser.userId != " + accountId + " LIMIT " + limit;
            args = new String[] { pattern, pattern };
        }

        return db.rawQuery("SELECT * FROM twitteruser" + sql, args);
    }

    /**
     * Returns null when no row has key "accountId:userId".
     */
    public static TwitterUser findByAccountAndUser(long accountId, long userId) {
        return new Select().from(TwitterUser.class).where("uniqueId = '" + accountId + ":" + userId + "'").executeSingle();
    }

    /**
     * Two queries: first resolve the userId by screen name, then fetch by key. An unknown name
     * gives -1, so the second query looks for "accountId:-1".
     */
    public static TwitterUser findByScreenName(long accountId, String screenName) {
        return findByAccountAndUser(accountId, getUserIdByScreenName(accountId, screenName));
    }

    /**
     * Returns at most 5 rows. Unlike searchCursor, it matches only screenName, not name, and does
     * not exclude the account's own profile.
     */
    public static Cursor getSuggestionsCursor(long accountId, String screenNameOrName) {
        SQLiteDatabase db = Cache.openDatabase();
        String sql = "SELECT * FROM twitteruser WHERE accountId = " + accountId + " LIMIT 5";
        String[] args = null;

        if (!StringUtils.isStringEmpty(screenNameOrName)) {
            sql = "SELECT * FROM twitteruser WHERE accountId = " + accountId + " AND screenName LIKE ? LIMIT 5";
            args = new String[] { screenNameOrName + "%" };
        }

        return db.rawQuery(sql, args);
    }

    /**
     * Delegates to searchCursor with a limit of 5.
     */
    public static Cursor searchTop5Cursor(long accountId, String screenNameOfName) {
        return searchCursor(accountId, screenNameOfName, 5);
    }
}
