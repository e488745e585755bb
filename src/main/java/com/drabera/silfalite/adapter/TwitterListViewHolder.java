/*
 * ViewHolder for TwitterListCursorAdapter rows that turns taps into navigation and long presses
 * into a per-list menu. A tap reads the row's "listId" and "userId" from the adapter's shared
 * cursor, then names the subscribed-list fragment for the container or the profile fragment for
 * the avatar. A long press builds an AlertDialog whose items and handler depend on whether the
 * row's account owns the list: ListMenuClickListener for edit or delete, SubscribeToggleListener
 * for a single toggle. Both handlers throw IllegalStateException when the adapter has no listener.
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
import com.drabera.silfalite.widget.SquaredImageView;
import com.drabera.silfalite.widget.TwitterTextView;

final class TwitterListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

    final TwitterListCursorAdapter adapter;
    public LinearLayout container;
    public SquaredImageView avatarImage;
    public View avatarOverlay;
    public TextView titleView;
    public TextView nameView;
    public TextView memberCountView;
    public ImageView privateIcon;
    public TwitterTextView infoView;


    public TwitterListViewHolder(TwitterListCursorAdapter adapter, View v){
        super(v);
        this.adapter = adapter;

        container = (LinearLayout) v.findViewById(R.id.container);
        avatarImage = (SquaredImageView) v.findViewById(R.id.image);
        avatarOverlay = (View) v.findViewById(R.id.verifyOverlay);
        titleView = (TextView) v.findViewById(R.id.title);
        nameView = (TextView) v.findViewById(R.id.name);
        memberCountView = (TextView) v.findViewById(R.id.memberCount);
        privateIcon = (ImageView) v.findViewById(R.id.privateIcon);
        infoView = (TwitterTextView) v.findViewById(R.id.info);

        avatarImage.setOnClickListener(this);
        container.setOnClickListener(this);
        // Only the container has a long-click handler; the avatar reacts to taps only.
        container.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = e();
        Cursor cursor = adapter.getCursor();
        // The listener check comes before the cursor move, so a missing listener throws even when
        // the row can no longer be reached.
        if(adapter.listener != null){
            if(cursor.moveToPosition(position)){
                long listId = cursor.getLong(cursor.getColumnIndex("listId"));
                long userId = cursor.getLong(cursor.getColumnIndex("userId"));
                Bundle args = new Bundle();
                switch(view.getId()){
                    case R.id.container:
                        args.putLong("listId", listId);
                        adapter.listener.onNamedResult("silfa:fragment:TwitterSubscribedFragment", args);
                        break;
                    case R.id.image:
                        args.putLong("userId", userId);
                        adapter.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", args);
                        break;
                }
            }
        }else{
            throw new IllegalStateException("Not found OnTwitterClickListener Method.");
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = e();
        Cursor cursor = adapter.getCursor();
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());

        if(adapter.listener != null){
            if(cursor.moveToPosition(position)){
                long accountId = cursor.getLong(cursor.getColumnIndex("accountId"));
                long listId = cursor.getLong(cursor.getColumnIndex("listId"));
                long userId = cursor.getLong(cursor.getColumnIndex("userId"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String description = cursor.getString(cursor.getColumnIndex("info"));
                boolean isSubscribe = cursor.getInt(cursor.getColumnIndex("isSubscribe")) == 1;
                boolean isOwnList = cursor.getInt(cursor.getColumnIndex("isPrivate")) == 1;
                // One Bundle is shared by the chosen menu handler and, for a delete, by the
                // confirm handler it creates, so the keys added at each step accumulate in it.
                Bundle args = new Bundle();
                // the account's own lists can be edited, other lists only (un)subscribed
                if (accountId == userId) {
                    // Item order is fixed: index 0 leads to the edit dialog and index 1 to the
                    // delete confirmation in ListMenuClickListener.
                    builder.setItems(new CharSequence[]{adapter.getContext().getString(2131165384), adapter.getContext().getString(2131165375)}, new ListMenuClickListener(this, args, listId, title, description, isOwnList));
                } else {
                    // The single label depends on isSubscribe, and SubscribeToggleListener
                    // receives that same current flag, not its inverse.
                    CharSequence[] items = new CharSequence[]{adapter.getContext().getString(isSubscribe ? 2131165507 : 2131165484)};
                    builder.setItems(items, new SubscribeToggleListener(this, args, listId, isSubscribe));
                }
                builder.b().show();

            }
        }else{
            throw new IllegalStateException("Not found OnTwitterClickListener Method.");
        }
        // Returning true consumes the long press, even when the cursor move fails and no menu is
        // shown, so no ordinary click follows it.
        return true;
    }
}
