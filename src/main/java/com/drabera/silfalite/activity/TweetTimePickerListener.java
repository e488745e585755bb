/*
 * Completes a scheduled-tweet time by appending the chosen hour and minute to the date text
 * already in pendingDateText. The result is parsed into scheduledDate, and the date button then
 * shows it in dd/MM/yy HH:mm form in place of the schedule button.
 */
package com.drabera.silfalite.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

class TweetTimePickerListener implements TimePickerDialog.OnTimeSetListener {

    final TwitterTweetActivity activity;

    TweetTimePickerListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int j) {
        if (timePicker.isShown()) {
            // Hour and minute are not zero-padded, so 9 and 5 append 9:5, which the HH:mm pattern
            // still parses; a parse failure leaves the time appended to pendingDateText.
            activity.pendingDateText = activity.pendingDateText + i + ":" + j;
            try {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yy HH:mm");
                activity.scheduledDate = dateFormat.parse(activity.pendingDateText);
                activity.pendingDateText = dateFormat1.format(activity.scheduledDate);
                activity.scheduleButton.setVisibility(View.GONE);
                activity.scheduleDateButton.setText(activity.pendingDateText);
                activity.scheduleDateButton.setVisibility(View.VISIBLE);

            } catch (ParseException parseexception) {
                parseexception.printStackTrace();
            }
        }
    }
}
