/*
 * Whenever the rating dialog closes, this schedules the next reminder 900000 ms ahead, unless
 * rating_never is set. Closing the dialog without a choice therefore still postpones the prompt.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;

class RatingDismissListener implements DialogInterface.OnDismissListener {

    final HomeActivity activity;

    RatingDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!activity.prefs.getBoolean("rating_never", false)) {
            // remind again in 15 minutes
            activity.prefs.putLong("rating_remind", System.currentTimeMillis() + 900000L).commit();
        }
    }
}
