/*
 * Handles a two-item dialog for a status in HomeActivity. Item 0 sends request 3 to
 * TwitterActionService with isRetweeted false. Item 1 opens TwitterTweetActivity with the bundle
 * as its params. Any other position does nothing.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.service.TwitterActionService;

class StatusActionDialogListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;
    final Bundle bundle;

    StatusActionDialogListener(HomeActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {

            case 0:
                final Intent intent = new Intent(activity, TwitterActionService.class);
                intent.putExtra("accountId", activity.accountId);
                intent.putExtra("statusId", bundle.getLong("statusId", -1L));
                intent.putExtra("isRetweeted", false);
                intent.putExtra("request", 3);
                activity.startService(intent);
                break;

            case 1:
                final Intent quoteIntent = new Intent(activity, TwitterTweetActivity.class);
                // The caller's bundle is changed in place: accountId is added, and quoteStatusId
                // is copied from statusId (or set to -1 when absent), before the bundle is passed
                // on.
                bundle.putLong("accountId", activity.accountId);
                bundle.putLong("quoteStatusId", bundle.getLong("statusId", -1L));
                quoteIntent.putExtra("params", bundle);
                activity.startActivity(quoteIntent);
                break;

            default:
                break;
        }
    }
}
