// Stand-in for ActiveAndroid's Cache (the ORM is served by no registry): the one database of the
// process, its tables created from the registered models' @Table / @Column annotations.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class Cache {
    private static SQLiteOpenHelper helper;

    private Cache() {
    }

    static synchronized void initialize(final Configuration configuration) {
        helper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null, configuration.databaseVersion) {
            @Override
            public void onOpen(SQLiteDatabase db) {
                for (Class<? extends Model> type : configuration.modelClasses) {
                    TableInfo.of(type).create(db);
                }
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase();
    }

    public static synchronized SQLiteDatabase openDatabase() {
        return helper.getWritableDatabase();
    }
}
