/*
 * Remembers hashtags for each account and suggests up to five of them for a typed prefix.
 */
package com.drabera.silfalite.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.drabera.silfalite.util.StringUtils;

@Table(id = "_id", name = "TwitterTweetHashtags")
public class TwitterTweetHashtags extends Model {

    /**
     * Uniqueness covers the name alone, so saving a name already stored for another account
     * replaces that row, accountId included.
     */
    @Column(name = "name", notNull = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String hashtagName;

    @Column(name = "accountId", notNull = true, index = true)
    public long accountId;

    public static int countByAccount(long accountId) {
        return new Select().from(TwitterTweetHashtags.class).where("accountId = ?", accountId).count();
    }

    /**
     * With an empty prefix it returns any five of the account's hashtags. Otherwise it returns up
     * to five names that start with the prefix via LIKE, which ignores ASCII case in SQLite, so
     * and matches Android.
     */
    public static Cursor searchByPrefix(long accountId, String prefix) {
        SQLiteDatabase db = Cache.openDatabase();

        String query = "SELECT * FROM twittertweethashtags WHERE accountId = " + accountId + " LIMIT 5";

        if (!StringUtils.isStringEmpty(prefix)) {
            // Doubling single quotes keeps the prefix inside the quoted literal.
            String safePrefix = prefix.replace("'", "''").replace("\"", "\"\"");

            query = "SELECT * FROM twittertweethashtags " +
                    "WHERE twittertweethashtags.accountId = " + accountId + " " +
                    "AND twittertweethashtags.name LIKE '" + safePrefix + "%' " +
                    "LIMIT 5";
        }

        return db.rawQuery(query, null);
    }
}
