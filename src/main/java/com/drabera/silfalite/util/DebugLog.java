package com.drabera.silfalite.util;

import android.util.Log;

import twitter4j.JSONObject;

/**
 * Logging under one tag.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void logDebug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /** Logs a twitter4j JSON object, e.g. a rate-limit status. */
    public static void logJson(JSONObject json) {
        Log.d(TAG, String.valueOf(json));
    }
}
