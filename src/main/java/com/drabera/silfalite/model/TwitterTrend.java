/*
 * Caches trend names for each account and location id, which are read back per location or cleared
 * per account.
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

@Table(id = "_id", name = "TwitterTrend")
public class TwitterTrend extends Model {

    /**
     * The Java field trendName maps to the column called name.
     */
    @Column(name = "name")
    public String trendName;

    @Column(name = "accountId", notNull = true, index = true)
    public long accountId;

    @Column(name = "woeId", notNull = true, index = true)
    public int woeId;

    public static void deleteByAccount(long accountId) {
        new Delete().from(TwitterTrend.class).where("accountId = ?", accountId).execute();
    }

    /**
     * Counts the rows for the account and location pair, returning true when no trend is stored
     * for that location yet. The table has no unique column, so saving the same trend twice keeps
     * two rows.
     */
    public static boolean isWoeIdFree(long accountId, int woeId) {
        final int number = new Select().from(TwitterTrend.class)
                .where("accountId = ? AND woeId =?", accountId, woeId)
                .count();
        return (number == 0);
    }

    /**
     * Returns every trend for the location. With no ORDER BY, SQLite decides the order, and the
     * caller must close the cursor.
     */
    public static Cursor getByAccountAndWoeId(long accountId, int woeId) {
        SQLiteDatabase db = Cache.openDatabase();
        String query = "SELECT * FROM twittertrend " +
                "WHERE accountId = " + accountId + " AND woeId = " + woeId;
        return db.rawQuery(query, null);
    }
}
