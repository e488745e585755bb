package com.google.android.gms.ads;

/**
 * Stand-in for Play services' AdListener: the stand-in InterstitialAd never calls onAdLoaded.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
