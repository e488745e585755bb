/*
 * ActiveAndroid model of list memberships: each row links a user to a list within an account, with
 * "accountId:id"-style string keys for joins. Rows can be deleted per account and user, checked
 * with a count query, or listed. The list view joins twitterlist for list details and twitteruser
 * through owerUniqueId. Column aliases give the joined result stable names.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "TwitterUserMemberships", id = BaseColumns._ID)
public class TwitterUserMemberships extends Model {

    @Column(name = "uniqueId", unique = true, notNull = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "owerId", index = true, notNull = true)
    public long owerId;

    @Column(name = "owerUniqueId", index = true, notNull = true)
    public String owerUniqueId;

    @Column(name = "userId", index = true, notNull = true)
    public long userId;

    @Column(name = "userUniqueId", index = true, notNull = true)
    public String userUniqueId;

    @Column(name = "listId", index = true, notNull = true)
    public long listId;

    @Column(name = "listUniqueId", index = true, notNull = true)
    public String listUniqueId;

    /**
     * Removes every membership row of that user in that account, across all lists.
     */
    public static void deleteByUserId(long accountId, long userId) {
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL("DELETE FROM twitterusermemberships WHERE accountId = " + accountId + " AND userId = " + userId);
    }

    /**
     * Builds "ownerUserId:listId" from its two arguments and compares it with userUniqueId.
     * Returns true when the count is zero.
     */
    public static boolean isNotMember(long ownerUserId, long listId) {
        return new Select().from(TwitterUserMemberships.class).where("userUniqueId = '" + ownerUserId + ":" + listId + "'").count() == 0;
    }

    /**
     * SELECT * over three tables yields several _id and name columns, so the aliases iid, title,
     * buildAt, info and isSubscribe pick the membership and list values. Sorting by iid ascending
     * returns memberships in _id order. Rows without a matching list or user are dropped by the
     * inner joins.
     */
    public static Cursor getMembershipsCursor(long accountId, long userId) {
        SQLiteDatabase db = Cache.openDatabase();
        return db.rawQuery("SELECT *, twitterusermemberships._id as iid, twitterlist.name as title, twitterlist.createdAt as buildAt, twitterlist.description as info, twitteruser.profileImageURL, twitterlist.following as isSubscribe"
        + " FROM twitterusermemberships"
        + " INNER JOIN twitterlist ON twitterlist.uniqueId = twitterusermemberships.listUniqueId"
        + " INNER JOIN twitteruser ON twitteruser.uniqueId = twitterusermemberships.owerUniqueId"
        + " WHERE twitterusermemberships.accountId = " + accountId + " AND twitterusermemberships.userId = " + userId + " ORDER BY iid ASC", null);
    }

}
