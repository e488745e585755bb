/*
 * Keeps each account's mention entries as rows that reference a status and a user by unique-id
 * strings. The two query methods return Cursors joined to twitterstatus and twitteruser, sorted
 * newest first. The other methods check for an entry, count rows, find the newest, oldest or Nth
 * status id for paging, and delete entries. All of them use the database from
 * Cache.openDatabase().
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

@Table(id = "_id", name = "TwitterMention")
public class TwitterMention extends Model {

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "statusId", index = true, notNull = true)
    public long statusId;

    @Column(name = "userId", index = true, notNull = true)
    public long userId;

    /**
     * A duplicate uniqueId replaces the stored row. isStatusAbsent expects the key in the form
     * accountId:statusId:userId.
     */
    @Column(name = "uniqueId", index = true, notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "statusUniqueId", index = true, notNull = true)
    public String statusUniqueId;

    @Column(name = "userUniqueId", index = true, notNull = true)
    public String userUniqueId;

    /**
     * Primitive long, so it never holds null, and a row saved without setting it stores 0.
     */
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
     * Leaves out mentions from users flagged blocked or muted, and mentions whose status or user
     * row is missing. The alias postedAt gives this table's createdAt its own name for ordering.
     */
    public static Cursor queryByAccount(long accountId) {
        String rawQuery = "SELECT " +
                "*, twittermention.createdAt as postedAt " +
                "FROM twittermention " +
                "INNER JOIN twitterstatus ON twitterstatus.uniqueId = twittermention.statusUniqueId " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twittermention.userUniqueId " +
                "WHERE twittermention.accountId = " + accountId + " AND (twitteruser.blocked = 0 AND twitteruser.muted = 0) " +
                "ORDER BY postedAt DESC";

        return Cache.openDatabase().rawQuery(rawQuery, null);
    }

    /**
     * Parameter and key order differ from TwitterHomeTimeline.isStatusAbsent: here the key is
     * account, status, user. LIMIT 1 keeps the count at 0 or 1.
     */
    public static boolean isStatusAbsent(long accountId, long statusId, long userId) {

        int rowCount = 0;

        String rawQuery = "SELECT _id FROM twittermention WHERE uniqueId = '" + accountId + ":" + statusId + ":" + userId + "' LIMIT 1";
        Cursor cursor = Cache.openDatabase().rawQuery(rawQuery, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowCount = cursor.getCount();
            }
            cursor.close();
        }

        return (rowCount == 0);
    }

    public static int countByAccount(long accountId) {
        return (int) new Select()
                .from(TwitterMention.class)
                .where("accountId = " + accountId)
                .count();
    }

    /**
     * The filter is pasted straight after the joins, so it must bring its own WHERE. No blocked or
     * muted check is added, and an empty filter returns every account's mentions.
     */
    public static Cursor queryByFilter(String filter) {
        String rawQuery = "SELECT " +
                "*, twittermention.createdAt as postedAt " +
                "FROM twittermention " +
                "INNER JOIN twitterstatus ON twitterstatus.uniqueId = twittermention.statusUniqueId " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twittermention.userUniqueId " +
                filter + " " +
                "ORDER BY postedAt DESC";

        return Cache.openDatabase().rawQuery(rawQuery, null);
    }

    /**
     * Removes all rows for that status under the account, whatever their userId.
     */
    public static void deleteByAccountAndStatus(long accountId, long statusId) {
        String rawQuery = "DELETE FROM twittermention WHERE accountId = " + accountId + " AND statusId = " + statusId;
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL(rawQuery);
    }

    /**
     * Offset is 1-based: offset 1 becomes OFFSET 0, the newest row by createdAt, and offset 5
     * skips four rows. Returns -1 when no row sits at that position.
     */
    public static long getStatusIdAtOffset(long accountId, int offset) {
        long statusId = -1;

        int queryOffset = offset - 1;
        String rawQuery = "SELECT statusId FROM twittermention WHERE accountId = " + accountId + " ORDER BY createdAt DESC LIMIT 1 OFFSET " + queryOffset;
        Cursor cursor = Cache.openDatabase().rawQuery(rawQuery, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
            }
            cursor.close();
        }

        return statusId;
    }

    /**
     * executeSingle yields the first row of the descending order, or null, which maps to -1 for an
     * empty account.
     */
    public static long getNewestStatusId(long accountId) {
        TwitterMention row = new Select()
                .from(TwitterMention.class)
                .where("accountId = ?", accountId)
                .orderBy("createdAt DESC")
                .executeSingle();

        return row != null ? row.statusId : -1L;
    }

    /**
     * Same as getNewestStatusId but ascending, giving the earliest row.
     */
    public static long getOldestStatusId(long accountId) {
        TwitterMention row = new Select()
                .from(TwitterMention.class)
                .where("accountId = ?", accountId)
                .orderBy("createdAt ASC")
                .executeSingle();

        return row != null ? row.statusId : -1L;
    }

    /**
     * LIMIT 1 stops at the first row, so the check does not scan the whole account.
     */
    public static boolean isAccountEmpty(long accountId) {
        int rowCount = 0;
        String rawQuery = "SELECT _id FROM twittermention WHERE accountId = " + accountId + " LIMIT 1";
        Cursor cursor = Cache.openDatabase().rawQuery(rawQuery, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowCount = cursor.getCount();
            }
            cursor.close();
        }

        return (rowCount == 0);
    }
}
