package com.drabera.silfalite.object;

import android.content.Context;

/**
 * Opens a link in the in-app browser.
 */
public class LinkOpener {
    public static void open(Context context, String url) {
        Dialogs.showWebDialog(context, url);
    }
}
