/*
 * Receives progress broadcasts from the trend service. State -1 delivers results, state 1 marks a
 * load as done, and state 2 resets the loading state. Intents without both a "state" and a
 * "request" extra are ignored.
 */
package com.drabera.silfalite.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TrendBroadcastReceiver extends BroadcastReceiver {

    final TwitterTrendActivity activity;

    TrendBroadcastReceiver(TwitterTrendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {
            String method = intent.getStringExtra("method");

            switch (intent.getIntExtra("state", -1)) {
                case -1:
                    // -1 is also the default for the state extra.
                    activity.onTrendsResult(intent);
                    break;
                case 1:
                    if ("trendsAvailable".equals(method)) {
                        // The flag is stored per method, once for the list of available places and
                        // once per woeId for the trends themselves.
                        activity.tempPrefs.putBoolean("trendsAvailableLoaded", true);
                    } else if ("trends".equals(method)) {
                        // For woeId 1, the key is "trends_1".
                        activity.tempPrefs.putBoolean("trends_" + activity.woeId, true);
                    }

                    // This commits once after either put. An unknown method commits nothing new
                    // but still reaches onServiceStage.
                    activity.tempPrefs.commit();
                    activity.onServiceStage(method);
                    break;
                case 2:
                    // With no break, case 2 falls into the empty default and nothing else runs.
                    activity.resetLoadingState();
                default:
            }
        }
    }
}
