/*
 * Records which users a search returned for each account, linking each row to a twitteruser row
 * through userUniqueId. It offers a per-user lookup, per-account deletion and an emptiness test,
 * plus a cursor joined with the user rows.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(id = "_id", name = "TwitterSearchUsers")
public class TwitterSearchUsers extends Model {

    /**
     * Saving again with the same uniqueId replaces the earlier row instead of adding a second one.
     */
    @Column(name = "uniqueId", notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "userUniqueId", notNull = true)
    public String userUniqueId;

    @Column(name = "accountId", notNull = true, index = true)
    public long accountId;

    @Column(name = "userId", notNull = true, index = true)
    public long userId;

    /**
     * Returns the first row stored for the account and user pair, or null when there is none.
     */
    public static TwitterSearchUsers getByAccountAndUser(long accountId, long userId) {
        TwitterSearchUsers result = new Select().from(TwitterSearchUsers.class)
                .where("accountId = ? AND userId = ?", accountId, userId)
                .executeSingle();
        return result;
    }

    public static void deleteByAccount(long accountId) {
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL("DELETE FROM twittersearchusers WHERE accountId = " + accountId);
    }

    /**
     * Returns true when no row exists for the account. LIMIT 1 keeps the count at 0 or 1.
     */
    public static boolean isAccountEmpty(long accountId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT _id FROM twittersearchusers WHERE accountId = " + accountId + " LIMIT 1";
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
     * The inner join skips search rows whose user is absent from twitteruser. With no ORDER BY,
     * SQLite decides the row order, and the caller must close the cursor.
     */
    public static Cursor getJoinedUsers (long accountId) {
        return Cache.openDatabase().rawQuery("SELECT * FROM twittersearchusers INNER JOIN twitteruser ON twitteruser.uniqueId = twittersearchusers.userUniqueId WHERE twittersearchusers.accountId = " + accountId, null);
    }
}
