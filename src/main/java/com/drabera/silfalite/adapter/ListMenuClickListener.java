/*
 * Handles the two-item menu built by TwitterListViewHolder's long press, holding the pressed
 * list's id, title, description and private flag. Item 0 fills the shared Bundle with those values
 * and opens the edit dialog with the adapter's listener. Item 1 opens a confirm dialog whose
 * DeleteConfirmListener reads this object's list id and Bundle. Any other index does nothing.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;
import android.os.Bundle;

import com.drabera.silfalite.object.Dialogs;

class ListMenuClickListener implements DialogInterface.OnClickListener{
    final TwitterListViewHolder holder;
    final Bundle args;
    final long listId;
    final String title, info;
    final boolean isPrivate;
    ListMenuClickListener(TwitterListViewHolder holder, Bundle args, long listId, String title, String info, boolean isPrivate){
        this.holder = holder;
        this.args = args;
        this.listId = listId;
        this.title = title;
        this.info = info;
        this.isPrivate = isPrivate;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Indexes follow the order of the items array built in TwitterListViewHolder.onLongClick,
        // so reordering that array changes which action runs.
        switch(i){
            case 0: // update
                args.putLong("listId", listId);
                args.putString("name", title);
                args.putString("description", info);
                args.putBoolean("isPrivate", isPrivate);
                Dialogs.showEditListDialog(holder.adapter.getContext(), args, holder.adapter.listener);
                break;
            case 1:
                Dialogs.showConfirmDialog(holder.adapter.getContext(), new DeleteConfirmListener(this));
                break;
        }
    }
}
