/*
 * Handles the popup menu shown for an already chosen schedule date. The edit item reopens the date
 * and time picker filled with the stored date. The remove item clears scheduledDate and puts the
 * plain schedule button back in place of the date button.
 */
package com.drabera.silfalite.activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.drabera.silfalite.R;

import java.util.Calendar;

class DateClearMenuListener implements PopupMenu.OnMenuItemClickListener {
    final TwitterTweetActivity activity;

    DateClearMenuListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scheduledate_edit:
                // Edit does nothing when no date is stored, so the picker never opens with empty
                // values.
                if (activity.scheduledDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(activity.scheduledDate);
                    // Calendar.MONTH is zero-based and is passed through unchanged. The last
                    // argument is the current time, not the stored date.
                    activity.showDateTimePicker(activity,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            System.currentTimeMillis());
                }
                break;
            case R.id.scheduledate_remove:
                // Removing reverses the button swap, showing scheduleButton and hiding the emptied
                // date button.
                activity.scheduleButton.setVisibility(View.VISIBLE);
                activity.scheduleDateButton.setText(null);
                activity.scheduleDateButton.setVisibility(View.GONE);
                activity.scheduledDate = null;
                break;
        }

        // Returning false reports every item, including unknown ids, as not consumed.
        return false;
    }
}
