/*
 * ViewHolder for TweetCursorAdapter rows. The constructor looks up the row's views and makes the
 * container and avatar image clickable. A click moves the adapter's shared cursor to position e()
 * and reads that row's "userId". A container click reports code 9 with that id, and an avatar
 * click passes the profile fragment name to onNamedResult. Either click does nothing when no
 * listener is set.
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

final class TweetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    final TweetCursorAdapter adapter;
    public LinearLayout container;
    public FrameLayout avatarFrame;
    public SquaredImageView avatarImage;
    public View avatarOverlay;
    public TextView screenNameView;
    public TextView nameView;
    public TextView postedAtView;
    public TwitterTextView tweetTextView;
    public LinearLayout footerLayout;
    public TextView footerText;


    public TweetViewHolder(TweetCursorAdapter adapter, View v){
        super(v);
        this.adapter = adapter;

        container = (LinearLayout) v.findViewById(R.id.container);
        avatarFrame = (FrameLayout) v.findViewById(R.id.avatar_frame);
        avatarImage = (SquaredImageView) v.findViewById(R.id.image);
        avatarOverlay = (View) v.findViewById(R.id.verifyOverlay);
        screenNameView = (TextView) v.findViewById(R.id.screenName);
        nameView = (TextView) v.findViewById(R.id.name);
        tweetTextView = (TwitterTextView) v.findViewById(R.id.tweetText);
        postedAtView = (TextView) v.findViewById(R.id.postedAt);

        footerLayout = (LinearLayout) v.findViewById(R.id.footer_layout);
        footerText = (TextView) v.findViewById(R.id.footer_text);

        // Both views share this handler, which tells them apart by view id in onClick.
        container.setOnClickListener(this);
        avatarImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int position = e();
        Cursor cursor = adapter.getCursor();
        // Moving the adapter's shared cursor leaves it on this row, but onBindViewHolder
        // repositions it before every bind, so later binds are unaffected. A failed move ignores
        // the click.
        if(cursor.moveToPosition(position)){
            long userId = cursor.getLong(cursor.getColumnIndex("userId"));
            Bundle args = new Bundle();
            // Only the two ids registered in the constructor are handled. The same userId goes
            // into both bundles; only the way it is reported differs.
            switch(view.getId()){
                case R.id.container:
                    args.putLong("userId", userId);
                    if (adapter.listener != null) {
                        adapter.listener.onCompleted(9, args);
                    }
                    break;
                case R.id.image:
                    args.putLong("userId", userId);
                    if (adapter.listener != null) {
                        adapter.listener.onNamedResult("silfa:fragment:TwitterProfileFragment", args);
                    }
                    break;
            }
        }
    }
}
