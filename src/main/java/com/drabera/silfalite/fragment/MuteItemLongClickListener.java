/*
 * Starts the removal confirmation for a long-pressed mute row, passing the row's "_id" and
 * "keyword" columns.
 */
package com.drabera.silfalite.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class MuteItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MutesPagerAdapter adapter;

    MuteItemLongClickListener(MutesPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        Cursor c = (Cursor) parent.getItemAtPosition(position);
        adapter.fragment.confirmRemove(
                c.getLong(c.getColumnIndex("_id")),
                c.getString(c.getColumnIndex("keyword")));
        // Returning true consumes the long press.
        return true;
    }
}
