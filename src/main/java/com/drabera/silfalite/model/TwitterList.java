/*
 * Holds one row per list known to an account, keyed by the string accountId:listId. Its methods
 * test whether a list is stored, fetch it, tell whether the account follows it, and delete it.
 * Lookups build the key string directly, so they find only rows saved with that exact key.
 */
package com.drabera.silfalite.model;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * No id column name is given here, unlike the other tables in this package, which name theirs _id.
 */
@Table(name = "TwitterList")
public class TwitterList extends Model {

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "userId", index = true, notNull = true)
    public long userId;

    @Column(name = "listId", index = true, notNull = true)
    public long listId;

    /**
     * Saving a list whose key already exists replaces the stored row.
     */
    @Column(name = "uniqueId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, notNull = true)
    public String uniqueId;

    @Column(name = "name")
    public String name;

    @Column(name = "slug")
    public String slug;

    @Column(name = "description")
    public String description;

    /**
     * Int flag; isFollowing treats following = 1 as followed.
     */
    @Column(name = "following")
    public int following;

    @Column(name = "subscriberCount")
    public int subscriberCount;

    @Column(name = "memberCount")
    public int memberCount;

    @Column(name = "isPrivate")
    public int isPrivate;

    @Column(name = "createdAt")
    public Date createdAt;

    public static boolean isUniqueAbsent(long accountId, long listId) {
        int c = (int) new Select()
                .from(TwitterList.class)
                .where("uniqueId = '" + accountId + ":" + listId + "'")
                .count();
        return (c == 0);
    }

    public static TwitterList findByUniqueId(long accountId, long listId) {
        return new Select()
                .from(TwitterList.class)
                .where("uniqueId = '" + accountId + ":" + listId + "'")
                .executeSingle();
    }
    
    /**
     * Deletes by the three numeric columns rather than by uniqueId. The same-named method in
     * TwitterMemberList takes listId before userId.
     */
    public static void deleteByAccountUserList(long accountId, long userId, long listId) {
        String rawQuery = "DELETE FROM twitterlist " +
                "WHERE accountId = " + accountId +
                " AND userId = " + userId +
                " AND listId = " + listId;
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL(rawQuery);
    }

    /**
     * Because uniqueId is unique, the count is 0 or 1, so true means the row exists and has
     * following = 1.
     */
    public static boolean isFollowing(long accountId, long listId) {
        int c = (int) new Select()
                .from(TwitterList.class)
                .where("uniqueId = '" + accountId + ":" + listId + "' AND following = 1")
                .count();
        return (c == 1);
    }
}
