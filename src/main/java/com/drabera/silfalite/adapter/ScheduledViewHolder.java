/*
 * Caches the three views of one scheduled row so that ScheduledTweetCursorAdapter.bindView can
 * skip findViewById. newView fills the fields and stores the holder as the row's tag.
 */
package com.drabera.silfalite.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ScheduledViewHolder {
    final ScheduledTweetCursorAdapter adapter;
    LinearLayout container;
    TextView textView;
    TextView scheduledDateView;

    ScheduledViewHolder(ScheduledTweetCursorAdapter adapter) {
        this.adapter = adapter;
    }
}
