/*
 * Reacts to action broadcasts for the chat screen, which u() registers under the
 * TWITTER_USER_ACTION action. For method 3 it clears the text box and hides the status line. It
 * then either reports the error or requeries the chat messages into the adapter.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drabera.silfalite.model.TwitterMessage;

class ActionReceiver extends BroadcastReceiver {
    final TwitterMessageFragment fragment;

    ActionReceiver(TwitterMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast with no state extra reads as -1 and takes the error path, while states other
        // than -1 and 1 are ignored.
        switch (intent.getIntExtra("state", -1)) {
            case -1:
                if (intent.getIntExtra("method", -1) == 3) {
                    fragment.tweetInput.setText("");
                    fragment.statusText.setVisibility(View.GONE);
                }

                fragment.handleError(-1, intent);
                break;
            case 1:
                if (intent.getIntExtra("method", -1) == 3) {
                    fragment.tweetInput.setText("");
                    fragment.statusText.setVisibility(View.GONE);
                }

                if (fragment.messageAdapter != null) {
                    fragment.messageAdapter.changeCursor(TwitterMessage.queryChatMessages(fragment.accountId, fragment.userId));
                }
                break;
        }
    }
}
