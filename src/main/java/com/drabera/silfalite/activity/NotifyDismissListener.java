package com.drabera.silfalite.activity;

import android.content.DialogInterface;

/**
 * Any dismissal closes the host activity with no exit animation.
 */
class NotifyDismissListener implements DialogInterface.OnDismissListener {

    final NotifyActivity activity;

    NotifyDismissListener(NotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
