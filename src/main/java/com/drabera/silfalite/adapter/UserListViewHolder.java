/*
 * ViewHolder for UserListCursorAdapter rows, where the container is the only clickable view. A tap
 * moves the adapter's shared cursor to position e(), then reports code 16 with the row's list id,
 * the adapter's userId and method 0. A long press shows that row's edit/delete menu through
 * UserListMenuClickListener. Nothing happens when the cursor cannot reach the row.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.widget.TwitterTextView;

class UserListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

    final UserListCursorAdapter adapter;
    public LinearLayout container;
    public TextView titleView;
    public TextView nameView;
    public TextView memberCountView;
    public ImageView privateIcon;
    public TwitterTextView infoView;


    public UserListViewHolder(UserListCursorAdapter adapter, View v){
        super(v);
        this.adapter = adapter;

        container = (LinearLayout) v.findViewById(R.id.container);
        titleView = (TextView) v.findViewById(R.id.title);
        nameView = (TextView) v.findViewById(R.id.name);
        memberCountView = (TextView) v.findViewById(R.id.memberCount);
        privateIcon = (ImageView) v.findViewById(R.id.privateIcon);
        infoView = (TwitterTextView) v.findViewById(R.id.info);
        container.setOnClickListener(this);
        container.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = e();
        Cursor cursor = adapter.getCursor();
        if(cursor.moveToPosition(position)){
            long listId = cursor.getLong(cursor.getColumnIndex("listId"));
            Bundle args = new Bundle();
            switch(view.getId()){
                case R.id.container:
                    args.putLong("listId", listId);
                    // userId comes from the adapter, not from the cursor row, so it reflects the
                    // last setUserId call, or -1 if there was none.
                    args.putLong("userId", adapter.userId);
                    args.putInt("method", 0);
                    // No listener check is made here, so setListener must be called before the
                    // first tap.
                    adapter.listener.onCompleted(16, args);
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = e();
        Cursor cursor = adapter.getCursor();
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());

        if(cursor.moveToPosition(position)){
            long listId = cursor.getLong(cursor.getColumnIndex("listId"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String description = cursor.getString(cursor.getColumnIndex("info"));
            boolean isPrivate = cursor.getInt(cursor.getColumnIndex("isPrivate")) == 1;
            Bundle args = new Bundle();
            // Index 0 of this array maps to edit and index 1 to delete in
            // UserListMenuClickListener. The Bundle created just above is the one both that
            // handler and its confirm handler fill.
            builder.setItems(new CharSequence[]{adapter.getContext().getString(2131165384), adapter.getContext().getString(2131165375)}, new UserListMenuClickListener(this, args, listId, title, description, isPrivate));
            builder.b().show();

        }
        // The long press is consumed even when no menu is shown.
        return true;
    }
}
