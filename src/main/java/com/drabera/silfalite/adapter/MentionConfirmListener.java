/*
 * Runs when the mention dialog is confirmed: it joins the ticked handles, puts the tweet author's
 * handle first, and sends them with the account id and replied status id to the adapter's listener
 * through onProgress with code 1.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;

class MentionConfirmListener implements DialogInterface.OnClickListener {
    final TweetActionsHolder holder;
    final int count;
    final boolean[] checkedItems;
    final CharSequence[] labels;
    final Bundle extras;
    final long accountId;
    final long statusId;
    final String screenName;

    MentionConfirmListener(TweetActionsHolder holder, int count, boolean[] checkedItems, CharSequence[] labels, Bundle extras, long accountId, long statusId, String screenName) {
        this.holder = holder;
        this.count = count;
        this.checkedItems = checkedItems;
        this.labels = labels;
        this.extras = extras;
        this.accountId = accountId;
        this.statusId = statusId;
        this.screenName = screenName;
    }

    public void onClick(DialogInterface dialog, int which) {
        String mentionString = "";
        // Only the first count entries are read; with labels "@a", "@b", "@c" and a and c ticked,
        // author x yields mentions "@x @a @c ".
        for (int i = 0; i < count; i++) {
            if (checkedItems[i])
                mentionString = mentionString + labels[i] + " ";
        }

        extras.putLong("accountId", accountId);
        extras.putLong("replyStatusId", statusId);
        extras.putString("mentions", "@" + screenName + " " + mentionString);
        if (holder.adapter.listener != null)
            holder.adapter.listener.onProgress(1, extras);
    }
}
