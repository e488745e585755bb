/*
 * Cursor-backed RecyclerView adapter for a list of users, with one UserViewHolder2 row for each
 * cursor row. bindView reads account, user, relationship and profile columns and fills the row,
 * showing at most one action button, chosen by flags set from outside. Clicks are handled in the
 * holder, which reads the same cursor and reports through the listener and listId kept here. Items
 * cannot be moved.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.BundleResultListener;

public class UserListAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Read by UserViewHolder2 when a row or one of its buttons is clicked.
     */
    BundleResultListener listener;
    private boolean showRemoveButton;
    private boolean showFollowButton;
    private boolean showBlockButton;
    private boolean squareAvatars;
    private boolean hideAvatar;
    private boolean showMuteButton;
    /**
     * List id sent with a remove click; it stays -1 until setRemovableList supplies one.
     */
    long listId = -1;

    public UserListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public int getCount(Cursor cursor) {
        // Every cursor row becomes one item; no extra header or footer rows are added here.
        return cursor.getCount();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every view type uses the same row layout.
        return new UserViewHolder2(this, inflater.inflate(R.layout.timeline_user_row_item, parent, false));
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        UserViewHolder2 userHolder = (UserViewHolder2) holder;
        // accountId is compared with userId below, so the row for the account's own user gets no
        // follow button.
        long accountId = cursor.getLong(cursor.getColumnIndex("accountId"));
        long userId = cursor.getLong(cursor.getColumnIndex("userId"));
        // Relationship flags are stored as ints, and only 1 counts as true.
        boolean verified = cursor.getInt(cursor.getColumnIndex("isVerified")) == 1;
        boolean isFollowing = cursor.getInt(cursor.getColumnIndex("following")) == 1;
        boolean isMuted= cursor.getInt(cursor.getColumnIndex("muted")) == 1;
        boolean isBlocked= cursor.getInt(cursor.getColumnIndex("blocked")) == 1;
        String bio = cursor.getString(cursor.getColumnIndex("description"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
        String profileImageURL = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));
        // With hideAvatar set, the avatar is not loaded and the frame is not made visible.
        if(!hideAvatar) {
            userHolder.avatarImage.loadImage(profileImageURL, squareAvatars);
            userHolder.avatarFrame.setVisibility(View.VISIBLE);
        }
        // The view found by the screen-name id shows the display name, and the view found by the
        // name id shows "@" plus the screen name, matching SearchAdapter's rows.
        userHolder.screenNameText.setText(name);
        userHolder.nameText.setText("@" + screenName);
        userHolder.bodyText.setText(bio);
        userHolder.separator.setVisibility((verified)? View.VISIBLE : View.GONE);
        // The flags are checked in the order follow, mute, block, remove, and only the first one
        // that is set shows its button; with follow and block both set, only the follow button
        // appears.
        if(showFollowButton) {
            if(accountId != userId) {
                userHolder.followButton.setText((isFollowing) ? context.getString(R.string.unfollow) : context.getString(R.string.follow));
                // Selected is true when the user is already followed, matching the unfollow label.
                userHolder.followButton.setSelected(isFollowing);
                userHolder.followButton.setVisibility(View.VISIBLE);
            } else {
                userHolder.followButton.setVisibility(View.GONE);
            }
        } else  if(showMuteButton) {
            userHolder.muteButton.setText((isMuted) ? context.getString(R.string.unmute_user) :context.getString(R.string.mute_user));
            userHolder.muteButton.setSelected(isMuted);
            userHolder.muteButton.setVisibility(View.VISIBLE);
        }else  if(showBlockButton) {
            userHolder.blockButton.setText((isBlocked) ? context.getString(R.string.unblock_user) :context.getString(R.string.block_user));
            userHolder.blockButton.setSelected(isBlocked);
            userHolder.blockButton.setVisibility(View.VISIBLE);
        } else if(showRemoveButton) {
            // The remove button is marked selected whenever it is shown.
            userHolder.removeButton.setSelected(true);
            userHolder.removeButton.setVisibility(View.VISIBLE);
        }
    }


    public void setListener(BundleResultListener listener) {
        this.listener = listener;
    }

    public void setShowFollowButton(boolean showFollowButton) {
        this.showFollowButton = showFollowButton;
    }

    /**
     * Turns remove buttons on or off and stores the list id that remove clicks report.
     */
    public void setRemovableList(boolean removableList, long listId) {
        this.showRemoveButton = removableList;
        this.listId = listId;
    }

    @Override
    public boolean canMoveItem(int startIndex, int endIndex) {
        // Returns false for every pair of indexes, so no row can be moved.
        return false;
    }

    @Override
    public int getTargetPosition(int startIndex, int endIndex) {
        return endIndex;
    }

    public void setShowBlockButton(boolean showBlockButton) {
        this.showBlockButton = showBlockButton;
    }

    public void setSquareAvatars(int state) {
        // Only state 1 turns square avatars on; any other value, such as 0 or 2, turns them off.
        this.squareAvatars = (state == 1);
    }
}
