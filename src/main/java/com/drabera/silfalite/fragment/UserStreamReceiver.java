/*
 * Listens for streaming broadcasts, registered by u(), and requeries the chat messages into the
 * adapter when the type extra is 2. Other types and broadcasts without a type are ignored.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterMessage;

class UserStreamReceiver extends BroadcastReceiver {
    final TwitterMessageFragment fragment;

    UserStreamReceiver(TwitterMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("type")) {
            switch (intent.getIntExtra("type", -1)) {
                case 2:
                    // The null check covers the time before u() assigns the adapter field.
                    if (fragment.messageAdapter != null) {
                        fragment.messageAdapter.changeCursor(TwitterMessage.queryChatMessages(fragment.accountId, fragment.userId));
                    }
                    break;
            }
        }
    }
}
