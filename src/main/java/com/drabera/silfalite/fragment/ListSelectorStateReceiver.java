/*
 * Turns state broadcasts for the list selector into fragment calls: state 1 reloads loader 3072,
 * state 2 finishes loading, and -1 goes to handleServiceError.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListSelectorStateReceiver extends BroadcastReceiver {

    final TwitterListSelectorFragment fragment;


    ListSelectorStateReceiver(TwitterListSelectorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Intents without a "state" extra are ignored. Because hasExtra is checked first, the -1
        // default never fires, so -1 must be sent explicitly. Other values match no case.
        if (intent != null && intent.hasExtra("state")) {

            switch (intent.getIntExtra("state", -1)) {


                case 1:
                    fragment.restartLoader(3072);
                    break;

                case 2:
                    fragment.finishLoading();
                    break;

                case -1:
                    fragment.handleServiceError(intent);
                    break;
            }

        }

    }

}
