/*
 * Postpones the rating prompt by storing now plus 900000 ms as rating_remind, then dismisses the
 * dialog; this is the same value that RatingDismissListener writes.
 */
package com.drabera.silfalite.activity;

import android.app.Dialog;
import android.view.View;

class RatingRemindListener implements View.OnClickListener {

    final HomeActivity activity;
    final Dialog dialog;

    RatingRemindListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // remind again in 15 minutes
        activity.prefs.putLong("rating_remind", System.currentTimeMillis() + 900000L).commit();
        dialog.dismiss();
    }
}
