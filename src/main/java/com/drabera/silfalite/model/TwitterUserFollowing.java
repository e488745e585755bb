/*
 * ActiveAndroid model of following links: each row ties an owner (owerId) to a followed user
 * within one account, with "accountId:id" string keys beside the numeric ids. deleteFollowing
 * removes a single link by numeric ids. hasNoFollowingRecord checks whether an owner key has any
 * rows. getFollowingCursor lists the owner's rows joined to cached twitteruser profiles.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

@Table(name = "TwitterUserFollowing", id = BaseColumns._ID)
public class TwitterUserFollowing extends Model {

    @Column(name = "uniqueId", unique = true, notNull = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "userId", index= true, notNull = true)
    public long userId;

    @Column(name = "userUniqueId", index = true, notNull = true)
    public String userUniqueId;

    @Column(name = "owerId", index = true, notNull = true)
    public long owerId;

    @Column(name = "owerUniqueId", index = true, notNull = true)
    public String owerUniqueId;

    /**
     * Uses ActiveAndroid's Delete with bound arguments, matching the numeric columns rather than
     * the string keys.
     */
    public static void deleteFollowing(long accountId, long owerId, long userId) {
        new Delete().from(TwitterUserFollowing.class).where("accountId = ? AND owerId = ? AND userId = ?", accountId, owerId, userId).execute();
    }

    /**
     * Matches owerUniqueId "accountId:userId", treating userId as the owner. Returns true when
     * there is no row or the cursor is null.
     */
    public static boolean hasNoFollowingRecord(long accountId, long userId) {
        boolean hasFollowing = true;
        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.rawQuery("SELECT " + BaseColumns._ID + " FROM twitteruserfollowing WHERE owerUniqueId = '" + accountId + ":" + userId + "' LIMIT 1", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hasFollowing = cursor.getCount() == 0;
            }
            cursor.close();
        }

        return hasFollowing;
    }

    /**
     * Inner-joins twitteruser on userUniqueId, so links to users with no cached profile are left
     * out. The result has no defined order, and the caller must close the cursor.
     */
    public static Cursor getFollowingCursor(long accountId, long owerId) {
        SQLiteDatabase db = Cache.openDatabase();
        return db.rawQuery("SELECT * FROM twitteruserfollowing INNER JOIN twitteruser ON twitteruser.uniqueId = twitteruserfollowing.userUniqueId WHERE twitteruserfollowing.accountId = " + accountId + " AND twitteruserfollowing.owerId = " + owerId, null);
    }

}
