package com.drabera.silfalite.adapter;

import android.database.DataSetObserver;

/**
 * DataSetObserver that keeps the adapter's cursor validity state in sync.
 */
class CursorObserver extends DataSetObserver {
    final CursorRecyclerAdapter adapter;

    CursorObserver(CursorRecyclerAdapter cursorAdapter) {
        adapter = cursorAdapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        adapter.dataValid = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        // A null or closed cursor resets rowIdColumn to -1 and keeps dataValid true without
        // calling notifyDataSetChanged(); an open one is marked invalid before
        // notifyDataSetChanged() runs.
        if (adapter.cursor == null || adapter.cursor.isClosed()) {
            adapter.rowIdColumn = -1;
            adapter.dataValid = true;
        } else {
            adapter.dataValid = false;
            adapter.notifyDataSetChanged();
        }
    }
}
