/*
 * Holds the views of one message row and offers a delete action on long press. The long press
 * reads the row's userId and messageId from the adapter's cursor and shows a one-item dialog. It
 * then hands those ids to MessageDialogClickListener, which forwards them to the adapter's
 * MessageActionListener.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.widget.SquaredImageView;
import com.drabera.silfalite.widget.TwitterTextView;

class TwitterMessageViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    final TwitterMessageAdapter owner;

    private LinearLayout root;
    RelativeLayout otherLayout;
    FrameLayout mediaFrame;
    SquaredImageView avatarImage;
    View verifiedBadge;
    TwitterTextView messageText;
    TextView timeText;
    RelativeLayout selfLayout;
    TwitterTextView selfMessageText;
    TextView selfTimeText;

    public TwitterMessageViewHolder(TwitterMessageAdapter owner, View view) {
        super(view);
        this.owner = owner;

        root = (LinearLayout)view.findViewById(R.id.root_layout);
        otherLayout = (RelativeLayout) view.findViewById(R.id.received_layout);
        mediaFrame = (FrameLayout)view.findViewById(R.id.media_frame);
        avatarImage = (SquaredImageView) view.findViewById(R.id.received_avatar_image);
        verifiedBadge = view.findViewById(R.id.received_verified_badge);
        messageText = (TwitterTextView) view.findViewById(R.id.message_text);
        timeText = (TextView) view.findViewById(R.id.time_text);
        selfLayout = (RelativeLayout) view.findViewById(R.id.self_layout);
        selfMessageText = (TwitterTextView) view.findViewById(R.id.self_message_text);
        selfTimeText = (TextView) view.findViewById(R.id.self_time_text);

        // Only the root layout listens, so the id switch below sees root_layout in practice.
        root.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        boolean result = false;

        // The cursor is moved to the index from e(); if that move fails, no dialog appears and
        // false is returned.
        int position = e();
        // The cursor is shared with the adapter, so moving it changes the adapter's current row.
        Cursor data = owner.getCursor();
        if (data.moveToPosition(position)) {
            long userId = data.getLong(data.getColumnIndex("userId"));
            long messageId = data.getLong(data.getColumnIndex("messageId"));
            // The bundle is filled before the dialog is shown and reaches the listener unchanged
            // when the item is tapped.
            Bundle extras = new Bundle();

            switch (view.getId()) {
                case R.id.root_layout:
                    extras.putLong("userId", userId);
                    extras.putLong("messageId", messageId);

                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
                    builder.setItems(new CharSequence[] { owner.getContext().getString(R.string.action_delete_message) },
                            new MessageDialogClickListener(this, extras));
                    builder.b().show();
                    // Every path leaves result false, so the long click is reported as not
                    // consumed.
                    result = false;
                    break;

                default:
                    result = false;
            }
        }

        return result;
    }
}
