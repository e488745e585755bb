/*
 * Receives the profile state broadcasts that loadProfile registers it for and routes them by the
 * "state" extra. A state of -1 goes to handleError, 1 redraws through showUser with the broadcast
 * method, and 2 ends that request's loading UI through finishRefresh. Broadcasts missing state or
 * request are ignored.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProfileStateReceiver extends BroadcastReceiver {

    final TwitterUserFragment fragment;

    ProfileStateReceiver(TwitterUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {

            int state = intent.getIntExtra("state", -1);
            String method = intent.getStringExtra("method");
            int request = intent.getIntExtra("request", -1);

            switch (state) {
                case -1:
                    fragment.handleError(request, intent);
                    break;

                case 1:
                    // A "user" result sets needsRefresh so that showUser follows it with a
                    // relationship request when the profile belongs to another user.
                    if ("user".equals(method)) {
                        fragment.needsRefresh = true;
                    }

                    fragment.showUser(method);
                    break;
                case 2:
                    fragment.finishRefresh(request);
                    break;
                default:
                    break;
            }
        }
    }
}
