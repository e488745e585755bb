/*
 * Caches the tweets of subscribed lists for each account, one row per status, author and list,
 * each pointing at shared twitterstatus and twitteruser rows through their uniqueIds. Cursors join
 * both tables and sort newest first by this table's createdAt, exposed as postedAt. The helpers
 * test whether a tweet or a list is already stored, give the newest and oldest cached statusId of
 * a list, and clear one list for an account.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(id = "_id", name = "TwitterSubscribed")
public class TwitterSubscribed extends Model {

    /**
     * The value has the form accountId:statusId:userId:listId, e.g. 7:1234:56:9, as isUniqueIdFree
     * builds it. A repeated save replaces the row.
     */
    @Column(name = "uniqueId", notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "statusUniqueId", notNull = true, index = true)
    public String statusUniqueId;

    @Column(name = "userUniqueId", notNull = true, index = true)
    public String userUniqueId;

    /**
     * The value has the form accountId:listId, which isListUniqueIdFree matches.
     */
    @Column(name = "listUniqueId", notNull = true, index = true)
    public String listUniqueId;

    @Column(name = "accountId", notNull = true, index = true)
    public long accountId;

    @Column(name = "statusId", notNull = true, index = true)
    public long statusId;

    @Column(name = "userId", notNull = true, index = true)
    public long userId;

    @Column(name = "listId", notNull = true, index = true)
    public long listId;

    @Column(name = "createdAt")
    public Date createdAt;

    @Column(name = "retweetedUserId", index = true)
    public long retweetedUserId;

    @Column(name = "retweetedName")
    public String retweetedName;

    @Column(name = "retweetedScreenName")
    public String retweetedScreenName;

    @Column(name = "retweetedCreatedAt")
    public Date retweetedCreatedAt;

    /**
     * The clause sits between the joins and ORDER BY, so it must be a WHERE clause or empty. Rows
     * missing their status or user drop out of the inner joins.
     */
    public static Cursor querySubscribedWithClause(String whereClause) {
        String query = "SELECT *, twittersubscribed.createdAt as postedAt FROM twittersubscribed " +
                "INNER JOIN twitterstatus ON twitterstatus.uniqueId = twittersubscribed.statusUniqueId " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twittersubscribed.userUniqueId " +
                whereClause + " " +
                "ORDER BY postedAt DESC";
        return Cache.openDatabase().rawQuery(query, null);
    }

    /**
     * Only this table's rows for the list are removed; the twitterstatus rows they referenced
     * remain.
     */
    public static void deleteByAccountAndList(long accountId, long listId) {
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL("DELETE FROM twittersubscribed WHERE accountId = "
                + accountId + " AND listId = " + listId);
    }

    /**
     * Returns true when no row has the four-part key. LIMIT 1 keeps the count at 0 or 1, and a
     * null cursor counts as free.
     */
    public static boolean isUniqueIdFree(long accountId, long statusId, long userId, long listId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT _id FROM twittersubscribed WHERE uniqueId = '" + accountId + ":" + statusId + ":" + userId + ":" + listId + "' LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        int count = 0;
        if (cursor != null) {
            if(cursor.moveToFirst()) {
                count = cursor.getCount();
            }
            cursor.close();
        }
        return (count == 0);
    }

    /**
     * Returns true when no tweet is cached for this list under this account.
     */
    public static boolean isListUniqueIdFree(long accountId, long listId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT _id FROM twittersubscribed WHERE listUniqueId = '" + accountId + ":" + listId + "' LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        int count = 0;
        if (cursor != null) {
            if(cursor.moveToFirst()) {
                count = cursor.getCount();
            }
            cursor.close();
        }
        return (count == 0);
    }

    /**
     * Returns the same columns in the same order as querySubscribedWithClause, fixed to one
     * account and list. The lowercase listid still matches the listId column because SQLite column
     * names ignore case.
     */
    public static Cursor getByAccountAndList(long accountId, long listId) {
        String query = "SELECT *, twittersubscribed.createdAt as postedAt FROM twittersubscribed " +
                "INNER JOIN twitterstatus ON twitterstatus.uniqueId = twittersubscribed.statusUniqueId " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twittersubscribed.userUniqueId " +
                "WHERE twittersubscribed.accountId = " + accountId + " " +
                "AND twittersubscribed.listid = " + listId + " " +
                "ORDER BY postedAt DESC";
        return Cache.openDatabase().rawQuery(query, null);
    }

    /**
     * The first row by createdAt descending is the most recent stored tweet. The result is -1 when
     * the list has no rows.
     */
    public static long getNewestStatusId(long accountId, long listId) {
        long result = -1;
        TwitterSubscribed subscribed = new Select().from(TwitterSubscribed.class)
                .where("accountId = ? AND listId = ?", accountId, listId)
                .orderBy("createdAt DESC")
                .executeSingle();

        if (subscribed != null) {
            result = subscribed.statusId;
        }

        return result;
    }

    /**
     * Mirrors getNewestStatusId but sorts ascending, giving the earliest stored tweet's statusId,
     * or -1 when there is none.
     */
    public static long getOldestStatusId(long accountId, long listId) {
        long result = -1;
        TwitterSubscribed subscribed = new Select().from(TwitterSubscribed.class)
                .where("accountId = ? AND listId = ?", accountId, listId)
                .orderBy("createdAt ASC")
                .executeSingle();

        if (subscribed != null) {
            result = subscribed.statusId;
        }

        return result;
    }

}
