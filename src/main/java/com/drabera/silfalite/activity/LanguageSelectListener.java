/*
 * Stores the picked language's list index and its code, taken from the parallel languageCodes
 * array. It then starts HomeActivity with request 4 in a new task and finishes the settings
 * screen.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.content.Intent;

class LanguageSelectListener implements DialogInterface.OnClickListener {

    final TwitterSettingActivity activity;
    final String[] languageCodes;

    LanguageSelectListener(TwitterSettingActivity activity, String[] codes) {
        this.activity = activity;
        languageCodes = codes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TwitterSettingActivity.prefs.putInt("system_language_index", which);
        // which must be a valid index into languageCodes, so that array has to follow the dialog's
        // item order.
        TwitterSettingActivity.prefs.putString("system_language", languageCodes[which]).commit();
        dialog.dismiss();

        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("request", 4);
        activity.startActivity(intent);
        activity.finish();
    }
}
