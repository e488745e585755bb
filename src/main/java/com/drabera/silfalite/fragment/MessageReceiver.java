/*
 * Routes chat load broadcasts, registered by u(), into the fragment by state: -1 goes to
 * handleError, 1 to onLoadFinished and 2 to resetLoadingState, each with the request code.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver extends BroadcastReceiver {
    final TwitterMessageFragment fragment;

    MessageReceiver(TwitterMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without both the state and the request extras the broadcast is ignored, as is any other
        // state value.
        if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {
            int requestCode = intent.getIntExtra("request", -1);

            switch (intent.getIntExtra("state", -1)) {
                case -1:
                    fragment.handleError(requestCode, intent);
                    break;
                case 1:
                    fragment.onLoadFinished(requestCode);
                    break;
                case 2:
                    fragment.resetLoadingState(requestCode);
                    break;
            }
        }
    }
}
