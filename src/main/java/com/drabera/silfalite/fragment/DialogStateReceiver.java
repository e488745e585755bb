/*
 * Reacts to a broadcast about the account edit fragment's pending operation. It dismisses any open
 * progress dialog, re-enables the send item on the toolbar menu, and refills the form fields when
 * the reported state is 1.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.R;

class DialogStateReceiver extends BroadcastReceiver {

    final TwitterAccountEditFragment owner;

    DialogStateReceiver(TwitterAccountEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Needs both "state" and "method"; then the dialog closes and the save item is
        // enabled whatever the state.
        if (intent == null || !intent.hasExtra("state") || !intent.hasExtra("method")) {
            return;
        }

        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }

        owner.toolbar.getMenu().findItem(R.id.menu_send_modal).setEnabled(true);

        // Any state other than 1 leaves the fields as they are.
        switch (intent.getIntExtra("state", -1)) {
            case 1:
                owner.populateFields();
            default:
                break;
        }
    }
}
