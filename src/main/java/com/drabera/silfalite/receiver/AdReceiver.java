/*
 * Reacts to any broadcast by removing "leaveTime" from the "_adTrack" preferences, then loading an
 * interstitial ad whose listener shows it once loading finishes.
 */
package com.drabera.silfalite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.drabera.silfalite.util.PrefsEditor;

public class AdReceiver extends BroadcastReceiver {

    /**
     * Kept as a field so AdReceiverListener can reach this ad and show it after it loads.
     */
    InterstitialAd interstitialAd;

    public void onReceive(Context context, Intent intent) {
        new PrefsEditor(context, "_adTrack").remove("leaveTime").commit();

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdReceiverListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
