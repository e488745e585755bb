/*
 * Records saved searches per account under a searchId and a name. Searches are found by substring
 * match on the name, either for a single lookup or for a short suggestion list.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

@Table(id = "_id", name = "TwitterSearchHistory")
public class TwitterSearchHistory extends Model {

    @Column(name = "accountId", index = true, notNull = true)
    public long accountId;

    @Column(name = "searchId", index = true, notNull = true)
    public long searchId;

    /**
     * Saving with an existing uniqueId replaces the stored row.
     */
    @Column(name = "uniqueId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, notNull = true)
    public String uniqueId;

    @Column(name = "name")
    public String name;

    public static Cursor queryByAccount(long accountId) {
        String rawQuery = "SELECT * FROM twittersearchhistory " +
                "WHERE twittersearchhistory.accountId = " + accountId;

        return Cache.openDatabase().rawQuery(rawQuery, null);
    }

    /**
     * Doubling each single quote keeps the query inside the SQL string literal. The surrounding
     * percent signs make LIKE match names that contain the text anywhere, and % or _ inside it act
     * as wildcards, so "cat" finds "concatenate". Returns -1 when nothing matches, and otherwise
     * the first match in no set order.
     */
    public static long getSearchIdByName(long accountId, String query) {
        long searchId = -1L;
        query = query.replace("'", "''");

        String rawQuery = "SELECT * FROM twittersearchhistory " +
                "WHERE twittersearchhistory.name LIKE '%" + query + "%' " +
                "AND twittersearchhistory.accountId = " + accountId + " LIMIT 1";
        Cursor cursor = Cache.openDatabase().rawQuery(rawQuery, null);

        if (cursor.moveToFirst()) {
            searchId = cursor.getLong(cursor.getColumnIndex("searchId"));
        }

        cursor.close();
        return searchId;
    }

    /**
     * Same substring match, capped at five rows.
     */
    public static Cursor queryByName(long accountId, String query) {
        query = query.replace("'", "''");

        String rawQuery = "SELECT * FROM twittersearchhistory " +
                "WHERE twittersearchhistory.name LIKE '%" + query + "%' " +
                "AND twittersearchhistory.accountId = " + accountId + " LIMIT 5";

        return Cache.openDatabase().rawQuery(rawQuery, null);
    }

    /**
     * Matches on searchId alone, so rows with that searchId are removed for every account.
     */
    public static void deleteBySearchId(long searchId) {
        new Delete()
                .from(TwitterSearchHistory.class)
                .where("searchId = ?", searchId)
                .execute();
    }
}
