/*
 * Asks TwitterActionService to act on the bundle's status for the home activity's account, with
 * isRetweeted true and request 3. StatusActionDialogListener sends the same request with the flag
 * set to false.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.drabera.silfalite.service.TwitterActionService;

class RetweetListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;
    final Bundle bundle;

    RetweetListener(HomeActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Intent intent = new Intent(activity, TwitterActionService.class);
        intent.putExtra("accountId", activity.accountId);
        // If the bundle has no statusId, -1 is sent.
        intent.putExtra("statusId", bundle.getLong("statusId", -1L));
        intent.putExtra("isRetweeted", true);
        intent.putExtra("request", 3);
        activity.startService(intent);
    }
}
