/*
 * Handles the single-item subscribe menu that TwitterListViewHolder shows for another user's list.
 * On a click it ignores the item index, puts the list id and the row's current isSubscribe flag
 * into the shared Bundle, and reports code 15 to the adapter's listener.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;

class SubscribeToggleListener implements DialogInterface.OnClickListener{
    final TwitterListViewHolder holder;
    final Bundle args;
    final long listId;
    final boolean isSubscribe;
    SubscribeToggleListener(TwitterListViewHolder holder, Bundle args, long listId, boolean isSubscribe){
        this.holder = holder;
        this.args = args;
        this.listId = listId;
        this.isSubscribe = isSubscribe;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        args.putLong("listId", listId);
        args.putBoolean("isSubscribe", isSubscribe);
        holder.adapter.listener.onCompleted(15, args);
    }
}
