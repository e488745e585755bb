/*
 * Saves the chosen dialog index as the avatar_shape setting, closes the dialog, and removes the
 * fragment tagged TwitterDisplayFragment from the settings activity.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;

class AvatarShapeSelectListener implements DialogInterface.OnClickListener {

    final TwitterSettingActivity activity;

    AvatarShapeSelectListener(TwitterSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TwitterSettingActivity.prefs.putInt("avatar_shape", which).commit();
        dialog.dismiss();
        activity.removeFragment("silfa:fragment:TwitterDisplayFragment");
    }
}
