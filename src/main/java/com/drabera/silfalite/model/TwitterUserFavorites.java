/*
 * ActiveAndroid model linking a status to the favorites of an owner user, per account.
 * isNotFavorite checks uniqueId in the form "accountId:owerId:statusId:userId", and
 * hasNoFavoritesFor checks owerUniqueId in the form "accountId:owerId". Both keys are kept as
 * strings next to the numeric ids. The cursor queries inner-join twitterstatus and twitteruser on
 * their uniqueId columns, so a favorite whose status or user row is missing is not returned. The
 * rows are sorted by this table's createdAt, newest first. getLatestStatusId and getOldestStatusId
 * read the statusId at either end of that ordering.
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

import java.util.Date;

@Table(name = "TwitterUserFavorites", id = BaseColumns._ID)
public class TwitterUserFavorites extends Model {

    /**
     * REPLACE on a duplicate key keeps a single row per key instead of failing the insert.
     */
    @Column(name = "uniqueId", unique = true, notNull = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "owerUniqueId", index = true, notNull = true)
    public String owerUniqueId;

    @Column(name = "userUniqueId", index = true, notNull = true)
    public String userUniqueId;

    @Column(name = "statusUniqueId", index = true, notNull = true)
    public String statusUniqueId;

    @Column(name = "owerId", index = true, notNull = true)
    public long owerId;

    @Column(name = "userId", index = true, notNull = true)
    public long userId;

    @Column(name = "statusId", index = true, notNull = true)
    public long statusId;

    @Column(name = "retweetedUserId", index = true)
    public long retweetedUserId;

    @Column(name = "retweetedName")
    public String retweetedName;

    @Column(name = "retweetedScreenName")
    public String retweetedScreenName;

    @Column(name = "retweetedCreatedAt")
    public Date retweetedCreatedAt;

    @Column(name = "createdAt")
    public Date createdAt;

    /**
     * where is inserted verbatim between the joins and ORDER BY, so it must be empty or begin with
     * WHERE, and it may reference columns of all three tables. The postedAt alias pins the sort to
     * this table's createdAt, since SELECT * over the join can return more than one createdAt
     * column.
     */
    public static Cursor getFavoritesCursorWhere(String where) {
        SQLiteDatabase db = Cache.openDatabase();
        return db.rawQuery("SELECT *, twitteruserfavorites.createdAt as postedAt FROM twitteruserfavorites"
                + " INNER JOIN twitterstatus ON twitterstatus.uniqueId = twitteruserfavorites.statusUniqueId"
                + " INNER JOIN twitteruser ON twitteruser.uniqueId = twitteruserfavorites.userUniqueId " + where + " ORDER BY postedAt DESC", null);
    }

    /**
     * Deletes every row for that account, owner and status, whatever the userId.
     */
    public static void deleteFavorite(long accountId, long owerId, long statusId) {
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL("DELETE FROM twitteruserfavorites WHERE accountId = " + accountId + " AND owerId = " + owerId + " AND statusId = " + statusId);
    }

    /**
     * Returns true when the cursor is null or has no first row. For example, (1, 7) is true unless
     * some row has owerUniqueId "1:7".
     */
    public static boolean hasNoFavoritesFor(long accountId, long owerId) {
        boolean noFavorites = true;
        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.rawQuery("SELECT " + BaseColumns._ID + " FROM twitteruserfavorites WHERE owerUniqueId = '" + accountId + ":" + owerId + "' LIMIT 1", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                noFavorites = cursor.getCount() == 0;
            }
            cursor.close();
        }

        return noFavorites;
    }

    /**
     * The key order is account, owner, status, user, so (1, 2, 3, 4) checks uniqueId "1:2:3:4".
     */
    public static boolean isNotFavorite(long accountId, long owerId, long statusId, long userId) {
        boolean isNotFavorite = true;
        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.rawQuery("SELECT " + BaseColumns._ID + " FROM twitteruserfavorites WHERE uniqueId = '" + accountId + ":" + owerId + ":" + statusId + ":" + userId + "' LIMIT 1", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isNotFavorite = cursor.getCount() == 0;
            }
            cursor.close();
        }

        return isNotFavorite;
    }

    /**
     * Same joins and ordering as getFavoritesCursorWhere with a fixed account and owner filter.
     * The mixed-case "Twitteruserfavorites" still resolves because SQLite identifiers are not
     * case-sensitive.
     */
    public static Cursor getUserFavoritesCursor(long accountId, long owerId) {
        SQLiteDatabase db = Cache.openDatabase();
        return db.rawQuery("SELECT *, twitteruserfavorites.createdAt as postedAt FROM twitteruserfavorites"
                + " INNER JOIN twitterstatus ON twitterstatus.uniqueId = twitteruserfavorites.statusUniqueId"
                + " INNER JOIN twitteruser ON twitteruser.uniqueId = Twitteruserfavorites.userUniqueId"
                + " WHERE twitteruserfavorites.accountId = " + accountId + " AND twitteruserfavorites.owerId = " + owerId + " ORDER BY postedAt DESC", null);
    }

    /**
     * Takes the row with the newest createdAt for the account and owner and returns its statusId,
     * or -1 when there are no rows.
     */
    public static long getLatestStatusId(long accountId, long owerId) {
        TwitterUserFavorites userFavorites = new Select().from(TwitterUserFavorites.class).where("accountId = ? AND owerId = ?", accountId, owerId).orderBy("createdAt DESC").executeSingle();

        if (userFavorites != null) {
            return userFavorites.statusId;
        }

        return -1;
    }

    /**
     * Same as getLatestStatusId but takes the oldest createdAt.
     */
    public static long getOldestStatusId(long accountId, long owerId) {
        TwitterUserFavorites userFavorites = new Select().from(TwitterUserFavorites.class).where("accountId = ? AND owerId = ?", accountId, owerId).orderBy("createdAt ASC").executeSingle();

        if (userFavorites != null) {
            return userFavorites.statusId;
        }

        return -1;
    }

}
