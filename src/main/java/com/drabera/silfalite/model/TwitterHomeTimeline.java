/*
 * Keeps each account's home-timeline entries as rows that reference a status and a user by
 * unique-id strings. The two query methods return Cursors joined to twitterstatus and twitteruser,
 * sorted newest first. The other methods check whether an entry exists, count rows, find the
 * newest, oldest or Nth status id for paging, and delete entries. All of them run against the
 * database from Cache.openDatabase(), either by raw SQL or through ActiveAndroid Select.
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

@Table(id = "_id", name = "TwitterHomeTimeline")
public class TwitterHomeTimeline extends Model {

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "statusId", index = true, notNull = true)
    public long statusId;

    @Column(name = "userId", index = true, notNull = true)
    public long userId;

    /**
     * Inserting a row whose uniqueId already exists replaces the old row instead of failing.
     * isStatusAbsent looks this key up in the form accountId:userId:statusId.
     */
    @Column(name = "uniqueId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, notNull = true)
    public String uniqueId;

    @Column(name = "statusUniqueId", index = true, notNull = true)
    public String statusUniqueId;

    @Column (name = "userUniqueId", index = true, notNull = true)
    public String userUniqueId;

    /**
     * Primitive long, so it cannot hold null, and a row saved without setting it stores 0.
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
     * The filter text is pasted after the blocked/muted condition, so it must be empty or begin
     * with a connective such as AND. Entries by users flagged blocked or muted are left out. The
     * inner joins drop entries whose status or user row is missing.
     */
    public static Cursor queryByAccountAndFilter(long accountId, String filter) {
        String rawQuery = "SELECT " +
                "*, twitterhometimeline.createdAt as postedAt " +
                "FROM twitterhometimeline " +
                "INNER JOIN twitterstatus ON twitterstatus.uniqueId = twitterhometimeline.statusUniqueId " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twitterhometimeline.userUniqueId " +
                "WHERE twitterhometimeline.accountId = " + accountId + " AND (twitteruser.blocked = 0 AND twitteruser.muted = 0) " + filter + " " +
                "ORDER BY postedAt DESC";

        return Cache.openDatabase().rawQuery(rawQuery, null);
    }

    public static boolean isStatusAbsent(long accountId, long userId, long statusId) {

        int rowCount = 0;

        // The key order here is account, user, status, so a row is found only if it was stored
        // under that same order. LIMIT 1 keeps getCount at 0 or 1.
        String rawQuery = "SELECT _id FROM twitterhometimeline WHERE uniqueId = '" + accountId + ":" + userId + ":" + statusId + "' LIMIT 1";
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
                .from(TwitterHomeTimeline.class)
                .where("accountId = " + accountId)
                .count();
    }

    /**
     * Unlike queryByAccountAndFilter, this adds no WHERE clause and no blocked/muted check, so the
     * filter must supply its own WHERE. An empty filter returns every account's entries.
     */
    public static Cursor queryByFilter(String filter) {
        String rawQuery = "SELECT " +
                "*, twitterhometimeline.createdAt as postedAt " +
                "FROM twitterhometimeline " +
                "INNER JOIN twitterstatus ON twitterstatus.uniqueId = twitterhometimeline.statusUniqueId " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twitterhometimeline.userUniqueId " +
                filter + " " +
                "ORDER BY postedAt DESC";

        return Cache.openDatabase().rawQuery(rawQuery, null);
    }

    /**
     * Removes every entry of that status for the account, whichever userId it was stored under.
     */
    public static void deleteByAccountAndStatus(long accountId, long statusId) {
        String rawQuery = "DELETE FROM twitterhometimeline WHERE accountId = " + accountId + " AND statusId = " + statusId;
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL(rawQuery);
    }

    /**
     * Offset is 1-based: offset 1 gives OFFSET 0, which is the newest entry by createdAt, and
     * offset 20 skips 19 rows. Returns -1 when the account has too few rows.
     */
    public static long getStatusIdAtOffset(long accountId, int offset) {
        long statusId = -1;

        int queryOffset = offset - 1;
        String rawQuery = "SELECT statusId FROM twitterhometimeline WHERE accountId = " + accountId + " ORDER BY createdAt DESC LIMIT 1 OFFSET " + queryOffset;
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
     * Returns -1 when the account has no rows. getOldestStatusId below does the same with
     * ascending order.
     */
    public static long getNewestStatusId(long accountId) {
        TwitterHomeTimeline row = new Select()
                .from(TwitterHomeTimeline.class)
                .where("accountId = ?", accountId)
                .orderBy("createdAt DESC")
                .executeSingle();

        return row != null ? row.statusId : -1L;
    }

    public static long getOldestStatusId(long accountId) {
        TwitterHomeTimeline row = new Select()
                .from(TwitterHomeTimeline.class)
                .where("accountId = ?", accountId)
                .orderBy("createdAt ASC")
                .executeSingle();

        return row != null ? row.statusId : -1L;
    }

    /**
     * Only existence matters, so LIMIT 1 stops at the first row instead of counting them all.
     */
    public static boolean isAccountEmpty(long accountId) {
        int rowCount = 0;
        String rawQuery = "SELECT _id FROM twitterhometimeline WHERE accountId = " + accountId + " LIMIT 1";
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
