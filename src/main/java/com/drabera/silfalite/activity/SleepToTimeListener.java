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

			// Only the start hour is compared; minutes are ignored. Start 23:00 with end 7:00
			// moves the end to tomorrow. Start 23:00 with end 23:30 stays on the same day, and
			// equal hours never add a day.
			int time[] = TwitterSettingActivity.prefs.getSleepFrom();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);

			// sleep ends on the next day when it starts at a later hour
			if (time[0] > hourOfDay){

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
