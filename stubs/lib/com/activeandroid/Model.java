// Stand-in for ActiveAndroid's Model (the ORM is served by no registry): a row of the subclass's
// table; save() inserts a new row or updates the row with this id.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    Long id;

    public final Long getId() {
        return id;
    }

    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        if (id == null) {
            id = db.insert(info.name, null, info.toValues(this));
        } else {
            db.update(info.name, info.toValues(this), info.idName + " = ?", new String[]{String.valueOf(id)});
        }
        return id;
    }
}
