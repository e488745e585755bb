/*
 * CursorRecyclerAdapter that shows one row per cursor row, with avatar, name, @screen name,
 * relative post time and text. It creates TweetViewHolder rows, which read this adapter's cursor
 * and listener when clicked, so setListener must be called before clicks report anything. Compact
 * mode only changes how the avatar image is loaded.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.util.StringUtils;

public class TweetCursorAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder>{

    BundleResultListener listener;
    private boolean compactMode;
    private boolean hideImages;

    public TweetCursorAdapter(Context context, Cursor cursor){
        super(context, cursor);
    }

    @Override
    public int getCount(Cursor cursor) {
        return cursor.getCount();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        return new TweetViewHolder(this, inflater.inflate(2130968665, parent, false));
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        if(holder instanceof TweetViewHolder){
            TweetViewHolder tweetHolder = (TweetViewHolder) holder;
            // The base class has already moved the cursor here, because canMoveItem returns false.
            // Moving again keeps this method correct if the cursor sits on another row; a failed
            // move leaves the holder's old contents in place.
            if(cursor.moveToPosition(position)){

                boolean isVerified = cursor.getInt(cursor.getColumnIndex("isVerified")) == 1;
                String text = cursor.getString(cursor.getColumnIndex("text"));
                String postedAt = StringUtils.formatTimeAgo(context, cursor.getString(cursor.getColumnIndex("postedAt")));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
                String profileImage = cursor.getString(cursor.getColumnIndex("profileImageBiggerURL"));
                if(!hideImages){
                    tweetHolder.avatarImage.loadImage(profileImage, compactMode);
                    tweetHolder.avatarFrame.setVisibility(View.VISIBLE);
                }
                tweetHolder.nameView.setText(name);
                // The "@" is added here, so a stored value abc is shown as @abc.
                tweetHolder.screenNameView.setText("@" + screenName);
                tweetHolder.postedAtView.setText(postedAt);
                tweetHolder.tweetTextView.setText(text);

                // Both outcomes are set, so a recycled holder never keeps the badge of an earlier
                // verified row.
                tweetHolder.avatarOverlay.setVisibility(isVerified ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setListener(BundleResultListener listener){
        this.listener = listener;
    }

    @Override
    public boolean canMoveItem(int current, int newPosition) {
        return false;
    }

    @Override
    public int getTargetPosition(int current, int position) {
        return position;
    }

    public void setCompactMode(int mode){
        // Only mode 1 turns compact mode on; 0, 2 or any other value turns it off. The flag
        // affects rows bound afterwards.
        compactMode = mode == 1;

    }
}
