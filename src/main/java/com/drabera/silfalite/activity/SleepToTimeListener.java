package com.drabera.silfalite.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class SleepToTimeListener implements TimePickerDialog.OnTimeSetListener {

	final TwitterSettingActivity activity;


	SleepToTimeListener(TwitterSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		if (view.isShown()){

			// The start hour and minute are compared. Start 23:00 with end 7:00
			// moves the end to tomorrow. Start 23:00 with end 23:30 stays on the same day, and
			// start 23:30 with end 23:10 moves the end to tomorrow.
			int time[] = TwitterSettingActivity.prefs.getSleepFrom();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);

			// sleep ends on the next day when it starts at a later time of day
			if (time[0] > hourOfDay || (time[0] == hourOfDay && time[1] > minute)){

				cal.add(Calendar.DATE, 1);

			}

			// The string is not zero-padded, so 7:05 is stored as "7:5".
			TwitterSettingActivity.prefs.putString("sleep_to", hourOfDay+":"+minute)

			.putInt("sleep_to_hour", hourOfDay)
			.putInt("sleep_to_minute", minute);

			TwitterSettingActivity.prefs.putLong("sleep_to_timestamp", cal.getTimeInMillis()).commit();
			activity.removeFragment("silfa:fragment:NetworkFragment");
		}
	}

}
