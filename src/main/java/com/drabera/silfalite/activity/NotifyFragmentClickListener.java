package com.drabera.silfalite.activity;

import android.content.DialogInterface;

import com.drabera.silfalite.util.SettingsPrefs;

class NotifyFragmentClickListener implements DialogInterface.OnClickListener {

	final TwitterSettingActivity activity;
	final SettingsPrefs callback;


	NotifyFragmentClickListener(TwitterSettingActivity activity, SettingsPrefs callback)
	{
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// apply2 runs before onFragmentReturned, so the activity hears of the return only after
		// the settings call.
		callback.commit();
		activity.onFragmentReturned("silfa:fragment:TwitterNotifyFragment");
	}

}
