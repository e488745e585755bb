/*
 * Builds the reply text when the reply dialog's confirm button is pressed: each checked mention is
 * appended after the author's handle, and the text goes with the account and status ids to the
 * adapter's listener as status action 1.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;

class ReplyConfirmListener implements DialogInterface.OnClickListener {
    final TweetViewHolder2 holder;
    final int count;
    final boolean[] checked;
    final CharSequence[] labels;
    final Bundle statusBundle;
    final long accountId;
    final long replyStatusId;
    final String screenName;

    ReplyConfirmListener(TweetViewHolder2 holder, int count, boolean[] checked, CharSequence[] labels,
                                Bundle statusBundle, long accountId, long replyStatusId, String screenName) {
        this.holder = holder;
        this.count = count;
        this.checked = checked;
        this.labels = labels;
        this.statusBundle = statusBundle;
        this.accountId = accountId;
        this.replyStatusId = replyStatusId;
        this.screenName = screenName;
    }

    public void onClick(DialogInterface dialog, int which) {
        String mentions = "";

        // count equals the length of checked and labels, as set in showReplyDialog; e.g. checked
        // true, false, true over @a, @b, @c with screenName x gives "@x @a @c ", and nothing
        // checked gives "@x ".
        for (int i = 0; i < count; i++) {
            if (checked[i]) {
                mentions += labels[i] + " ";
            }
        }

        // request reply compose
        statusBundle.putLong("accountId", accountId);
        statusBundle.putLong("replyStatusId", replyStatusId);
        statusBundle.putString("mentions", "@" + screenName + " " + mentions);
        if (holder.adapter.listener != null)
            holder.adapter.listener.onStatusAction(1, statusBundle);
    }
}
