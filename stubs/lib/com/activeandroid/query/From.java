// Stand-in for ActiveAndroid's From (the ORM is served by no registry): the WHERE / ORDER BY / LIMIT
// of a Select or Delete, run on the shared database with the arguments bound as strings.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final TableInfo table;
    private final boolean delete;
    private String where;
    private String[] arguments;
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.table = TableInfo.of(type);
        this.delete = delete;
    }

    public From where(String clause) {
        where = clause;
        return this;
    }

    public From where(String clause, Object... args) {
        where = clause;
        arguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            arguments[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    public From limit(int count) {
        limit = String.valueOf(count);
        return this;
    }

    public <T extends Model> List<T> execute() {
        List<T> result = new ArrayList<>();
        if (delete) {
            // A delete here gives an empty list and sends no change notification, where
            // ActiveAndroid returns null and notifies the content resolver for the table's URI.
            Cache.openDatabase().delete(table.name, where, arguments);
            return result;
        }
        try (Cursor cursor = Cache.openDatabase().query(table.name, null, where, arguments, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                result.add(table.<T>fromCursor(cursor));
            }
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        limit = "1";
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        try (Cursor cursor = Cache.openDatabase().query(table.name, new String[]{"COUNT(*)"}, where, arguments, null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
