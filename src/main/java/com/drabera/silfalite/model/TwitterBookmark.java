/*
 * Stores per-account bookmarks that point either to a user (userId) or to a list (listId). Each
 * bookmark has a type, position, name and an integer enabled flag. The add methods create and save
 * rows with fixed type and position values, the is*NotBookmarked methods check for existing rows,
 * and the setEnabled and delete methods change rows matched by account and list or user.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "TwitterBookmark", id = "_id")
public class TwitterBookmark extends Model {

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "userId")
    public long userId;

    @Column(name = "listId")
    public long listId;

    /**
     * -1 stays in place until an add method sets one of its fixed values.
     */
    @Column(name = "type")
    public int type = -1;

    @Column(name = "position")
    public int position = -1;

    @Column(name = "enabled")
    public int enabled;

    @Column(name = "name")
    public String name;

    /**
     * Counts the account's bookmarks whose enabled column equals the given value exactly.
     */
    public static int countEnabledBookmarks(long accountId, int enabled) {
        return new Select().from(TwitterBookmark.class).where("accountId = ? AND enabled = ?", accountId, enabled).count();
    }

    /**
     * Returns at most limit matches; the query sets no order, so which rows come back is not
     * fixed.
     */
    public static List<TwitterBookmark> getEnabledBookmarks(long accountId, int limit, int enabled) {
        return new Select().from(TwitterBookmark.class).where("accountId = ? AND enabled = ?", accountId, enabled).limit(limit).execute();
    }

    public static void deleteByListId(long accountId, long listId) {
        new Delete().from(TwitterBookmark.class).where("accountId = ? AND listId = ?", accountId, listId).execute();
    }

    public static void setEnabledForList(long accountId, long listId, int enabled) {
        Cache.openDatabase().execSQL("UPDATE twitterbookmark set enabled = " + enabled + " WHERE accountId = " + accountId + " AND listId = " + listId);
    }

    public static boolean isListNotBookmarked(long accountId, long listId) {
        return new Select().from(TwitterBookmark.class).where("accountId = ? AND listId = ?", accountId, listId).count() == 0;
    }

    /**
     * Always saves a new row, with no duplicate check; callers check isUserTypeNotBookmarked
     * first. Its type value differs from addUserTypedBookmark, and only a type-filtered check
     * tells the two kinds apart.
     */
    public static void addUserBookmark(long accountId, long userId, String name, int enabled) {
        TwitterBookmark bookmark = new TwitterBookmark();
        bookmark.accountId = accountId;
        bookmark.name = name;
        bookmark.position = 3;
        bookmark.userId = userId;
        bookmark.type = 4;
        bookmark.enabled = enabled;
        bookmark.save();
    }

    /**
     * Always saves a new row; callers check isListNotBookmarked first to avoid duplicates.
     */
    public static void addListBookmark(long accountId, long listId, String name, int enabled) {
        TwitterBookmark bookmark = new TwitterBookmark();
        bookmark.accountId = accountId;
        bookmark.name = name;
        bookmark.position = 3;
        bookmark.listId = listId;
        bookmark.type = 7;
        bookmark.enabled = enabled;
        bookmark.save();
    }

    public static void deleteByUserId(long accountId, long userId) {
        new Delete().from(TwitterBookmark.class).where("accountId = ? AND userId = ?", accountId, userId).execute();
    }

    public static void setEnabledForUser(long accountId, long userId, int enabled) {
        Cache.openDatabase().execSQL("UPDATE twitterbookmark set enabled = " + enabled + " WHERE accountId = " + accountId + " AND userId = " + userId);
    }

    /**
     * Matching on type as well as user separates the two kinds of user bookmark.
     */
    public static boolean isUserTypeNotBookmarked(long accountId, long userId, int type) {
        return new Select().from(TwitterBookmark.class).where("accountId = ? AND userId = ? AND type = ?", accountId, userId, type).count() == 0;
    }

    public static void addUserTypedBookmark(long accountId, long userId, String name, int enabled) {
        TwitterBookmark bookmark = new TwitterBookmark();
        bookmark.accountId = accountId;
        bookmark.name = name;
        bookmark.position = 3;
        bookmark.userId = userId;
        bookmark.type = 5;
        bookmark.enabled = enabled;
        bookmark.save();
    }

    /**
     * Because of LIMIT 1 the count is 0 or 1, and only 0 yields true.
     */
    public static boolean isBookmarkEmpty(long accountId) {
        boolean isEmpty = false;
        String sql = "SELECT _id FROM twitterbookmark WHERE accountId = " + accountId + " LIMIT 1";
        Cursor cursorA = Cache.openDatabase().rawQuery(sql, null);
        int count = 0;
        if (cursorA != null) {
            if (cursorA.moveToFirst()) {
                count = cursorA.getCount();
            }
            cursorA.close();
        }
        if (count == 0) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Returns every bookmark of the account, with no filter on enabled and no ordering.
     */
    public static List<TwitterBookmark> getBookmarks(long accountId) {
        return new Select().from(TwitterBookmark.class).where("accountId = ?", accountId).execute();
    }
}
