package com.drabera.silfalite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.util.DebugFlags;

/**
 * Registered by HomeActivity while it is resumed: the Home or recent-apps key sends the app to the
 * background, so the foreground flag is cleared, as a final Back press does. onResume sets it again.
 */
public class HomeMainKeyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            DebugFlags.enabled = false;
        }
    }
}
