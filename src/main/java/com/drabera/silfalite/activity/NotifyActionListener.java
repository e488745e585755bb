/*
 * Handles the two choices of the dialog that NotifyActivity shows for a status notification.
 * Position 0 cancels that notification and asks TwitterActionService to act on the status with
 * isRetweeted false and request 3. Position 1 closes NotifyActivity and opens HomeActivity with
 * request 2, passing the same status id as both statusId and quoteStatusId. Both paths close the
 * activity with no transition animation, and any other position does nothing.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.drabera.silfalite.service.TwitterActionService;

class NotifyActionListener implements DialogInterface.OnClickListener {

    final NotifyActivity activity;
    final long accountId;
    final Intent intent;
    final long statusId;

    NotifyActionListener(NotifyActivity activity, long accountId, Intent intent, long statusId) {
        this.activity = activity;
        this.accountId = accountId;
        this.intent = intent;
        this.statusId = statusId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        switch (position) {
            case 0:
                NotificationManagerCompat notifyManager = NotificationManagerCompat.from(activity);
                // The tag joins a fixed prefix with the account id, and the id comes from the
                // notifyNumber extra; both must match how the notification was posted, and a
                // missing extra gives 0.
                notifyManager.cancel("silfa:intent:twitter:stream:notification:" + accountId, intent.getIntExtra("notifyNumber", 0));
                final Intent likeIntent = new Intent(activity, TwitterActionService.class);
                likeIntent.putExtra("accountId", accountId);
                likeIntent.putExtra("statusId", statusId);
                likeIntent.putExtra("isRetweeted", false);
                likeIntent.putExtra("request", 3);
                activity.startService(likeIntent);
                activity.finish();
                activity.overridePendingTransition(0, 0);
                break;

            case 1:
                activity.finish();
                activity.overridePendingTransition(0, 0);

                Intent replyIntent = new Intent(activity, HomeActivity.class);
                // The original intent's action is copied onto the new one, and CLEAR_TOP removes
                // any activities stacked above an existing HomeActivity in the task.
                replyIntent.setAction(intent.getAction());
                replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                replyIntent.putExtra("accountId", accountId);
                replyIntent.putExtra("statusId", statusId);
                replyIntent.putExtra("quoteStatusId", statusId);
                replyIntent.putExtra("request", 2);

                activity.startActivity(replyIntent);
                activity.overridePendingTransition(0, 0);
                break;

            default:
                break;
        }
    }
}
