/*
 * Date step of the schedule picker. It stores the chosen day as text on the activity and then
 * opens the time picker, whose result completes the date.
 */
package com.drabera.silfalite.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    final TwitterTweetActivity activity;
    final TimePickerDialog timePickerDialog;

    DatePickerListener(TwitterTweetActivity activity, TimePickerDialog timePickerDialog) {
        this.activity = activity;
        this.timePickerDialog = timePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // Picks are ignored while the picker view is not on screen.
        if(view.isShown()) {
            // Months arrive zero-based, so month 0 is stored as 1. The text has no zero padding
            // and ends with a space for the time part.
            activity.pendingDateText = year + "-" + (month + 1) + "-" + day + " ";
            // This check keeps a second pick from showing the time dialog twice.
            if (!timePickerDialog.isShowing()) {
                timePickerDialog.show();
            }
        }
    }
}
