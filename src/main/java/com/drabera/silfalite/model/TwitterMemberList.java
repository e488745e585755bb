/*
 * Links users to lists per account, with each row storing the user's and the list's unique-id
 * strings so that members can be read by joining twitteruser. Callers read a list's members as a
 * Cursor, remove one member, or check whether a list has any members stored.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(id = "_id", name = "TwitterMemberList")
public class TwitterMemberList extends Model {

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "userId", index = true, notNull = true)
    public long userId;

    @Column(name = "listId", index = true, notNull = true)
    public long listId;

    @Column(name = "uniqueId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, notNull = true)
    public String uniqueId;

    @Column (name = "userUniqueId", index = true, notNull = true)
    public String userUniqueId;

    @Column (name = "listUniqueId", index = true, notNull = true)
    public String listUniqueId;

    /**
     * The inner join leaves out members whose user row is missing. There is no ORDER BY, so rows
     * come back in whatever order SQLite returns.
     */
    public static Cursor queryMembersByAccountAndList(long accountId, long listId) {
        String rawQuery = "SELECT * FROM twittermemberlist " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twittermemberlist.userUniqueId " +
                "WHERE twittermemberlist.accountId = " + accountId + " " +
                "AND twittermemberlist.listId = " + listId;

        return Cache.openDatabase().rawQuery(rawQuery, null);
    }

    /**
     * Arguments run accountId, listId, userId, which differs from the order used in the where
     * clause.
     */
    public static void deleteByAccountUserList(long accountId, long listId, long userId) {
        new Delete()
                .from(TwitterMemberList.class)
                .where("accountId = ? AND userId = ? AND listId = ?", accountId, userId, listId)
                .execute();
    }

    /**
     * Matches listUniqueId against accountId:listId, the same key format TwitterList uses for its
     * uniqueId.
     */
    public static boolean isListEmpty(long accountId, long listId) {
        int c = (int) new Select()
                .from(TwitterMemberList.class)
                .where("listUniqueId = '" + accountId + ":" + listId + "'")
                .count();
        return (c == 0);
    }
}
