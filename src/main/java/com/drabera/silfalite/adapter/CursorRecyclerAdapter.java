/*
 * Abstract RecyclerView adapter over an Android Cursor that leaves counting, holder creation and
 * binding to subclasses. It holds the cursor, a dataValid flag and the "_id" column index, and
 * onBindViewHolder moves the cursor to getTargetPosition before calling bindView unless
 * canMoveItem says otherwise. swapCursor moves the change observer to a new cursor and asks for a
 * full rebind, while changeCursor does the same and also closes the cursor that was replaced.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drabera.silfalite.util.DebugLog;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{

    private Context context;
    Cursor cursor;
    /**
     * True only while a cursor is held; while it is false, getItemCount returns 0 and
     * onBindViewHolder throws.
     */
    boolean dataValid;
    int rowIdColumn;
    private CursorObserver changeObserver;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        dataValid = cursor != null;
        // getColumnIndex returns -1 when the cursor has no "_id" column, so the constructor
        // accepts such a cursor, whereas swapCursor throws for one.
        rowIdColumn = dataValid ? cursor.getColumnIndex("_id") : -1;
        changeObserver = new CursorObserver(this);
        if(cursor != null) cursor.registerDataSetObserver(changeObserver);
    }

    @Override
    public int getItemCount(){
        return dataValid ? getCount(cursor) : 0;
    }

    public abstract int getCount(Cursor cursor);

    public abstract VH createItemHolder(LayoutInflater inflater, ViewGroup parent, int type);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int type) {
        return createItemHolder(LayoutInflater.from(context), parent, type);
    }


    public abstract void bindView(Context context, VH holder, Cursor cursor, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if(!dataValid){
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }else if(!canMoveItem(getItemViewType(position), position) && !cursor.isClosed()){
            // a cursor that cannot be positioned is closed and nothing is bound
            if(!cursor.moveToPosition(getTargetPosition(getItemViewType(position), position))){
                DebugLog.logError("couldn't move [size " + cursor.getCount() + ", position " + position + "]");
                cursor.close();
            }
        }
        // Binding is skipped whenever the cursor is closed, including right after a failed move
        // above, so every later bind is skipped as well.
        if(!cursor.isClosed()){
            bindView(context, holder, cursor, position);
        }
    }

    public abstract boolean canMoveItem(int current, int newPosition);

    public abstract int getTargetPosition(int current, int position);

    @Override
    public long getItemId(int position) {
        // This call leaves the cursor moved. With no data or a failed move, the position doubles
        // as the id, e.g. position 5 gives id 5.
        if(dataValid && cursor.moveToPosition(position)){
            return cursor.getLong(rowIdColumn);
        }else{
            return position;
        }
    }


    public void changeCursor(Cursor cursor){
        // swapCursor returns null for a null or identical cursor, so passing the current cursor
        // again never closes it.
        Cursor oldCursor = swapCursor(cursor);
        if(oldCursor != null){
            oldCursor.close();
        }
    }

    // Returns the previous cursor without closing it, or null when nothing was swapped.
    public Cursor swapCursor(Cursor newCursor){
        if(newCursor == null || newCursor == cursor){
            return null;
        }
        Cursor oldCursor = cursor;
        if(oldCursor != null && changeObserver != null) oldCursor.unregisterDataSetObserver(changeObserver);
        cursor = newCursor;
        if(cursor != null){
            if(changeObserver != null) cursor.registerDataSetObserver(changeObserver);

            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            notifyDataSetChanged();
        }else{
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    public Cursor getCursor(){
        return cursor;
    }

    public Context getContext(){
        return context;
    }

}
