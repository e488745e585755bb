/*
 * Passes TwitterMessageService broadcasts to DirectMessageFragment. Intents without both "state"
 * and "request" are dropped, and so is any state other than -1 (error, passed to handleError), 1
 * (data ready, passed to showState) or 2 (done, passed to finishLoad). Each call receives the
 * request code, so the fragment can tell which load the broadcast concerns.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DirectMessageReceiver extends BroadcastReceiver {

    final DirectMessageFragment fragment;

    DirectMessageReceiver(DirectMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {
            int request = intent.getIntExtra("request", -1);

            switch (intent.getIntExtra("state", -1)) {
                case -1:
                    this.fragment.handleError(request, intent);
                    break;
                case 1:
                    this.fragment.showState(request);
                    break;
                case 2:
                    this.fragment.finishLoad(request);
                    break;
                default:
                    break;
            }
        }
    }
}
