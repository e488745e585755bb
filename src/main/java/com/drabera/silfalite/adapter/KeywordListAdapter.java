/*
 * Shows one row per cursor record, each displaying the record's name column in a
 * KeywordViewHolder. CursorChangeObserver is registered on the cursor at construction and flips
 * the cursorValid flag, and getItemCount reports zero while that flag is false. The context also
 * serves as the click target when it implements BundleResultListener.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.BundleResultListener;

public class KeywordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private CursorChangeObserver observer;
  Cursor cursor;
  boolean cursorValid;
  private int idColumn;
  BundleResultListener listener;

  public KeywordListAdapter(Context context, Cursor newCursor) {
    this.context = context;
    this.cursor = newCursor;
    this.listener = (context instanceof BundleResultListener) ? (BundleResultListener) context : null;

    this.cursorValid = newCursor != null;

    // getColumnIndex gives -1 when there is no _id column, and -1 here also stands for a null
    // cursor; either way getItemCount returns 0.
    this.idColumn = cursorValid ? newCursor.getColumnIndex("_id") : -1;

    this.observer = new CursorChangeObserver(this);

    if(newCursor != null)
      newCursor.registerDataSetObserver(observer);
  }

  @Override
  public int getItemCount() {
    return idColumn != -1 && cursorValid && cursor != null ? cursor.getCount() : 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    KeywordViewHolder holder = new KeywordViewHolder(this, LayoutInflater.from(
            this.context).inflate(R.layout.adapter_keyword, parent, false));

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
    KeywordViewHolder holder = (KeywordViewHolder) holder1;

    // Rows the cursor cannot reach leave the holder's previous text in place.
    if(cursor.moveToPosition(position)) {
      String name = cursor.getString(cursor.getColumnIndex("name"));

      holder.nameText.setText(name);
    }
  }

}
