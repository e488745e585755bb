/*
 * Stores the sleep start time when a time picker reports it: an "h:m" string, the hour and minute
 * as ints, and a timestamp for today. It then commits and calls removeFragment on the activity.
 */
package com.drabera.silfalite.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class SleepFromTimeListener implements TimePickerDialog.OnTimeSetListener {

	final TwitterSettingActivity activity;


	SleepFromTimeListener(TwitterSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		// Nothing is stored unless the picker view is shown.
		if (view.isShown()){

			// The timestamp is today's date with the chosen hour and minute. Unlike the end time,
			// it is never moved to the next day. Seconds and milliseconds keep the current time's
			// values.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);

			// Minutes are not zero padded, so 7:05 is stored as "7:5".
			TwitterSettingActivity.prefs.putString("sleep_from", hourOfDay+":"+minute)

			.putInt("sleep_from_hour", hourOfDay)
			.putInt("sleep_from_minute", minute);

			TwitterSettingActivity.prefs.putLong("sleep_from_timestamp", cal.getTimeInMillis()).commit();
			activity.removeFragment("silfa:fragment:NetworkFragment");
		}
	}

}
