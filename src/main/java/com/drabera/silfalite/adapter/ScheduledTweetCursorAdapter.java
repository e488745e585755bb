/*
 * CursorAdapter for list views that shows scheduled rows, with autoRequery passed as false.
 * newView inflates a row, caches its text, date and container views in a ScheduledViewHolder and
 * stores that holder as the view's tag. bindView reads the "text" and "scheduledDate" columns into
 * the cached views.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.util.StringUtils;

public class ScheduledTweetCursorAdapter extends CursorAdapter {

    public ScheduledTweetCursorAdapter(Context context, Cursor cursor){
        super(context, cursor, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(2130968684, parent, false);
        ScheduledViewHolder holder = new ScheduledViewHolder(this);
        holder.textView = (TextView)v.findViewById(R.id.text);
        holder.container = (LinearLayout) v.findViewById(R.id.scheduled_layout);
        holder.scheduledDateView = (TextView) v.findViewById(R.id.scheduled_date);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String text = cursor.getString(cursor.getColumnIndex("text"));
        String scheduledDate = cursor.getString(cursor.getColumnIndex("scheduledDate"));
        ScheduledViewHolder holder = (ScheduledViewHolder)view.getTag();
        holder.textView.setText(text);
        // The container is hidden first so that a recycled view that showed a date for an earlier
        // row hides it when this row has none. It is shown again only for a non-null date.
        holder.container.setVisibility(View.GONE);
        if (scheduledDate != null) {
            // The stored timestamp is rendered in a two-digit day/month/year pattern followed by
            // 24-hour time.
            holder.scheduledDateView.setText(StringUtils.formatTimestamp(scheduledDate,
                    "dd/MM/yy HH:mm"));
            holder.container.setVisibility(View.VISIBLE);
        }
    }
}
