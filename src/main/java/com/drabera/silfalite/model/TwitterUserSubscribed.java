/*
 * ActiveAndroid model of list subscriptions: each row links a user to a list owned by another
 * user, within an account, keyed "accountId:listOwnerUserId:listId". One helper deletes
 * twitterlist rows along with the subscriptions. The per-account and per-user helpers match
 * userUniqueId in the form "accountId:userId". Cursor queries inner-join twitterlist by
 * listUniqueId and twitteruser by owerUniqueId, alias the list columns to title, buildAt, info and
 * isSubscribe, and sort by buildAt newest first.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TwitterUserSubscribed", id = BaseColumns._ID)
public class TwitterUserSubscribed extends Model {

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
     * Deletes twitterlist rows with that account and userId, then the subscription rows with the
     * same pair. The two statements run separately, so if the second fails, the first stays
     * applied.
     */
    public static void deleteSubscriptionsByUserId(long accountId, long userId) {
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL("DELETE FROM twitterlist WHERE accountId = " + accountId + " AND userId = " + userId);
        db = Cache.openDatabase();
        db.execSQL("DELETE FROM twitterusersubscribed WHERE accountId = " + accountId + " AND userId = " + userId);
    }

    /**
     * Deletes the single subscription whose key is "accountId:listOwnerUserId:listId", for example
     * (1, 2, 3) deletes "1:2:3".
     */
    public static void deleteSubscription(long accountId, long listOwnerUserId, long listId) {
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL("DELETE FROM twitterusersubscribed WHERE uniqueId = '" + accountId + ":" + listOwnerUserId + ":" + listId + "'");
    }

    /**
     * Uses the same joins and filter as getSubscriptionsCursor: the subscribing user is the
     * account itself ("accountId:accountId") and the joined list row must have userId equal to
     * accountId. Returns true when the cursor is null or has no first row.
     */
    public static boolean hasNoSubscriptions(long accountId) {
        boolean hasSubscriptions = true;
        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.rawQuery("SELECT twitterusersubscribed." + BaseColumns._ID
                + " FROM twitterusersubscribed"
                + " INNER JOIN twitterlist ON twitterlist.uniqueId = twitterusersubscribed.listUniqueId AND twitterlist.userId = " + accountId
                + " INNER JOIN twitteruser ON twitteruser.uniqueId = twitterusersubscribed.owerUniqueId"
                + " WHERE twitterusersubscribed.userUniqueId = '" + accountId + ":" + accountId + "' LIMIT 1", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hasSubscriptions = cursor.getCount() == 0;
            }
            cursor.close();
        }

        return hasSubscriptions;
    }

    /**
     * Joins require a list row whose userId equals accountId and a twitteruser row for the owner.
     * Subscriptions missing either row are omitted. The caller must close the cursor.
     */
    public static Cursor getSubscriptionsCursor(long accountId) {
        SQLiteDatabase db = Cache.openDatabase();
        return db.rawQuery("SELECT *, twitterlist.name as title, twitterlist.memberCount, twitterlist.createdAt as buildAt, twitterlist.description as info, twitteruser.profileImageURL, twitterlist.following as isSubscribe"
        + " FROM twitterusersubscribed"
        + " INNER JOIN twitterlist ON twitterlist.uniqueId = twitterusersubscribed.listUniqueId AND twitterlist.userId = " + accountId
        + " INNER JOIN twitteruser ON twitteruser.uniqueId = twitterusersubscribed.owerUniqueId"
        + " WHERE twitterusersubscribed.userUniqueId = '" + accountId + ":" + accountId + "' ORDER BY buildAt DESC", null);
    }

    /**
     * Returns true when no subscription row has userUniqueId "accountId:userId". The list itself
     * is not checked.
     */
    public static boolean isNotSubscribed(long accountId, long userId) {
        boolean isNotSubscribed = true;
        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.rawQuery("SELECT " + BaseColumns._ID + " FROM twitterusersubscribed WHERE userUniqueId = '" + accountId + ":" + userId + "' LIMIT 1", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isNotSubscribed = cursor.getCount() == 0;
            }
            cursor.close();
        }

        return isNotSubscribed;
    }

    /**
     * Same columns and ordering as getSubscriptionsCursor, but for any userId, and without
     * requiring twitterlist.userId to equal the account.
     */
    public static Cursor getSubscribedListsCursor(long accountId, long userId) {
        SQLiteDatabase db = Cache.openDatabase();
        return db.rawQuery("SELECT *, twitterlist.name as title, twitterlist.memberCount, twitterlist.createdAt as buildAt, twitterlist.description as info, twitteruser.profileImageURL, twitterlist.following as isSubscribe"
        + " FROM twitterusersubscribed"
        + " INNER JOIN twitterlist ON twitterlist.uniqueId = twitterusersubscribed.listUniqueId"
        + " INNER JOIN twitteruser ON twitteruser.uniqueId = twitterusersubscribed.owerUniqueId"
        + " WHERE twitterusersubscribed.userUniqueId = '" + accountId + ":" + userId + "' ORDER BY buildAt DESC", null);
    }
}
