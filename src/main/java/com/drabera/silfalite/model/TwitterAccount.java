/*
 * Persists one row per signed-in user through ActiveAndroid, together with that account's stream
 * settings and a flag marking the active account. The static helpers read and change these rows on
 * the database returned by Cache.openDatabase(). trimTimelineCache works in three stages for one
 * account. It reconciles the list state saved in two PrefsEditor stores with the current row
 * counts of the home-timeline and mentions tables. It then trims those tables. Finally, in one
 * transaction, it deletes or caps the account's other cache tables. The purge methods clear those
 * tables outright, and deleteAccount removes only the account row.
 */
package com.drabera.silfalite.model;

import android.content.Context;
import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Column.ConflictAction;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.drabera.silfalite.fragment.MentionsFragment;
import com.drabera.silfalite.fragment.HomeTimelineFragment;
import com.drabera.silfalite.util.PrefsEditor;

import java.util.List;

/**
 * The key column is named _id, and the raw queries below select and order by that name.
 */
@Table(name = "TwitterAccount", id = "_id")
public class TwitterAccount extends Model {
    
    @Column(name = "token")
    public String token;
    
    @Column(name = "secret")
    public String secret;
    
    /**
     * Saving a row whose userId already exists replaces the old row instead of failing, so a user
     * never has two account rows; every helper here addresses accounts by this column rather than
     * by _id.
     */
    @Column(name = "userId", index = true, unique = true, onUniqueConflict = ConflictAction.REPLACE, notNull = true)
    public long userId;
    
    /**
     * Holds 1 or 0, as written by setStreaming.
     */
    @Column(name = "streaming")
    public int isStreaming;
    
    /**
     * getAllAccounts sorts on this column, smallest first.
     */
    @Column(name = "streamTimeout")
    public long streamTimeout;
    
    /**
     * The default of 10 applies only to objects built in Java; setStreamAutoUpdateTime overwrites
     * the stored value directly.
     */
    @Column(name = "streamAutoUpdateTime")
    public int streamAutoUpdateTime = 10;

    /**
     * Holds 1 or 0, as written by setStreamKeepAlive.
     */
    @Column(name = "streamKeepAlive")
    public int streamKeepAlive;
    
    /**
     * A value of 1 marks the active account: setCurrentActive sets it, deactivateAll clears it,
     * and getCurrentUserId looks for it.
     */
    @Column(name = "isCurrentActive")
    public int currentActive;
    
    
    /**
     * Counts every account row; true only when the count is zero.
     */
    public static boolean isTableEmpty() {
        return new Select().from(TwitterAccount.class).count() == 0;
    }
    
    /**
     * accountIds is pasted into NOT IN(...) as it stands, so it must be a comma-separated list of
     * numeric user ids. Example: with stored users 10 and 20, "10,20" matches no rows and returns
     * true, while "10" leaves user 20 and returns false.
     */
    public static boolean hasNoOtherAccounts(String accountIds) {
        boolean noOtherAccount = false;
        Cursor cursorA = Cache.openDatabase().rawQuery("SELECT _id FROM twitteraccount WHERE userId NOT IN(" + accountIds + ")", null);
        int count = 0;
        if (cursorA != null) {
            // getCount is read only when moveToFirst finds a row, so an empty result leaves count
            // at 0.
            if (cursorA.moveToFirst()) {
                count = cursorA.getCount();
            }
            cursorA.close();
        }
        if (count == 0) {
            noOtherAccount = true;
        }
        return noOtherAccount;
    }

    /**
     * True when no account row has this userId.
     */
    public static boolean hasNoAccount(long accountId) {
        return new Select().from(TwitterAccount.class).where("userId = ? ", accountId).count() == 0;
    }
    
    /**
     * Sets the flag only on this user and leaves other flagged rows untouched, so callers run
     * deactivateAll first to keep a single active account.
     */
    public static void setCurrentActive(long accountId) {
        Cache.openDatabase().execSQL("UPDATE twitteraccount SET isCurrentActive = 1 WHERE userId = " + accountId);
    }
    
    /**
     * The boolean is stored as 1 or 0; nothing changes if the user has no account row.
     */
    public static void setStreaming(long accountId, boolean isStreaming) {
        Cache.openDatabase().execSQL("UPDATE twitteraccount SET streaming = " + (isStreaming ? 1:0) + " WHERE userId = " + accountId);
    }

    /**
     * The boolean is stored as 1 or 0 in the same way as setStreaming.
     */
    public static void setStreamKeepAlive(long accountId, boolean isKeepAlive) {
        Cache.openDatabase().execSQL("UPDATE twitteraccount SET streamKeepAlive = " + (isKeepAlive ? 1:0) + " WHERE userId = " + accountId);
    }

    /**
     * Writes the value as given, with no range check.
     */
    public static void setStreamAutoUpdateTime(long accountId, int autoUpdateTime) {
        Cache.openDatabase().execSQL("UPDATE twitteraccount SET streamAutoUpdateTime = " + autoUpdateTime + " WHERE userId = " + accountId);
    }

    /**
     * Writes the value as given; this column drives the order of getAllAccounts.
     */
    public static void setStreamTimeout(long accountId, long streamTimeout) {
        Cache.openDatabase().execSQL("UPDATE twitteraccount SET streamTimeout = " + streamTimeout + " WHERE userId = " + accountId);
    }

    /**
     * Clears the active flag on every account that has it set.
     */
    public static void deactivateAll() {
        Cache.openDatabase().execSQL("UPDATE twitteraccount SET isCurrentActive = 0 WHERE isCurrentActive = 1");
    }
    
    /**
     * Returns -1 when no account is flagged; if several are flagged, it returns the first row the
     * query yields.
     */
    public static long getCurrentUserId() {
        long id = -1;
        
        Cursor cursor = Cache.openDatabase().rawQuery("SELECT userId FROM twitteraccount WHERE isCurrentActive = 1", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("userId"));
            }
            cursor.close();
        }
        return id;
    }

    public static List<TwitterAccount> getAllAccounts() {
        // Accounts come back by streamTimeout ascending; ties are broken by the highest _id first,
        // which is the most recently inserted row.
        return new Select().from(TwitterAccount.class).orderBy("streamTimeout ASC, _id DESC").execute();
    }
    
    /**
     * Returns the single matching account, or null when none matches.
     */
    public static TwitterAccount findByUserId(long userId) {
        return (TwitterAccount)new Select().from(TwitterAccount.class).where("userId = ? ", userId).executeSingle();
    }
    
    /**
     * Same lookup, but the id is bound as the text argument it arrives as.
     */
    public static TwitterAccount findByUserId(String userId) {
        return (TwitterAccount)new Select().from(TwitterAccount.class).where("userId = ?", userId).executeSingle();
    }
    

    /**
     * For the home timeline and then for mentions, reads the state saved in the "temp:" store and
     * writes adjusted state to the "fragment:" store. When a table holds more than 200 rows for
     * the account, trims it in two passes and may record a gap position. Finally deletes orphaned
     * statuses and caps or clears the other per-account tables in one transaction.
     */
    public static void trimTimelineCache(Context context, long accountId) {
        PrefsEditor prefsTempEditor = new PrefsEditor(context, "temp:"+String.valueOf(accountId));
        PrefsEditor prefsEditor = new PrefsEditor(context, "fragment:"+String.valueOf(accountId));
        // Both stores must carry the same prefix, so that the keys read from one line up with the
        // keys written to the other.
        prefsTempEditor.setPrefix(HomeTimelineFragment.class.getSimpleName());
        prefsEditor.setPrefix(HomeTimelineFragment.class.getSimpleName());

        // Any value never saved reads as 0.
        int listPosition = prefsTempEditor.getInt("listPosition", 0);
        int listScrollY = prefsTempEditor.getInt("listScrollY", 0);
        int statusSize = prefsTempEditor.getInt("statusSize", 0);
        int badgeNumber = prefsTempEditor.getInt("badgeNumber", 0);
        int lossCount = prefsTempEditor.getInt("lossCount", 0);
        int count = TwitterHomeTimeline.countByAccount(accountId);
        // New rows are the current count minus the rows known at save time, plus lossCount.
        // Example: count 230, statusSize 200 and lossCount 10 give 20 new items. A negative result
        // is clamped to 0.
        int newItems = count - (statusSize + lossCount);
        if (newItems <= 0) newItems = 0;
        // The badge adds the new items to the saved badge and is capped at 1000.
        int newBadgeNumber = badgeNumber + newItems;
        if (newBadgeNumber > 1000) newBadgeNumber = 1000;
        // The saved position advances by the new-item count; for example, position 3 with 20 new
        // items becomes 23.
        listPosition = listPosition + newItems;
        int objectsToDeleteCount = 0;
        int defaultApptLimit = 0;

        // When the account has no rows, none of this list's keys are written and nothing is
        // trimmed.
        if (count > 0) {
            prefsEditor.putInt("statusSize", count);
            prefsEditor.putInt("badgeNumber", newBadgeNumber);
            prefsEditor.putInt("listScrollY", listScrollY);
            prefsEditor.putInt("listPosition", listPosition);
            // This first commit stores the reconciled state before trimming; the keys are written
            // again afterwards with the post-trim count and the clamped position.
            prefsEditor.putBoolean("initialized", true).commit();
            // Trimming only starts above 200 rows.
            if (count > 200) {
                // The first pass keeps the newest max(listPosition + 5, 50) rows by createdAt and
                // deletes all older ones. Example: with count 300 and position 23, the offset
                // becomes 50, limit 250 rows are deleted, and 50 remain. With position 100, the
                // offset is 105 and 195 rows are deleted.
                int offset = listPosition + 5;
                if (offset < 50) offset = 50;
                int limit = count - offset;
                // The limit is 0 or less when the kept head already covers every row, so the first
                // pass is skipped.
                if (limit > 0) {
                    Cache.openDatabase().execSQL("DELETE FROM twitterhometimeline WHERE uniqueId IN" +
                            "(SELECT uniqueId FROM twitterhometimeline WHERE accountId = " + accountId +
                            " ORDER BY createdAt DESC LIMIT " + limit + " OFFSET " + offset + ")");
                    // The second pass keeps a head of max(newBadgeNumber, 50) rows.
                    defaultApptLimit = 50 < newBadgeNumber ? newBadgeNumber : 50;
                    // The table is recounted because the first delete changed it.
                    count = TwitterHomeTimeline.countByAccount(accountId);
                    // Everything past the head is selected except the oldest 6 rows. Example: 105
                    // rows with a head of 50 gives 49 deletions. Rows 51 to 99 go, and rows 1 to
                    // 50 and 100 to 105 remain, 56 in all.
                    objectsToDeleteCount = count - defaultApptLimit - 5 - 1;
                } else {
                    defaultApptLimit = 50 < newBadgeNumber ? newBadgeNumber : 50;
                    objectsToDeleteCount = count - defaultApptLimit - 5 - 1;
                }
                if (objectsToDeleteCount > 0) {
                    // The status id is fetched at the same offset the delete starts from, before
                    // that delete runs.
                    long explodedMaxId = TwitterHomeTimeline.getStatusIdAtOffset(accountId, defaultApptLimit);
                    Cache.openDatabase().execSQL("DELETE FROM twitterhometimeline " +
                            "WHERE uniqueId IN(SELECT uniqueId FROM twitterhometimeline " +
                            "WHERE accountId = " + accountId + " ORDER BY createdAt DESC LIMIT " + objectsToDeleteCount
                            + " OFFSET " + defaultApptLimit + ")");
                    count = TwitterHomeTimeline.countByAccount(accountId);
                    // The gap is recorded only when rows remain beyond the head. In the example,
                    // 56 is greater than 50, so explodedPosition becomes 50.
                    if (defaultApptLimit > 1 && defaultApptLimit < count) {
                        prefsEditor.putInt("explodedPosition", defaultApptLimit);
                        prefsEditor.putLong("explodedMaxId", explodedMaxId);
                    }
                }
            }
            // After a trim, a position past the kept head moves to its boundary.
            prefsEditor.putInt("listPosition", defaultApptLimit > 0 && listPosition > defaultApptLimit ? defaultApptLimit : listPosition);
            // Final write, committed with the recount that follows any trimming.
            prefsEditor.putInt("badgeNumber", newBadgeNumber);
            prefsEditor.putInt("statusSize", count).commit();
        }



        // The same two editors are reused under the mentions prefix, which is why the
        // home-timeline values were committed first.
        prefsTempEditor.setPrefix(MentionsFragment.class.getSimpleName());
        prefsEditor.setPrefix(MentionsFragment.class.getSimpleName());

        int mentionsListPosition = prefsTempEditor.getInt("listPosition", 0);
        int mentionsListScrollY = prefsTempEditor.getInt("listScrollY", 0);
        int mentionsStatusSize = prefsTempEditor.getInt("statusSize", 0);
        int mentionsBadgeNumber = prefsTempEditor.getInt("badgeNumber", 0);
        int mentionsLossCount = prefsTempEditor.getInt("lossCount", 0);
        // Mentions go through the same reconcile and trim steps as the home timeline, on the
        // twittermention table.
        int mentionsCount = TwitterMention.countByAccount(accountId);
        int mentionsNewItems = mentionsCount - (mentionsStatusSize + mentionsLossCount);
        if (mentionsNewItems <= 0) mentionsNewItems = 0;
        int newMentionsBadgeNumber = mentionsBadgeNumber + mentionsNewItems;
        if (newMentionsBadgeNumber > 1000) newMentionsBadgeNumber = 1000;
        mentionsListPosition = mentionsListPosition + mentionsNewItems;
        int mentionsObjectsToDeleteCount = 0;
        int mentionsDefaultApptLimit = 0;

        if (mentionsCount > 0) {
            prefsEditor.putInt("statusSize", mentionsCount);
            prefsEditor.putInt("badgeNumber", newMentionsBadgeNumber);
            prefsEditor.putInt("listScrollY", mentionsListScrollY);
            prefsEditor.putInt("listPosition", mentionsListPosition);
            prefsEditor.putBoolean("initialized", true).commit();
            if (mentionsCount > 200) {
                int offset = mentionsListPosition + 5;
                if (offset < 50) offset = 50;
                int limit = mentionsCount - offset;
                if (limit > 0) {
                    Cache.openDatabase().execSQL("DELETE FROM twittermention WHERE uniqueId IN" +
                            "(SELECT uniqueId FROM twittermention WHERE accountId = " + accountId +
                            " ORDER BY createdAt DESC LIMIT " + limit + " OFFSET " + offset + ")");
                    mentionsDefaultApptLimit = 50 < newMentionsBadgeNumber ? newMentionsBadgeNumber : 50;
                    mentionsCount = TwitterMention.countByAccount(accountId);
                    mentionsObjectsToDeleteCount = mentionsCount - mentionsDefaultApptLimit - 5 - 1;
                } else {
                    mentionsDefaultApptLimit = 50 < newMentionsBadgeNumber ? newMentionsBadgeNumber : 50;
                    mentionsObjectsToDeleteCount = mentionsCount - mentionsDefaultApptLimit - 5 - 1;
                }
                if (mentionsObjectsToDeleteCount > 0) {
                    long explodedMaxId = TwitterMention.getStatusIdAtOffset(accountId, mentionsDefaultApptLimit);
                    Cache.openDatabase().execSQL("DELETE FROM twittermention " +
                            "WHERE uniqueId IN(SELECT uniqueId FROM twittermention " +
                            "WHERE accountId = " + accountId + " ORDER BY createdAt DESC LIMIT " + mentionsObjectsToDeleteCount
                            + " OFFSET " + mentionsDefaultApptLimit + ")");
                    mentionsCount = TwitterMention.countByAccount(accountId);
                    // As above, the gap is recorded only when mentions remain past the head.
                    if (mentionsDefaultApptLimit > 1 && mentionsDefaultApptLimit < mentionsCount) {
                        prefsEditor.putInt("explodedPosition", mentionsDefaultApptLimit);
                        prefsEditor.putLong("explodedMaxId", explodedMaxId);
                    }
                }
            }
            // As for the home timeline, a position past the kept head moves to the head's
            // boundary.
            prefsEditor.putInt("listPosition", mentionsDefaultApptLimit > 0 && mentionsListPosition > mentionsDefaultApptLimit ? mentionsDefaultApptLimit : mentionsListPosition);
            prefsEditor.putInt("badgeNumber", newMentionsBadgeNumber);
            prefsEditor.putInt("statusSize", mentionsCount).commit();
        }


        // From here on, endTransaction in finally commits only if setTransactionSuccessful was
        // reached. An exception rolls back every delete in the block and is printed rather than
        // rethrown.
        Cache.openDatabase().beginTransaction(); //START GLOBAL TRANSACTION
        try {
            //REMOVE ALL UNASSOCIATED STATUSES
            final String DELETE_UNASSOCIATED_DATA_SQL = "DELETE FROM twitterstatus " +
                    "WHERE accountId = " + accountId + " AND uniqueId NOT IN" +
                    "(SELECT statusUniqueId FROM twitterhometimeline WHERE accountId = " + accountId + ") AND " +
                    "uniqueId NOT IN" +
                    "(SELECT statusUniqueId FROM twittermention WHERE accountId = " + accountId + ")";
            // This runs after both trims, so statuses whose timeline or mention rows were just
            // removed are deleted too.
            Cache.openDatabase().execSQL(DELETE_UNASSOCIATED_DATA_SQL);

            //REMOVE OLD DM'S PAST 500
            final String DELETE_DM_SQL = "DELETE FROM twittermessage " +
                    "WHERE accountId = " + accountId + " AND _id IN" +
                    "(SELECT _id FROM twittermessage " +
                    "WHERE accountId = " + accountId + " " +
                    "ORDER BY createdAt DESC LIMIT 500, " + TwitterMessage.countByAccount(accountId) + ")";
            // "LIMIT 500, n" skips the 500 newest messages and deletes up to n more, and n is the
            // total count, so the whole remainder is covered. Example: 620 messages leave the
            // newest 500, and the 120 oldest are deleted.
            Cache.openDatabase().execSQL(DELETE_DM_SQL);
            // Search, trend, block and subscriber caches are cleared entirely for this account.
            Cache.openDatabase().execSQL("DELETE FROM twittersearchtweets WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittersearchusers WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittertrend WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittertrendavailable WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterblocklist WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittersubscriberlist WHERE accountId = " + accountId);

            //Delete old tweet hashtags past 1000
            final String DELETE_HASHTAG_SQL = "DELETE FROM twittertweethashtags " +
                    "WHERE accountId = " + accountId + " AND _id IN" +
                    "(SELECT _id FROM twittertweethashtags " +
                    "WHERE accountId = " + accountId + " " +
                    "ORDER BY _id DESC LIMIT 1000, " + TwitterTweetHashtags.countByAccount(accountId) + ")";
            // Keeps the 1000 hashtag rows with the highest _id and deletes the rest in the same
            // way.
            Cache.openDatabase().execSQL(DELETE_HASHTAG_SQL);

            // List, membership, user-timeline and follow caches are cleared entirely.
            Cache.openDatabase().execSQL("DELETE FROM twitterlist WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittermemberlist WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittersubscribed WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterusermemberships WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterusersubscribed WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterusertimeline WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitteruserfollowing WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitteruserfollowers WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM Twitteruserfavorites WHERE accountId = " + accountId);

            // Reached only if every statement above ran without throwing.
            Cache.openDatabase().setTransactionSuccessful(); //FINISH GLOBAL TRANSACTION
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Cache.openDatabase().endTransaction();
        }
    }

    /**
     * Removes only the account row; the account's cached data stays until a purge method runs.
     */
    public static void deleteAccount(long id) {
        Cache.openDatabase().execSQL("DELETE FROM twitteraccount WHERE userId = " + id);
    }

    /**
     * Clears most per-account cache tables in one rolled-back-on-failure transaction. It caps
     * messages at the newest 500 instead of clearing them, and it keeps one search-user row.
     */
    public static void purgeAccountData(long accountId) {
        Cache.openDatabase().beginTransaction(); //START GLOBAL TRANSACTION
        try {
            Cache.openDatabase().execSQL("DELETE FROM twitterhometimeline WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterstatus WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittermention WHERE accountId = " + accountId);
            final String DELETE_DM_SQL = "DELETE FROM twittermessage " +
                    "WHERE accountId = " + accountId + " AND _id IN" +
                    "(SELECT _id FROM twittermessage " +
                    "WHERE accountId = " + accountId + " " +
                    "ORDER BY createdAt DESC LIMIT 500, " + TwitterMessage.countByAccount(accountId) + ")";
            // Uses the same 500-newest cap as trimTimelineCache.
            Cache.openDatabase().execSQL(DELETE_DM_SQL);
            Cache.openDatabase().execSQL("DELETE FROM twittersearchtweets WHERE accountId = " + accountId);
            // Keeps the search-user row whose uniqueId is "<accountId>:<accountId>" and deletes
            // the account's other search users.
            Cache.openDatabase().execSQL("DELETE FROM twittersearchusers WHERE accountId = " + accountId + " AND uniqueId != '"+accountId+":"+accountId+"'");
            Cache.openDatabase().execSQL("DELETE FROM twittersearchhistory WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittertrend WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittertrendavailable WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterblocklist WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittersubscriberlist WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittertweethashtags WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterlist WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittermemberlist WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittersubscribed WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterusermemberships WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterusersubscribed WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterusertimeline WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitteruserfollowing WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitteruserfollowers WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM Twitteruserfavorites WHERE accountId = " + accountId);

            Cache.openDatabase().setTransactionSuccessful(); //FINISH GLOBAL TRANSACTION
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Cache.openDatabase().endTransaction();
        }
    }

    /**
     * Unlike purgeAccountData, also deletes this account's twitteruser, message, direct-message
     * and bookmark rows, and clears all messages. With the twitteruser rows gone, the join queries
     * below no longer return this account.
     */
    public static void purgeAccountUserData(long accountId) {
        Cache.openDatabase().beginTransaction(); //START GLOBAL TRANSACTION
        try {
            Cache.openDatabase().execSQL("DELETE FROM twitterhometimeline WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittermention WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterstatus WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitteruser WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittermessage WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterdirectmessages WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterblocklist WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterbookmark WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittersubscriberlist WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittertweethashtags WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittersearchtweets WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittersearchusers WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittersearchhistory WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittertrend WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittertrendavailable WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterlist WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twittersubscribed WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterusermemberships WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterusersubscribed WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitterusertimeline WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitteruserfollowing WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM twitteruserfollowers WHERE accountId = " + accountId);
            Cache.openDatabase().execSQL("DELETE FROM Twitteruserfavorites WHERE accountId = " + accountId);

            Cache.openDatabase().setTransactionSuccessful(); //FINISH GLOBAL TRANSACTION
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Cache.openDatabase().endTransaction();
        }
    }

    /**
     * Pairs each account with the twitteruser row for the same user that is stored under that
     * account; accounts without such a row are left out. The cursor is returned open and the
     * caller closes it.
     */
    public static Cursor queryAllAccounts() {
        String query = "SELECT * FROM twitteraccount " +
                "INNER JOIN twitteruser " +
                "ON twitteruser.userId = twitteraccount.userId " +
                "WHERE twitteruser.accountId = twitteraccount.userId";
        return Cache.openDatabase().rawQuery(query, null);
    }
    
    /**
     * accountsIn is pasted into IN(...) as a comma-separated list of numeric user ids.
     */
    public static Cursor queryAccountsIn(String accountsIn) {
        String query = "SELECT * FROM twitteraccount " +
                "INNER JOIN twitteruser " +
                "ON twitteruser.userId = twitteraccount.userId " +
                "WHERE twitteruser.accountId = twitteraccount.userId AND " +
                "twitteraccount.userId IN("+accountsIn+")";
        return Cache.openDatabase().rawQuery(query, null);
    }
    
    /**
     * Uses the same join as queryAccountsIn, but keeps only the accounts whose ids are not in
     * accountsIn.
     */
    public static Cursor queryAccountsExcluding(String accountsIn) {
        String query = "SELECT * FROM twitteraccount " +
                "INNER JOIN twitteruser " +
                "ON twitteruser.userId = twitteraccount.userId " +
                "WHERE twitteruser.accountId = twitteraccount.userId AND " +
                "twitteraccount.userId NOT IN("+accountsIn+")";
        return Cache.openDatabase().rawQuery(query, null);
    }
    
    
}
