/*
 * Stores the picked theme's index and its value, taken from the parallel themeValues array. It
 * then closes the dialog, starts HomeActivity with request 5 in a new task, and finishes the
 * settings activity.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ThemeSelectListener implements DialogInterface.OnClickListener {

    final TwitterSettingActivity activity;
    final int[] themeValues;

    ThemeSelectListener(TwitterSettingActivity activity, int[] values) {
        this.activity = activity;
        themeValues = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TwitterSettingActivity.prefs.putInt("system_theme_index", which).commit();
        // which must be a valid index into themeValues.
        TwitterSettingActivity.prefs.putInt("system_theme", themeValues[which]).commit();
        dialog.dismiss();

        Intent restartIntent = new Intent(activity, HomeActivity.class);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        restartIntent.putExtra("request", 5);

        activity.startActivity(restartIntent);
        activity.finish();
    }
}
