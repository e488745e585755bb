/*
 * Handles the tweet popup menu's date item. It opens the date and time picker filled with the
 * current date and time, and other item ids do nothing.
 */
package com.drabera.silfalite.activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.drabera.silfalite.R;

import java.util.Calendar;

class TweetDateMenuListener implements PopupMenu.OnMenuItemClickListener {
    final TwitterTweetActivity activity;

    TweetDateMenuListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.tweetpopup_action_date:
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based and is passed through unchanged. DatePickerListener
                // adds 1 when it turns the picked month into text.
                activity.showDateTimePicker(activity,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        System.currentTimeMillis());
                break;
        }
        // Returning false reports the click as not consumed.
        return false;
    }
}
