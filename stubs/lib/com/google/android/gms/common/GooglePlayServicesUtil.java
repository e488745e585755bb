package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' GooglePlayServicesUtil: the services always count as available.
 */
public class GooglePlayServicesUtil {

    /** 0 means available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
