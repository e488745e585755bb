/*
 * Handles a button press in a list dialog by closing the dialog, then reporting action 14 to the
 * action handler with a bundle holding the list id and method 1.
 */
package com.drabera.silfalite.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

class DeleteListDialogListener implements DialogInterface.OnClickListener {

    final TwitterListFragment owner;

    DeleteListDialogListener(TwitterListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        final Bundle bundle = new Bundle();
        bundle.putLong("listId", owner.listId);
        bundle.putInt("method", 1);

        owner.actionHandler.onCompleted(14, bundle);
        // Runs after the handler has been notified, and its return value is discarded.
        owner.navigator.isEmpty();
    }
}
