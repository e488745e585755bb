/*
 * Sets rating_never to true and closes the dialog; RatingDismissListener checks this flag before
 * it writes a new reminder time.
 */
package com.drabera.silfalite.activity;

import android.app.Dialog;
import android.view.View;

class RatingNeverListener implements View.OnClickListener {

    final HomeActivity activity;
    final Dialog dialog;

    RatingNeverListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.prefs.putBoolean("rating_never", true).commit();
        dialog.dismiss();
    }
}
