package com.drabera.silfalite.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's store page and, like RatingNeverListener, never asks again.
 */
class RateListener implements View.OnClickListener {

    final HomeActivity activity;
    final Dialog dialog;

    RateListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store app: the web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
        // Written before dismissing, so RatingDismissListener schedules no reminder.
        activity.prefs.putBoolean("rating_never", true).commit();
        dialog.dismiss();
    }
}
