/*
 * Holds the cached statuses shared by the timeline tables, each keyed by accountId:statusId and
 * linked to its author through userUniqueId. A status also points at the one it answers through
 * replyStatusId and replyUniqueId. Reads use a left join with twitteruser and sort oldest first,
 * so a status without a stored author still comes back, with null user columns. The remaining
 * helpers look up a status, count its replies or delete it for one account.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Date;

@Table(id = "_id", name = "TwitterStatus")
public class TwitterStatus extends Model {

    /**
     * The value has the form accountId:statusId, e.g. 7:1234, as isUniqueIdFree and getByUniqueId
     * build it. Saving an existing value replaces that row.
     */
    @Column(name = "uniqueId", notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "accountId", notNull = true, index = true)
    public long accountId;

    @Column(name = "statusId", notNull = true, index = true)
    public long statusId;

    @Column(name = "userId", notNull = true, index = true)
    public long userId;

    @Column(name = "text")
    public String text;

    @Column(name = "createdAt")
    public Date createdAt;

    /**
     * The value is above 0 when the status is a reply, and deleteOrphanStatuses in the timeline
     * tables keeps such rows.
     */
    @Column(name = "replyStatusId", index = true)
    public long replyStatusId;

    /**
     * Points at the parent status using the same accountId:statusId form as uniqueId, and
     * countByReplyId matches on it.
     */
    @Column(name = "replyUniqueId", index = true)
    public String replyUniqueId;

    @Column(name = "retweetCount")
    public int retweetCount;

    @Column(name = "favoriteCount")
    public int favoriteCount;

    @Column(name = "photoTotal")
    public int photoTotal;

    @Column(name = "videoTotal")
    public int videoTotal;

    @Column(name = "geo")
    public String geo;

    @Column(name = "geoLocation")
    public String geoLocation;

    @Column(name = "geoCountry")
    public String geoCountry;

    @Column(name = "geoCountryCode")
    public String geoCountryCode;

    @Column(name = "quotedText")
    public String quotedText;

    @Column(name = "quotedName")
    public String quotedName;

    @Column(name = "quotedScreenName")
    public String quotedScreenName;

    @Column(name = "quotedMedia")
    public String quotedMedia;

    @Column(name = "quotedStatusId", index = true)
    public long quotedStatusId;

    @Column(name = "quotedReplyStatusId", index = true)
    public long quotedReplyStatusId;

    @Column(name = "entities")
    public String entities;

    @Column(name = "source")
    public String source;

    @Column(name = "userUniqueId", notNull = true, index = true)
    public String userUniqueId;

    @Column(name = "isRetweeted")
    public int isRetweeted;

    @Column(name = "isFavorited")
    public int isFavorited;

    /**
     * The clause sits between the join and ORDER BY, so it must be a WHERE clause or empty.
     * Sorting postedAt ascending lists the oldest status first.
     */
    public static Cursor queryStatusesWithClause(String whereClause) {
        String query = "SELECT *, twitterstatus.createdAt as postedAt FROM twitterstatus " +
                "LEFT JOIN twitteruser ON twitteruser.uniqueId = twitterstatus.userUniqueId " +
                whereClause + " " +
                "ORDER BY postedAt ASC";
        return Cache.openDatabase().rawQuery(query, null);
    }

    /**
     * Returns the statuses whose ids are in statusIds, plus every status replying to statusId, all
     * limited to accountId and oldest first. The ids are joined with commas into the IN list, e.g.
     * ["10","11"] gives IN (10,11), so each entry must be a numeric literal. A null or empty list
     * returns null instead of a cursor, which callers must handle.
     */
    public static Cursor getByStatusIds(ArrayList<String> statusIds, long statusId, long accountId) {
        if (statusIds != null && !statusIds.isEmpty()) {
            return Cache.openDatabase().rawQuery("SELECT *, twitterstatus.createdAt as postedAt FROM twitterstatus " +
                    "LEFT JOIN twitteruser ON twitteruser.uniqueId = twitterstatus.userUniqueId " +
                    "WHERE twitterstatus.accountId = " + accountId + " " +
                    "AND (twitterstatus.statusId IN (" + TextUtils.join(",", statusIds) + ") " +
                    "OR twitterstatus.replyStatusId = " + statusId + ") " +
                    "ORDER BY postedAt ASC", null);
        }

        return null;
    }

    /**
     * Removes a single status for the account. Its replies, and any timeline rows that point at
     * it, stay.
     */
    public static void deleteByAccountAndStatus(long accountId, long statusId) {
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL("DELETE FROM twitterstatus WHERE accountId = "
                + accountId + " AND statusId = " + statusId);
    }

    /**
     * Counts the statuses whose replyUniqueId equals accountId:statusId. With no LIMIT, getCount
     * is the full number of replies, e.g. 3 for three stored replies. The count is 0 when there
     * are none or the cursor is null.
     */
    public static int countByReplyId(long accountId, long statusId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT _id FROM twitterstatus WHERE replyUniqueId = '" + accountId + ":" + statusId + "'";
        Cursor cursor = db.rawQuery(query, null);
        int count = 0;
        if (cursor != null) {
            if(cursor.moveToFirst()) {
                count = cursor.getCount();
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Returns true when no status has the key accountId:statusId. LIMIT 1 keeps the count at 0 or
     * 1.
     */
    public static boolean isUniqueIdFree(long accountId, long statusId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT _id FROM twitterstatus WHERE uniqueId = '" + accountId + ":" + statusId + "' LIMIT 1";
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
     * Returns null when no status matches the key.
     */
    public static TwitterStatus getByUniqueId(long accountId, long statusId) {
        TwitterStatus result = new Select().from(TwitterStatus.class)
                .where("uniqueId = '" + accountId + ":" + statusId + "'")
                .executeSingle();
        return result;
    }

    /**
     * Fills the array as {statusId, replyStatusId} from the stored row, e.g. status 1234 replying
     * to 1000 gives {1234, 1000}. Both slots stay 0 when no row matches, so a 0 in the first slot
     * means the status is not stored.
     */
    public static long[] getStatusAndReplyIds(long accountId, long statusId) {
        long[] result = new long[2];

        String query = "SELECT statusId, replyStatusId FROM twitterstatus " +
                "WHERE accountId = " + accountId + " AND statusId = " + statusId + " LIMIT 1";

        Cursor cursor = Cache.openDatabase().rawQuery(query, null);
        if (cursor.moveToFirst()) {
            result[0] = cursor.getLong(cursor.getColumnIndex("statusId"));
            result[1] = cursor.getLong(cursor.getColumnIndex("replyStatusId"));
        }
        cursor.close();

        return result;
    }
}
