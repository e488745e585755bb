/*
 * Stores per-account mute entries, each made of a keyword, an enabled flag and an int type.
 * Entries can be looked up by keyword and type, listed when enabled for a type, or returned all
 * together for a type as a Cursor. A single entry can also be found and deleted by its _id.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(id = "_id", name = "TwitterMutes")
public class TwitterMutes extends Model {

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "keyword")
    public String keyword;

    @Column(name = "enabled")
    public int enabled;

    /**
     * Defaults to -1, so an entry saved without a type is not returned by queries for a
     * non-negative type.
     */
    @Column(name = "type")
    public int type = -1;

    public static TwitterMutes findByAccountKeywordType(long accountId, String keyword, int type) {

        return new Select()
                .from(TwitterMutes.class)
                .where("accountId = ? AND keyword = ? AND type = ?", accountId, keyword, type)
                .executeSingle();
    }

    public static List<TwitterMutes> listEnabledByType(long accountId, int type) {
        return new Select()
                .from(TwitterMutes.class)
                .where("accountId = ? AND type = ? AND enabled = 1", accountId, type)
                .execute();
    }

    public static Cursor queryByType(long accountId, int type) {
        String rawQuery = "SELECT * FROM twittermutes " +
                "WHERE accountId = " + accountId +
                " AND type = '" + type + "'";

        return Cache.openDatabase().rawQuery(rawQuery, null);
    }

    /**
     * Both accountId and _id must match, so an _id from another account deletes nothing.
     */
    public static void deleteById(long accountId, long id) {
        String rawQuery = "DELETE FROM twittermutes " +
                "WHERE accountId = " + accountId +
                " AND _id = " + id;
        SQLiteDatabase db = Cache.openDatabase();
        db.execSQL(rawQuery);
    }

    /**
     * Returns null when the _id does not belong to the given account.
     */
    public static TwitterMutes findByAccountAndId(long accountId, long id) {
        return new Select()
                .from(TwitterMutes.class)
                .where("accountId = ? AND _id = ?", accountId, id)
                .executeSingle();
    }
}
