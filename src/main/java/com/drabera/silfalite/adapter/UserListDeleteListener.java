/*
 * Handles confirmation of a delete chosen from UserListMenuClickListener: it dismisses the dialog,
 * adds the list id and method 1 to the parent's shared Bundle, and reports code 14 to the
 * adapter's listener.
 */
package com.drabera.silfalite.adapter;

import android.content.DialogInterface;

class UserListDeleteListener implements DialogInterface.OnClickListener{

    final UserListMenuClickListener parent;
    UserListDeleteListener(UserListMenuClickListener parent){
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
