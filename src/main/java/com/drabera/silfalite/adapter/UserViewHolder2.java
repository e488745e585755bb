/*
 * Holds a user row for UserListAdapter. The constructor looks up the avatar, texts, separator and
 * four action buttons, and registers itself as click listener on the row, the avatar and each
 * button. A click moves the adapter's cursor to the position from e() and reads the account, user
 * and relationship columns. Unless accountId equals userId, it then sends a Bundle through the
 * adapter listener: a numbered completion code for each button, or the named profile screen for
 * avatar and row taps.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.widget.SquaredImageView;
import com.drabera.silfalite.widget.TwitterTextView;

final class UserViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public SquaredImageView avatarImage;
    public FrameLayout avatarFrame;
    public LinearLayout rowLayout;
    public TextView nameText;
    public TextView screenNameText;
    public TwitterTextView bodyText;
    public View separator;
    public Button followButton;
    public Button removeButton;
    public Button muteButton;
    public Button blockButton;
    final UserListAdapter adapter;

    public UserViewHolder2(UserListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        rowLayout = (LinearLayout) view.findViewById(R.id.timeline_compact_tweet_row);
        avatarFrame = (FrameLayout) view.findViewById(R.id.timeline_compact_avatar_frame);
        avatarImage = (SquaredImageView) view.findViewById(R.id.timeline_compact_tweet_avatar);
        followButton = (Button) view.findViewById(R.id.follow_button);
        muteButton = (Button) view.findViewById(R.id.mute_button);
        blockButton = (Button) view.findViewById(R.id.block_button);
        removeButton = (Button) view.findViewById(R.id.remove_button);
        nameText = (TextView) view.findViewById(R.id.timeline_compact_tweet_name);
        screenNameText = (TextView) view.findViewById(R.id.timeline_compact_tweet_screen_name);
        bodyText = (TwitterTextView) view.findViewById(R.id.timeline_compact_tweet_body);
        separator = (View) view.findViewById(R.id.timeline_compact_verified_separator);
        rowLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        followButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Unlike TweetViewHolder5, this uses the value from e() as the cursor position with no
        // offset.
        int position = e();
        Cursor cursor = adapter.getCursor();
        // If the cursor cannot move to that position, the click is ignored.
        if(cursor.moveToPosition(position)) {
            long accountId = cursor.getLong(cursor.getColumnIndex("accountId"));
            long userId = cursor.getLong(cursor.getColumnIndex("userId"));
            boolean isFollowing = cursor.getInt(cursor.getColumnIndex("following")) == 1;
            boolean isMuted= cursor.getInt(cursor.getColumnIndex("muted")) == 1;
            boolean isBlocked= cursor.getInt(cursor.getColumnIndex("blocked")) == 1;
            Bundle extras = new Bundle();
            // Clicks on a row whose userId equals its accountId do nothing, in line with bindView
            // hiding the follow button on that row.
            if(accountId != userId) {

                // Each button sends userId together with the row's current flag; for example, a
                // follow tap on a user who is already followed carries isFollowing true.
                switch (v.getId()) {
                    case R.id.follow_button:
                        extras.putLong("userId", userId);
                        extras.putBoolean("isFollowing", isFollowing);
                        // Codes 5, 6, 7 and 16 go to onCompleted unchanged, and the listener has
                        // to tell them apart.
                        if (adapter.listener != null)
                            adapter.listener.onCompleted(5, extras);
                        break;
                    case R.id.mute_button:
                        extras.putLong("userId", userId);
                        extras.putBoolean("isMuted", isMuted);
                        if (adapter.listener != null)
                            adapter.listener.onCompleted(6, extras);
                        break;
                    case R.id.block_button:
                        extras.putLong("userId", userId);
                        extras.putBoolean("isBlocked", isBlocked);
                        if (adapter.listener != null)
                            adapter.listener.onCompleted(7, extras);
                        break;
                    case R.id.remove_button:
                        extras.putLong("userId", userId);
                        // listId comes from the adapter's setRemovableList and is -1 if that was
                        // never called.
                        extras.putLong("listId", adapter.listId);
                        extras.putInt("method", 1);
                        if (adapter.listener != null)
                            adapter.listener.onCompleted(16, extras);
                        break;
                    // Avatar and row taps both open the profile screen with only userId in the
                    // Bundle.
                    case R.id.timeline_compact_tweet_avatar:
                        extras.putLong("userId", userId);
                        if (adapter.listener != null)
                            adapter.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", extras);
                        break;
                    case R.id.timeline_compact_tweet_row:
                        extras.putLong("userId", userId);
                        if (adapter.listener != null)
                            adapter.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", extras);
                        break;
                }
            }
        }
    }
}
