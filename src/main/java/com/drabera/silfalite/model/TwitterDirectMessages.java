/*
 * Stores per-account direct-message conversation rows, each pointing to a message and a user by
 * their unique-id strings. The rows are read through ActiveAndroid queries or through raw SQL on
 * the database from Cache.openDatabase(). queryByAccount joins each row to twitteruser and
 * twittermessage for display. The find, delete and emptiness helpers match on accountId, together
 * with userId or on its own.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(id = "_id", name = "TwitterDirectMessages")
public class TwitterDirectMessages extends Model {

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "userId", index = true, notNull = true)
    public long userId;

    @Column(name = "messageUniqueId", index = true, notNull = true)
    public String messageUniqueId;

    @Column(name = "userUniqueId", index = true, notNull = true)
    public String userUniqueId;

    @Column(name = "createdAt")
    public Date createdAt;

    /**
     * Stored as an int flag, and none of the queries here filter on it.
     */
    @Column(name = "isSent")
    public int isSent;

    public static Cursor queryByAccount(long accountId) {
        // Both inner joins drop any row whose user or message row is missing. twittermessage also
        // has a createdAt column, so the alias postedAt names this table's timestamp unambiguously
        // and the list runs newest first.
        String rawQuery = "SELECT " +
                "*, twitterdirectmessages.createdAt AS postedAt " +
                " FROM twitterdirectmessages " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twitterdirectmessages.userUniqueId " +
                "INNER JOIN twittermessage ON twittermessage.uniqueId = twitterdirectmessages.messageUniqueId " +
                "WHERE twitterdirectmessages.accountId = " + accountId + " ORDER BY postedAt DESC";

        return Cache.openDatabase().rawQuery(rawQuery, null);
    }

    /**
     * No unique constraint covers accountId with userId. If several rows match, executeSingle
     * returns one of them in no set order, and it returns null when none match.
     */
    public static TwitterDirectMessages findByAccountAndUser(long accountId, long userId) {
        return new Select()
                .from(TwitterDirectMessages.class)
                .where("accountId = ? AND userId = ?", accountId, userId)
                .executeSingle();
    }

    public static void deleteByAccountAndUser(long accountId, long userId) {
        new Delete()
                .from(TwitterDirectMessages.class)
                .where("accountId = ? AND userId = ?", accountId, userId)
                .execute();
    }

    public static boolean isAccountEmpty(long accountId) {
        int c = (int) new Select()
                .from(TwitterDirectMessages.class)
                .where("accountId = ? ", accountId)
                .count();
        return (c == 0);
    }
}
