/*
 * Callback handed to MediaScannerConnection.scanFile after a save; onScanCompleted is empty, so
 * the scan result goes unused.
 */
package com.drabera.silfalite.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
	final SaveImageRunnable owner;
	
	ScanCompletedListener (SaveImageRunnable runnable) {
		owner = runnable;
	}
	
	@Override
	public void onScanCompleted(String path, Uri uri) {
	
	}
}
