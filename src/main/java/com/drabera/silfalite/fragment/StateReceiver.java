/*
 * Reacts to user-service broadcasts that carry both "state" and "request". State 1 closes the sync
 * dialog and reloads all four tabs. Other states do nothing.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StateReceiver extends BroadcastReceiver {

    final MutesFragment fragment;

    StateReceiver(MutesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("state")
                && intent.hasExtra("request")) {
            // A missing or unparsable state falls back to -1, which no case handles.
            switch (intent.getIntExtra("state", -1)) {
                case 1:
                    if (fragment.progressDialog != null)
                        fragment.progressDialog.dismiss();
                    fragment.refreshCursors();
                    break;
            }
        }
    }
}
