package com.drabera.silfalite.adapter;

import android.database.DataSetObserver;

/**
 * Keeps the adapter's cursorValid flag in step with the cursor's change and invalidate callbacks,
 * then calls notifyDataSetChanged().
 */
class CursorChangeObserver extends DataSetObserver {

  final KeywordListAdapter adapter;

  CursorChangeObserver(KeywordListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onChanged() {
    super.onChanged();
    adapter.cursorValid = true;
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onInvalidated() {
    super.onInvalidated();
    adapter.cursorValid = false;
    adapter.notifyDataSetChanged();
  }
}
