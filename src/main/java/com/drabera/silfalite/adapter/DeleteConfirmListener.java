/*
 * Handles confirmation of a list delete: it dismisses the dialog, adds the parent's list id and
 * method 1 to the parent's shared Bundle, and reports code 14 to the adapter's listener.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener{

    final ListMenuClickListener parent;
    DeleteConfirmListener(ListMenuClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        parent.args.putLong("listId", parent.listId);
        parent.args.putInt("method", 1);
        parent.holder.adapter.listener.onCompleted(14, parent.args);
    }
}
