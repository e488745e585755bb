/*
 * Stores direct messages per account, each tied to a conversation by chatOwerId and to its author
 * by userUniqueId, with isUser splitting rows into two groups, 1 and 0. queryChatMessages returns
 * one conversation joined to its authors, and findLatestByChat returns the newest row of a
 * conversation. Four getters give the oldest and newest messageId of each isUser group. The
 * remaining methods count, delete, and test whether a message is stored.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(id = "_id", name = "TwitterMessage")
public class TwitterMessage extends Model {

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "chatOwerId", index = true, notNull = true)
    public long chatOwerId;

    @Column(name = "messageId", index = true, notNull = true)
    public long messageId;

    /**
     * Key in the form accountId:messageId, as isMessageAbsent builds it. A duplicate key replaces
     * the stored row.
     */
    @Column(name = "uniqueId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, notNull = true)
    public String uniqueId;

    @Column(name = "userUniqueId", index = true, notNull = true)
    public String userUniqueId;

    @Column(name = "text")
    public String text;

    @Column(name = "createdAt")
    public Date createdAt;

    /**
     * Compared with 0 and 1 by the messageId getters below.
     */
    @Column(name = "isUser")
    public int isUser;

    public static int countByAccount(long accountId) {
        return (int) new Select()
                .from(TwitterMessage.class)
                .where("accountId = " + accountId)
                .count();
    }

    /**
     * Returns at most the 500 newest messages of the conversation, newest first. Messages whose
     * author has no twitteruser row are dropped by the inner join.
     */
    public static Cursor queryChatMessages(long accountId, long chatOwerId) {
        String rawQuery = "SELECT " +
                "*, twittermessage.createdAt as postedAt " +
                "FROM twittermessage " +
                "INNER JOIN twitteruser ON twitteruser.uniqueId = twittermessage.userUniqueId " +
                "WHERE twittermessage.accountId = " + accountId + " " +
                "AND twittermessage.chatOwerId = " + chatOwerId + " " +
                "ORDER BY postedAt DESC " +
                "LIMIT 500";

        return Cache.openDatabase().rawQuery(rawQuery, null);
    }

    /**
     * userId is matched against chatOwerId. executeSingle returns null when the conversation has
     * no messages.
     */
    public static TwitterMessage findLatestByChat(long accountId, long userId) {
        return new Select()
                .from(TwitterMessage.class)
                .where("accountId = ? AND chatOwerId = ?", accountId, userId)
                .orderBy("createdAt DESC")
                .executeSingle();
    }

    /**
     * Picks among isUser = 0 rows by createdAt, returning -1 when there are none. The three
     * getters below differ only in the isUser value and the sort direction.
     */
    public static long getOldestPeerMessageId(long accountId) {
        TwitterMessage row = new Select()
                .from(TwitterMessage.class)
                .where("accountId = ? AND isUser = ?", accountId, 0)
                .orderBy("createdAt ASC")
                .executeSingle();

        return row != null ? row.messageId : -1L;
    }

    public static long getNewestPeerMessageId(long accountId) {
        TwitterMessage row = new Select()
                .from(TwitterMessage.class)
                .where("accountId = ? AND isUser = ?", accountId, 0)
                .orderBy("createdAt DESC")
                .executeSingle();

        return row != null ? row.messageId : -1L;
    }

    public static long getOldestUserMessageId(long accountId) {
        TwitterMessage row = new Select()
                .from(TwitterMessage.class)
                .where("accountId = ? AND isUser = ?", accountId, 1)
                .orderBy("createdAt ASC")
                .executeSingle();

        return row != null ? row.messageId : -1L;
    }

    public static long getNewestUserMessageId(long accountId) {
        TwitterMessage row = new Select()
                .from(TwitterMessage.class)
                .where("accountId = ? AND isUser = ?", accountId, 1)
                .orderBy("createdAt DESC")
                .executeSingle();

        return row != null ? row.messageId : -1L;
    }

    /**
     * Deletes by the numeric messageId, so it does not rely on the uniqueId string.
     */
    public static void deleteByAccountAndMessage(long accountId, long messageId) {
        String rawQuery = "DELETE FROM twittermessage WHERE accountId = " + accountId + " AND messageId = " + messageId;
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL(rawQuery);
    }

    /**
     * With LIMIT 1 the count is 0 or 1, so true means no row holds the key accountId:messageId.
     */
    public static boolean isMessageAbsent(long accountId, long messageId) {

        int rowCount = 0;

        String rawQuery = "SELECT _id FROM twittermessage WHERE uniqueId = '" + accountId + ":" + messageId + "' LIMIT 1";
        Cursor cursor = Cache.openDatabase().rawQuery(rawQuery, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowCount = cursor.getCount();
            }
            cursor.close();
        }

        return (rowCount == 0);
    }
}
