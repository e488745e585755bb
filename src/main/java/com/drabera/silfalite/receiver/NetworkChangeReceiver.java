/*
 * Keeps the user stream service in step with connectivity: it broadcasts a start when the network
 * is available and the service is not running, and a shutdown when the network is gone while it
 * runs.
 */
package com.drabera.silfalite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.service.TwitterUserStreamService;
import com.drabera.silfalite.util.AppUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppUtils.isNetworkAvailable(context)) {
            // The static running flag stops repeat starts on every connectivity change.
            if (!TwitterUserStreamService.running)
                TwitterStreamReceiver.sendStartBroadcast(context);
        } else {
            if (TwitterUserStreamService.running)
                TwitterStreamReceiver.sendShutdownBroadcast(context);
        }
    }
}
