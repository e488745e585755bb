/*
 * Renders message rows from a cursor, each either as the user's own message or as a received one
 * with an avatar and verified badge. bindView picks the side from the isUser column and only makes
 * that side visible. onViewRecycled hides both sides again, so a reused holder never keeps the
 * previous row's layout. The listener given at construction is read by each row's dialog click
 * handler.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.R;
import com.drabera.silfalite.util.StringUtils;

public class TwitterMessageAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case taps in the row dialog are dropped.
     */
    MessageActionListener actionListener;

    public TwitterMessageAdapter(Context context, Cursor dataCursor, MessageActionListener listener) {
        super(context, dataCursor);
        this.actionListener = listener;
    }

    @Override
    public int getCount(Cursor cursor) {
        return cursor.getCount();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_twitter_message, parent, false);
        return new TwitterMessageViewHolder(this, view);
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        if (holder instanceof TwitterMessageViewHolder) {
            TwitterMessageViewHolder viewHolder = (TwitterMessageViewHolder)holder;

            // Flags are stored as integers and only 1 counts as true, so isUser 0 renders the
            // received layout.
            boolean isVerified = cursor.getInt(cursor.getColumnIndex("isVerified")) == 1;
            boolean isUser = cursor.getInt(cursor.getColumnIndex("isUser")) == 1;
            String text = cursor.getString(cursor.getColumnIndex("text"));
            // postedAt is passed as a string, with hh:mm a as the pattern.
            String time = StringUtils.formatTimestamp(cursor.getString(cursor.getColumnIndex("postedAt")), "hh:mm a");
            String avatarUrl = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));

            // Only one layout is made visible here and neither is hidden, so this relies on
            // onViewRecycled having hidden both first.
            if (isUser) {
                viewHolder.selfMessageText.setTweetText(text);
                viewHolder.selfTimeText.setText(time);
                viewHolder.selfLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.avatarImage.loadImage(avatarUrl);
                viewHolder.verifiedBadge.setVisibility(isVerified ? View.VISIBLE : View.GONE);
                viewHolder.mediaFrame.setVisibility(View.VISIBLE);
                viewHolder.messageText.setTweetText(text);
                viewHolder.timeText.setText(time);
                viewHolder.otherLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof TwitterMessageViewHolder) {
            TwitterMessageViewHolder viewHolder = (TwitterMessageViewHolder) holder;
            viewHolder.otherLayout.setVisibility(View.GONE);
            viewHolder.selfLayout.setVisibility(View.GONE);
        }

        super.onViewRecycled(holder);
    }

    @Override
    public boolean canMoveItem(int fromPosition, int toPosition) {
        // Rows can never be moved, and getTargetPosition returns dst unchanged.
        return false;
    }

    @Override
    public int getTargetPosition(int src, int dst) {
        return dst;
    }
}
