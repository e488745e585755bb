/*
 * Holds a compact tweet row in a cursor-backed timeline. The constructor looks up the row, avatar,
 * name, text, time and separator views and registers itself as click listener on three of them. A
 * click moves the adapter's cursor to a position derived from e(), reads the user id, status id
 * and screen name, and asks the adapter listener to open a profile or a tweet detail screen by
 * name, passing those values in a Bundle.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.widget.SquaredImageView;
import com.drabera.silfalite.widget.TwitterTextView;

import java.util.ArrayList;

final class TweetViewHolder5 extends RecyclerView.ViewHolder implements View.OnClickListener {
    public LinearLayout rowLayout;
    public SquaredImageView avatarImage;
    public FrameLayout avatarFrame;
    public LinearLayout profileLayout;
    public TextView nameText;
    public TextView screenNameText;
    public TwitterTextView bodyText;
    public View separator;
    public TextView timeText;
    final TimelineAdapter2 adapter;

    public TweetViewHolder5(TimelineAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        rowLayout = (LinearLayout) itemView.findViewById(R.id.timeline_compact_tweet_row);
        avatarFrame = (FrameLayout) itemView.findViewById(R.id.timeline_compact_avatar_frame);
        profileLayout = (LinearLayout) itemView.findViewById(R.id.timeline_compact_tweet_name_layout);
        avatarImage = (SquaredImageView) itemView.findViewById(R.id.timeline_compact_tweet_avatar);
        nameText = (TextView) itemView.findViewById(R.id.timeline_compact_tweet_name);
        screenNameText = (TextView) itemView.findViewById(R.id.timeline_compact_tweet_screen_name);
        timeText = (TextView) itemView.findViewById(R.id.timeline_compact_tweet_time);
        bodyText = (TwitterTextView) itemView.findViewById(R.id.timeline_compact_tweet_body);
        separator = (View) itemView.findViewById(R.id.timeline_compact_verified_separator);
        // All three views share this holder as their listener, and onClick tells them apart by view id.
        rowLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Two is subtracted before the cursor lookup, so an e() of 5 reads cursor row 3; a result
        // below 0 or past the last row makes moveToPosition fail and the click is dropped.
        int position = e() - 2;
        Cursor cursor = adapter.getCursor();
        if(cursor.moveToPosition(position)) {
            long userId = cursor.getLong(cursor.getColumnIndex("userId"));
            long statusId = cursor.getLong(cursor.getColumnIndex("statusId"));
            String screenName = cursor.getString(cursor.getColumnIndex("screenName"));
            Bundle extras = new Bundle();
            // The list is built on every click but only filled for a row tap.
            ArrayList<String> statusIDs = new ArrayList<>();
            // An avatar or name tap opens the profile and a row tap opens the tweet detail. A null
            // listener drops the click.
            switch (v.getId()) {
                case R.id.timeline_compact_tweet_avatar:
                    extras.putLong("userId", userId);
                    if(adapter.listener != null)
                        adapter.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", extras);
                    break;
                case R.id.timeline_compact_tweet_row:
                    // The status id list holds the adapter's mentionNames as strings, followed by
                    // this tweet's id as the last entry. Example: mentionNames ["7", "8"] and
                    // status 9 give ["7", "8", "9"].
                    for(String mentionName : adapter.mentionNames)
                        statusIDs.add(""+ mentionName);
                    statusIDs.add(""+ statusId);
                    extras.putStringArrayList("statusIDs", statusIDs);
                    extras.putLong("statusId", statusId);
                    extras.putString("screenName", screenName);
                    if(adapter.listener != null)
                        adapter.listener.onNamedResult("silfa:fragment:TwitterTweetDetailFragment", extras);
                    break;
                case R.id.timeline_compact_tweet_name_layout:
                    extras.putLong("userId", userId);
                    if(adapter.listener != null)
                        adapter.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", extras);
                    break;
            }
        }
    }
}
