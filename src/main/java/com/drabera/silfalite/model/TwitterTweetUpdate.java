/*
 * ActiveAndroid model for outgoing tweets kept in the TwitterTweetUpdate table, with static
 * helpers to count, fetch, delete and list rows. Single-row helpers go through ActiveAndroid
 * Select queries. The cursor helpers run raw SQL on the database from Cache.openDatabase() and
 * return rows newest first by _id. Rows are picked by the integer state column: state 1 for the
 * queued list, -2 or 3 for the errored list. The caller owns each returned cursor and must close
 * it.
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

import java.util.Date;

@Table(name = "TwitterTweetUpdate", id = BaseColumns._ID)
public class TwitterTweetUpdate extends Model {

    @Column(name = "accounts", index = true, notNull = true)
    public String accounts;

    /**
     * Starts at -1 on a new object, as do quoteStatusId, latitude and longitude; it is saved
     * unchanged unless the caller assigns it.
     */
    @Column(name = "replyStatusId")
    public long replyStatusId = -1;

    @Column(name = "quoteStatusId")
    public long quoteStatusId = -1;

    @Column(name = "text")
    public String text;

    @Column(name = "quoteLink")
    public String quoteLink;

    @Column(name = "photoLink")
    public String photoLink;

    @Column(name = "medias")
    public String medias;

    @Column(name = "latitude")
    public double latitude = -1;

    @Column(name = "longitude")
    public double longitude = -1;

    @Column(name = "location")
    public String location;

    @Column(name = "scheduledDate")
    public Date scheduledDate;

    @Column(name = "state")
    public int state;

    @Column(name = "error")
    public String error;

    /**
     * Counts every row in the table, whatever its state.
     */
    public static int count2() {
        return new Select().from(TwitterTweetUpdate.class).count();
    }

    /**
     * rowId is a long concatenated into the SQL. The lowercase table name still matches because
     * SQLite table names are not case-sensitive.
     */
    public static void deleteById(long rowId) {
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL("DELETE FROM twittertweetupdate WHERE " + BaseColumns._ID + " = " + rowId);
    }

    /**
     * Binds state as a query argument and returns true only when no row has that exact value.
     */
    public static  boolean isEmptyForState(int state) {
        return new Select().from(TwitterTweetUpdate.class).where("state = ?", state).count() == 0;
    }

    /**
     * Returns rows with state 1, highest _id first, so the most recently inserted row comes first.
     */
    public static Cursor getQueuedCursor() {
        SQLiteDatabase db = Cache.openDatabase();
        return db.rawQuery("SELECT * FROM twittertweetupdate WHERE state = 1 ORDER BY " + BaseColumns._ID + " DESC", null);
    }

    /**
     * Returns null when no row has that _id.
     */
    public static TwitterTweetUpdate findById(long rowId) {
        return new Select().from(TwitterTweetUpdate.class).where("_id = ?", rowId).executeSingle();
    }

    /**
     * Returns rows in state -2 or state 3 together, in one list sorted by _id descending.
     */
    public static Cursor getErroredCursor() {
        SQLiteDatabase db = Cache.openDatabase();
        return db.rawQuery("SELECT * FROM twittertweetupdate WHERE twittertweetupdate.state = -2 OR twittertweetupdate.state = 3 ORDER BY twittertweetupdate._id DESC", null);
    }

}
