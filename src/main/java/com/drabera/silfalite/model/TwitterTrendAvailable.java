/*
 * Caches, for each account, the places that have trends, tagged by country. It reads back either
 * one row per country or the places within a single country.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(id = "_id", name = "TwitterTrendAvailable")
public class TwitterTrendAvailable extends Model {

    /**
     * Saving with an existing uniqueId replaces that row.
     */
    @Column(name = "uniqueId", notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String uniqueId;

    @Column(name = "name")
    public String trendName;

    @Column(name = "country")
    public String country;

    @Column(name = "accountId", notNull = true, index = true)
    public long accountId;

    @Column(name = "woeId", notNull = true, index = true)
    public int woeId;

    /**
     * Lists the country's places with the entry named after the country first. That row sorts on
     * '1', which orders before any name that starts with a letter, and the rest sort by name.
     * Example: Madrid, Spain and Barcelona for Spain give Spain, Barcelona, Madrid. String.valueOf
     * turns a null country into the text null.
     */
    public static Cursor getByCountry(long accountId, String country) {
        SQLiteDatabase db = Cache.openDatabase();
        // Escape single quotes so the country name stays a literal
        String safeCountry = String.valueOf(country).replace("'", "''");
        String query = "SELECT * FROM twittertrendavailable " +
                "WHERE accountId = " + accountId + " " +
                "AND country = '" + safeCountry + "' " +
                "ORDER BY CASE WHEN name = '" + safeCountry + "' THEN '1' ELSE name END ASC";
        return db.rawQuery(query, null);
    }

    public static void deleteByAccount(long accountId) {
        new Delete().from(TwitterTrendAvailable.class).where("accountId = ?", accountId).execute();
    }

    /**
     * Uses bound arguments, so the country is matched as text with no escaping needed.
     */
    public static boolean isCountryWoeIdFree(long accountId, int woeId, String country) {
        final int number = new Select().from(TwitterTrendAvailable.class)
                .where("accountId = ? AND woeId = ? AND country = ?", accountId, woeId, country)
                .count();
        return (number == 0);
    }

    public static boolean isAccountEmpty(long accountId) {
        final int number = new Select().from(TwitterTrendAvailable.class)
                .where("accountId = ?", accountId)
                .count();
        return (number == 0);
    }

    /**
     * GROUP BY country gives one row per country. SQLite takes the other columns, woeId included,
     * from one row of each group, and countries are ordered by that woeId.
     */
    public static Cursor getCountries(long accountId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT * FROM twittertrendavailable " +
                "WHERE accountId = " + accountId + " " +
                "GROUP BY country " +
                "ORDER BY woeId ASC";
        return db.rawQuery(query, null);
    }

}
