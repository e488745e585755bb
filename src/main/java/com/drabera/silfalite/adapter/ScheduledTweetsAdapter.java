/*
 * Feeds a RecyclerView with scheduled tweets from a database cursor, using one
 * ScheduledTweetViewHolder per row. Each row shows the tweet text. Unless the state is -2, it also
 * shows a strip of avatars for the accounts listed in the "accounts" column. The date view shows
 * the formatted scheduled time, or the stored error message for failed rows. Taps go through the
 * holder to a BundleResultListener set with setListener, and rows can never be moved.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabera.silfalite.R;
import com.drabera.silfalite.listener.BundleResultListener;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.util.StringUtils;
import com.squareup.picasso.Picasso;

public class ScheduledTweetsAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    
    /**
     * Read by ScheduleDialogListener through the holder; while it is null, dialog choices are not
     * reported.
     */
    BundleResultListener listener;
    
    public ScheduledTweetsAdapter(Context context, 
                                  Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public int getCount(Cursor cursor) {
        // Every cursor row maps to exactly one list item, with no header or footer rows added.
        return cursor.getCount();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, 
                                             ViewGroup parent, 
                                             int viewType) {
        // Passing false leaves the inflated view unattached, because RecyclerView attaches it
        // itself.
        View v = inflater.inflate(R.layout.list_item_scheduled, parent, false);
        ScheduledTweetViewHolder holder = new ScheduledTweetViewHolder(this, v);
        return holder;
    }
    
    @Override
    public void bindView(Context context, 
                           RecyclerView.ViewHolder holder, 
                           Cursor cursor,
                           int position) {
        
        // createItemHolder only creates ScheduledTweetViewHolder; any other holder type is left as
        // it is.
        if (holder instanceof ScheduledTweetViewHolder) {
            ScheduledTweetViewHolder scheduledHolder = (ScheduledTweetViewHolder) holder;
            
            String accounts = cursor.getString(cursor.getColumnIndex("accounts"));
            final int state = cursor.getInt(cursor.getColumnIndex("state"));
            final String text = cursor.getString(cursor.getColumnIndex("text"));
            final String error = cursor.getString(cursor.getColumnIndex("error"));
            String scheduledDate = cursor.getString(cursor.getColumnIndex("scheduledDate"));
            
            scheduledHolder.textView.setText(text);
            // State -2 marks a failed scheduled tweet
            scheduledHolder.dateView.setSelected(state == -2);
            
            // Recycled holders still carry the previous row's avatars, so the strip is cleared
            // before it is refilled.
            scheduledHolder.accountsLayout.removeAllViews();
            if (state != -2) {
                // Resolves the stored accounts value into a cursor of matching accounts; a null
                // result leaves the strip empty.
                Cursor accountsCursor = TwitterAccount.queryAccountsIn(accounts);
                
                if (accountsCursor != null) {
                    while (accountsCursor.moveToNext()) {
                        
                        String profileImage = accountsCursor.getString(accountsCursor.getColumnIndex("profileImageURL"));
                        
                        // Each account gets its own frame holding an ImageView, with a translucent
                        // dark background and 4-pixel padding.
                        FrameLayout layout = new FrameLayout(getContext());
                        ImageView imageView = new ImageView(getContext());
                       
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(4, 4, 4, 4);
                        layout.setLayoutParams(params);
                        layout.setBackgroundColor(Color.parseColor("#33000000"));
                        layout.setPadding(4, 4, 4, 4);
                        
                        imageView.setClickable(false);
                        // The frame and the image share the same params object, so both get
                        // 4-pixel margins and wrap their content.
                        imageView.setLayoutParams(params);
                        imageView.setMaxWidth(50);
                        imageView.setMaxHeight(50);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        
                        // Picasso loads the profile image from its URL into the view
                        // asynchronously.
                        Picasso.with(getContext()).load(profileImage).into(imageView);
                        
                        layout.addView(imageView);
                        scheduledHolder.accountsLayout.addView(layout);
                    }
                    
                    // Closed here because this cursor is created for each bind and used only by
                    // this loop.
                    accountsCursor.close();
                }
            }
            
            if (scheduledDate != null) {
                // Failed rows show the error text in place of the date. Other rows show the
                // timestamp formatted by StringUtils as day/month/year, then 24-hour time, then an
                // AM/PM marker.
                scheduledDate = state == -2 ? error
                          : StringUtils.formatTimestamp(scheduledDate,
                                                        "dd/MM/yy HH:mm a");
                scheduledHolder.dateView.setText(scheduledDate);
            }
            
        }
    }
    
    public void setListener(BundleResultListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canMoveItem(int fromPosition, int toPosition) {
        // Scheduled rows can never be reordered.
        return false;
    }
    
    @Override
    public int getTargetPosition(int fromPosition, int toPosition) {
        // Returns the target unchanged, because there are no extra rows to skip.
        return toPosition;
    }

}
