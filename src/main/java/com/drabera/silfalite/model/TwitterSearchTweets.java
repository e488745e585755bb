/*
 * Stores each account's search-result tweets as rows that point at shared status and user rows
 * through composite string keys, and reads them back as cursors joined with twitterstatus and
 * twitteruser, newest first by this table's own createdAt. Writes rely on the REPLACE conflict
 * rule on uniqueId. The static helpers test, read and remove rows for one account. When clearing
 * an account, deleteOrphanStatuses must run before deleteByAccount, because it finds the statuses
 * to drop through this account's rows here and would match nothing once they are gone.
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

@Table(id = "_id", name = "TwitterSearchTweets")
public class TwitterSearchTweets extends Model {

    /**
     * The value has the form accountId:statusId:userId, as isUniqueIdFree builds it, e.g.
     * 7:1234:56. Saving a row whose uniqueId already exists replaces the stored row instead of
     * failing.
     */
    @Column(name = "uniqueId", notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    /**
     * Holds the twitterstatus uniqueId that both tweet queries join on, so a row without a
     * matching status drops out of those inner joins.
     */
    @Column(name = "statusUniqueId", notNull = true, index = true)
    public String statusUniqueId;

    /**
     * A row whose twitteruser row is missing likewise never appears in the joined cursors.
     */
    @Column(name = "userUniqueId", notNull = true, index = true)
    public String userUniqueId;

    @Column(name = "accountId", notNull = true, index = true)
    public long accountId;

    @Column(name = "statusId", notNull = true, index = true)
    public long statusId;

    @Column(name = "userId", notNull = true, index = true)
    public long userId;

    /**
     * This is the time the cursors sort on. The queries expose it as postedAt because
     * twitterstatus has a createdAt of its own, and getOldestStatusId sorts on it too.
     */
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

    public static Cursor queryTweetsWithClause(String whereClause) {
        // The caller's clause is placed between the joins and ORDER BY, so it must be a WHERE
        // clause or empty and must not add its own ordering. twitterstatus also has a createdAt
        // column, so postedAt names this table's value. Ordering by postedAt descending puts the
        // newest tweets first.
        String query = "SELECT *, twittersearchtweets.createdAt as postedAt FROM twittersearchtweets " +
                "INNER JOIN twitterstatus ON twitterstatus.uniqueId = twittersearchtweets.statusUniqueId " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twittersearchtweets.userUniqueId " +
                whereClause + " " +
                "ORDER BY postedAt DESC";
        // The cursor is returned open, and the caller must close it.
        return Cache.openDatabase().rawQuery(query, null);
    }

    /**
     * Removes only this table's rows for the account. The twitterstatus and twitteruser rows they
     * pointed at remain, which is why deleteOrphanStatuses has to run first.
     */
    public static void deleteByAccount(long accountId) {
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL("DELETE FROM twittersearchtweets WHERE accountId = " + accountId);
    }

    /**
     * Returns true when no row has the key built from the three ids. LIMIT 1 caps the count, so it
     * is 0 for an empty cursor and 1 otherwise, and a null cursor also counts as free.
     */
    public static boolean isUniqueIdFree(long accountId, long statusId, long userId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT _id FROM twittersearchtweets WHERE uniqueId = '" + accountId + ":" + statusId + ":" + userId + "' LIMIT 1";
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
     * Applies the same test keyed on accountId alone, giving true when the account has no search
     * tweets stored.
     */
    public static boolean isAccountEmpty(long accountId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT _id FROM twittersearchtweets WHERE accountId = " + accountId + " LIMIT 1";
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
     * Deletes the twitterstatus rows this account's search tweets point to. It keeps any status
     * whose statusId is still listed in any of the five other timeline tables, and any status that
     * replies to another (replyStatusId above 0). Those NOT IN subqueries are not limited to the
     * account, so a status kept by another account's row survives as well. Example: status 900,
     * found by search and also stored in twittermention, stays; status 901, found only by search
     * with replyStatusId 0, is removed.
     */
    public static void deleteOrphanStatuses(long accountId) {
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL("DELETE FROM twitterstatus " +
                "WHERE uniqueId IN (" +
                    "SELECT statusUniqueId " +
                    "FROM twittersearchtweets " +
                    "WHERE accountId = " + accountId +
                ") AND statusId NOT IN(" +
                    "SELECT statusId " +
                    "FROM twitterhometimeline" +
                ") AND statusId NOT IN(" +
                    "SELECT statusId " +
                    "FROM twittermention" +
                ") AND statusId NOT IN(" +
                    "SELECT statusId " +
                    "FROM twitterusertimeline" +
                ") AND statusId NOT IN(" +
                    "SELECT statusId " +
                    "FROM twittersubscribed" +
                ") AND statusId NOT IN(" +
                    "SELECT statusId " +
                    "FROM twitteruserfavorites" +
                ") AND replyStatusId <= 0");
    }

    /**
     * Joins the same way as queryTweetsWithClause, but fixes the filter to one account. It also
     * leaves out users whose blocked or muted flag is nonzero or NULL, since NULL = 0 is not true
     * in SQL.
     */
    public static Cursor getVisibleTweets(long accountId) {
        String query = "SELECT *, twittersearchtweets.createdAt as postedAt FROM twittersearchtweets " +
                "INNER JOIN twitterstatus ON twitterstatus.uniqueId = twittersearchtweets.statusUniqueId " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twittersearchtweets.userUniqueId " +
                "WHERE twittersearchtweets.accountId = " + accountId + " " +
                "AND (twitteruser.blocked = 0 " +
                "AND twitteruser.muted = 0) " +
                "ORDER BY postedAt DESC";
        return Cache.openDatabase().rawQuery(query, null);
    }

    /**
     * Sorting by createdAt ascending and taking the first row gives the statusId of the earliest
     * stored search tweet. A result of -1 means the account has none.
     */
    public static long getOldestStatusId(long accountId) {
        long result = -1;
        TwitterSearchTweets searchTweets = new Select().from(TwitterSearchTweets.class)
                .where("accountId = ?", accountId)
                .orderBy("createdAt ASC")
                .executeSingle();

        if (searchTweets != null) {
            result = searchTweets.statusId;
        }

        return result;
    }

}
