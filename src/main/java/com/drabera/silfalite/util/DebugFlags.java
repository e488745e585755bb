package com.drabera.silfalite.util;

/**
 * Process-wide switches. enabled is set while the app's screens are in use (HomeActivity,
 * TwitterMessageActivity) and read by the stream and notification code.
 */
public class DebugFlags {
    public static boolean enabled;
}
