// Part of the ActiveAndroid stand-in: a model class's table, id column and persisted fields,
// read from its annotations, with the DDL and the row <-> object mapping.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<>();

    final Class<? extends Model> type;
    public final String name;
    final String idName;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table.name();
        idName = table.id();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    public static TableInfo of(Class<? extends Model> type) {
        return INFOS.computeIfAbsent(type, t -> new TableInfo(type));
    }

    void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (" + idName + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
            if (column.notNull()) {
                sql.append(" NOT NULL ON CONFLICT FAIL");
            }
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        db.execSQL(sql.append(')').toString());
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            if (column.index()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS index_" + name + "_" + column.name() + " ON " + name + "(" + column.name() + ")");
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        // Only String and double are told apart, so float, boolean and char fields get INTEGER
        // columns here, where ActiveAndroid maps float to REAL and char to TEXT.
        return type == double.class ? "REAL" : "INTEGER";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                String column = field.getAnnotation(Column.class).name();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                } else if (value instanceof Number) {
                    // A Float is cut to a long here, and a Boolean falls through to toString and
                    // is stored as the text true or false, where ActiveAndroid stores 1 or 0.
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public <T extends Model> T fromCursor(Cursor cursor) {
        try {
            @SuppressWarnings("unchecked")
            T model = (T) type.getDeclaredConstructor().newInstance();
            model.id = cursor.getLong(cursor.getColumnIndexOrThrow(idName));
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> kind = field.getType();
                if (kind == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (kind == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                } else if (kind == double.class) {
                    field.setDouble(model, cursor.getDouble(index));
                } else if (kind == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else {
                    // A boolean field reaches setLong here, which throws IllegalArgumentException,
                    // while ActiveAndroid reads booleans back.
                    field.setLong(model, cursor.getLong(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
