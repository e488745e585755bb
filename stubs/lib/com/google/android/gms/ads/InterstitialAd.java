package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Play services' InterstitialAd. There is no ad service: every load fails with "no
 * fill" through the listener, and show does nothing because no ad is ever loaded.
 */
public class InterstitialAd {

    /** AdRequest.ERROR_CODE_NO_FILL. */
    static final int NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(NO_FILL);
        }
    }

    /** There is never a loaded ad to show. */
    public void show() {
    }
}
