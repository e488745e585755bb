/*
 * Stores list membership for each account, one row per account, list and member user. It reads a
 * list's members joined with their twitteruser rows, and finds or deletes rows through composite
 * string keys built from the ids.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

@Table(id = "_id", name = "TwitterSubscriberList")
public class TwitterSubscriberList extends Model {

    /**
     * The value has the form accountId:listId:userId, the order deleteByUniqueId uses. This
     * differs from the status-first key of TwitterSubscribed.
     */
    @Column(name = "uniqueId", notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "accountId", notNull = true, index = true)
    public long accountId;

    @Column(name = "userId", notNull = true, index = true)
    public long userId;

    @Column(name = "listId", notNull = true, index = true)
    public long listId;

    @Column(name = "userUniqueId", notNull = true, index = true)
    public String userUniqueId;

    /**
     * The value has the form accountId:listId, which isListUniqueIdFree matches.
     */
    @Column(name = "listUniqueId", notNull = true, index = true)
    public String listUniqueId;

    /**
     * Removes one member from one list. Nothing is deleted when the key matches no row.
     */
    public static void deleteByUniqueId(long accountId, long listId, long userId) {
        new Delete().from(TwitterSubscriberList.class).where("uniqueId = '" + accountId + ":" + listId + ":" + userId + "'").execute();
    }

    /**
     * Returns true when no member is stored for the list. LIMIT 1 keeps the count at 0 or 1.
     */
    public static boolean isListUniqueIdFree(long accountId, long listId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT _id FROM twittersubscriberlist WHERE listUniqueId = '" + accountId + ":" + listId + "' LIMIT 1";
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
     * subscribedId is compared with listId. The inner join skips members that have no twitteruser
     * row. Because both tables are selected whole, shared column names such as _id and uniqueId
     * appear once for each table.
     */
    public static Cursor getListMembers(long accountId, long subscribedId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT twitteruser.*, twittersubscriberlist.* FROM twittersubscriberlist " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twittersubscriberlist.userUniqueId " +
                "WHERE twittersubscriberlist.accountId = " + accountId + " " +
                "AND twittersubscriberlist.listId = " + subscribedId;
        return db.rawQuery(query, null);
    }

}
