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
		// The settings are committed before removeFragment rebuilds the page, so it shows the new value.
		callback.commit();
		activity.removeFragment("silfa:fragment:TwitterNotifyFragment");
	}

}
