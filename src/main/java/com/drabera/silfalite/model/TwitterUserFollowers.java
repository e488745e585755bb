/*
 * ActiveAndroid model of follower links: each row ties an owner (owerId) to another user within
 * one account, with "accountId:id" string keys beside the numeric ids. hasNoFollowerRecord checks
 * for any row with a given owner key. getFollowersCursor returns the owner's rows inner-joined to
 * cached twitteruser profiles by userUniqueId.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TwitterUserFollowers", id = BaseColumns._ID)
public class TwitterUserFollowers extends Model {

    @Column(name = "uniqueId", unique = true, notNull = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "userId", index = true, notNull = true)
    public long userId;

    @Column(name = "owerId", index = true, notNull = true)
    public long owerId;

    @Column(name = "owerUniqueId", index = true, notNull = true)
    public String owerUniqueId;

    @Column(name = "userUniqueId", index = true, notNull = true)
    public String userUniqueId;

    /**
     * Matches owerUniqueId "accountId:userId", so userId is treated as the owner. Returns true
     * when no such row exists or the cursor is null.
     */
    public static boolean hasNoFollowerRecord(long accountId, long userId) {
        boolean hasFollowers = true;
        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.rawQuery("SELECT " + BaseColumns._ID + " FROM twitteruserfollowers WHERE owerUniqueId = '" + accountId + ":" + userId + "' LIMIT 1", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hasFollowers = cursor.getCount() == 0;
            }
            cursor.close();
        }

        return hasFollowers;
    }

    /**
     * Followers without a twitteruser row are dropped by the inner join. There is no ORDER BY, so
     * row order is not defined by this query. The caller must close the cursor.
     */
    public static Cursor getFollowersCursor(long accountId, long owerId) {
        SQLiteDatabase db = Cache.openDatabase();
        return db.rawQuery("SELECT * FROM twitteruserfollowers INNER JOIN twitteruser ON twitteruser.uniqueId = twitteruserfollowers.userUniqueId WHERE twitteruserfollowers.accountId = " + accountId + " AND twitteruserfollowers.owerId = " + owerId, null);
    }

}
