package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' GooglePlayServicesUtil (obfuscated name e): the services always
 * count as available.
 */
public class e {

    /** isGooglePlayServicesAvailable: 0 means available. */
    public static int a(Context context) {
        return 0;
    }
}
