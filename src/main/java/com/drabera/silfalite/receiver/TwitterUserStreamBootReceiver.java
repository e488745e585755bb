/*
 * Starts TwitterUserStreamService with the stream-start action for any broadcast it gets, without
 * checking the intent's action or network state.
 */
package com.drabera.silfalite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.service.TwitterUserStreamService;

public class TwitterUserStreamBootReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(TwitterUserStreamService.createActionIntent(context, "intent.twitter.action.STREAM_START"));
    }
}
