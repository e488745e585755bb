/*
 * Acts on the option picked in the dialog for a scheduled tweet row and reports it to the
 * ScheduledTweetsAdapter's listener with result code 19. The caller's Bundle receives the row id
 * and a method number: 2 for the first option and 1 for the second.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;

import com.drabera.silfalite.model.TwitterTweetUpdate;

class ScheduleDialogListener implements DialogInterface.OnClickListener {
    final ScheduledTweetViewHolder holder;
    final Bundle extras;
    final long id;

    ScheduleDialogListener(ScheduledTweetViewHolder holder, Bundle extras,
            long id) {
        super();
        this.holder = holder;
        this.extras = extras;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface p1, int p2) {
        switch (p2) {
            // The options array built by ScheduledTweetViewHolder puts retry at index 0 and delete
            // at index 1.
            case 0:
                extras.putLong("_id", id);
                extras.putLong("scheduledId", id);
                extras.putInt("method", 2);
                if (holder.adapter.listener != null) {
                    holder.adapter.listener.onCompleted(19, extras);
                }
                break;
            case 1:
                extras.putLong("_id", id);
                extras.putInt("method", 1);
                if (holder.adapter.listener != null) {
                    holder.adapter.listener.onCompleted(19, extras);
                }
                // After the second option, the adapter's data is replaced with
                // TwitterTweetUpdate's errored cursor so the list reloads.
                holder.adapter.changeCursor(TwitterTweetUpdate.getErroredCursor());
                break;
            default:
                // Any other index leaves the Bundle untouched and reports nothing.
                break;
        }
    }
}
