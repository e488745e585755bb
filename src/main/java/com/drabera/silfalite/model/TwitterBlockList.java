/*
 * Keeps per-account block entries, each pointing to a user both by numeric userId and by
 * userUniqueId. The helpers test whether an account has any entries, join entries to their
 * twitteruser rows on userUniqueId, and delete an entry by account and user.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Column.ConflictAction;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "TwitterBlockList", id = "_id")
public class TwitterBlockList extends Model {

    /**
     * Saving an entry whose uniqueId already exists replaces the old row.
     */
    @Column(name = "uniqueId", unique = true, onUniqueConflict = ConflictAction.REPLACE, notNull = true)
    public String uniqueId;

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "userId", index = true, notNull = true)
    public long userId;

    @Column(name = "userUniqueId", index = true, notNull = true)
    public String userUniqueId;

    public static boolean isBlockListEmpty(long accountId) {
        return new Select().from(TwitterBlockList.class).where("accountId = ?", accountId).count() == 0;
    }

    /**
     * Entries with no twitteruser row matching userUniqueId drop out of the join. The cursor is
     * returned open.
     */
    public static Cursor queryBlockedUsers(long accountId) {
        String query = "SELECT * FROM twitterblocklist " +
                "INNER JOIN twitteruser ON " +
                "twitteruser.uniqueId = twitterblocklist.userUniqueId " +
                "WHERE twitterblocklist.accountId = " + accountId;
        return Cache.openDatabase().rawQuery(query, null);
    }

    public static void removeBlock(long accountId, long userId) {
        new Delete().from(TwitterBlockList.class).where("accountId = ? AND userId = ?", accountId, userId).execute();
    }
}
