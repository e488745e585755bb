/*
 * Shows the owning AdReceiver's interstitial once it finishes loading, reading the ad straight
 * from that receiver's field.
 */
package com.drabera.silfalite.receiver;

import com.google.android.gms.ads.AdListener;

class AdReceiverListener extends AdListener {

    final AdReceiver adReceiver;

    AdReceiverListener(AdReceiver adReceiver) {
        this.adReceiver = adReceiver;
    }

    @Override
    public void onAdLoaded() {
        adReceiver.interstitialAd.show();
    }
}
