/*
 * Forwards a tap on the message dialog's item to the owning adapter's action listener, passing the
 * extras captured at long press.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;

class MessageDialogClickListener implements DialogInterface.OnClickListener {
    final TwitterMessageViewHolder holder;
    final Bundle extras;

    MessageDialogClickListener(TwitterMessageViewHolder holder, Bundle extras) {

        this.holder = holder;
        this.extras = extras;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The item index is ignored, and a null listener drops the tap.
        if (holder.owner.actionListener != null) {
            holder.owner.actionListener.onMessageAction(extras);
        }
    }
}
