/*
 * Disconnects the MediaScannerConnection it was given as soon as a scan completes. The path and
 * uri it receives are ignored.
 */
package com.drabera.silfalite.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final TwitterTweetActivity activity;
    final MediaScannerConnection connection;

    MediaScanListener(TwitterTweetActivity activity, MediaScannerConnection connection) {
        this.activity = activity;
        this.connection = connection;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
