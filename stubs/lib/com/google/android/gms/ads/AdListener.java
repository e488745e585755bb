package com.google.android.gms.ads;

/**
 * Stand-in for Play services' AdListener: a = onAdLoaded, which the stand-in InterstitialAd never
 * calls.
 */
public abstract class AdListener {

    /** onAdLoaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
