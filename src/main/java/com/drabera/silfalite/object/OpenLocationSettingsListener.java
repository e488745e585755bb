/*
 * Opens the system location-source settings screen and then dismisses the dialog that asked.
 */
package com.drabera.silfalite.object;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
	
	final Context context;

	OpenLocationSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		dialog.dismiss();
	}
}
