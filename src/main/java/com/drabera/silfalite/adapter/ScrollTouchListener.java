/*
 * Passes every touch on a scheduled row's accounts scroll to that row's item layout and returns
 * the layout's result.
 */
package com.drabera.silfalite.adapter;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {

    final ScheduledTweetViewHolder holder;
    final ScheduledTweetsAdapter adapter;

    ScrollTouchListener(ScheduledTweetViewHolder holder, ScheduledTweetsAdapter adapter) {
        super();
        this.holder = holder;
        this.adapter = adapter;
    }

    // Forward touches on the accounts strip to the item layout
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // When the item layout consumes the event, as a clickable layout does, the scroll view's
        // own onTouchEvent is skipped.
        return holder.itemLayout.onTouchEvent(event);
    }
    
}
