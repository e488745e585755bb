/*
 * Holds the views of one scheduled tweet row and opens a choice dialog when the row is tapped. A
 * tap moves the adapter's cursor to the row numbered coord and reads its "_id". That id goes to a
 * ScheduleDialogListener along with a fresh Bundle, and the listener later reports the choice to
 * the adapter's listener. ScrollTouchListener passes touches on the accounts strip to the item
 * layout.
 */
package com.drabera.silfalite.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;

final class ScheduledTweetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public LinearLayout itemLayout;
    public LinearLayout contentLayout;
    public HorizontalScrollView accountsScroll;
    public TextView textView;
    public TextView dateView;
    public LinearLayout accountsLayout;
    
    final ScheduledTweetsAdapter adapter;
    
    public ScheduledTweetViewHolder(ScheduledTweetsAdapter adapter, 
                                    View v) {
        super(v);
        this.adapter = adapter;
        
        itemLayout = (LinearLayout) v.findViewById(R.id.item_layout);
        contentLayout = (LinearLayout) v.findViewById(R.id.content_layout);
        accountsScroll = (HorizontalScrollView) v.findViewById(R.id.accounts_scroll);
        textView = (TextView) v.findViewById(R.id.text_view);
        dateView = (TextView) v.findViewById(R.id.date_view);
        accountsLayout = (LinearLayout) v.findViewById(R.id.accounts_layout);
        
        // Only the item layout gets this click listener, so onClick's switch only has to handle
        // that id.
        itemLayout.setOnClickListener(this);
        
        // Routes touches on the horizontal accounts strip to the item layout, so the strip does
        // not swallow taps meant for the row.
        accountsScroll.setOnTouchListener(new ScrollTouchListener(this, adapter));
    }


    
    @Override
    public void onClick(final View v) {
        final int coord = e();
        final Cursor cursor = adapter.getCursor();
        // If the cursor cannot move to that row, for example after the data has changed, the tap
        // is ignored.
        if (cursor.moveToPosition(coord)) {
            final long id = cursor.getLong(cursor.getColumnIndex("_id"));
            // A new Bundle is made for each tap and is filled only once an option is chosen.
            final Bundle extras = new Bundle();
            
            switch (v.getId()) {
                case R.id.item_layout:
                    android.support.v7.a.t builder = new android.support.v7.a.t(adapter.getContext());
                    // Option order matters, because ScheduleDialogListener maps index 0 to method
                    // 2 and index 1 to method 1.
                    builder.a(new CharSequence[] {adapter.getContext().getString(R.string.retry), adapter.getContext().getString(R.string.delete)}, 
                                            new ScheduleDialogListener(this, extras, id));
                    builder.b().show();
                    
                    break;
            }
        }
        
    }
    
    
    
}
