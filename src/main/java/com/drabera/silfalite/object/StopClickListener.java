/*
 * Stops loading and swaps the two buttons the opposite way from ReloadClickListener;
 * OpenInBrowserListener also calls it directly.
 */
package com.drabera.silfalite.object;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.nineoldandroids.view.ViewHelper;

/**
 * Stops loading the in-app browser's page: stop turns off and reload on.
 */
final class StopClickListener implements View.OnClickListener {

	final WebView webView;
	final ImageButton stopButton;
	final ImageButton reloadButton;

	StopClickListener(WebView webView, ImageButton stopButton, ImageButton reloadButton) {
		this.webView = webView;
		this.stopButton = stopButton;
		this.reloadButton = reloadButton;
	}

	@Override
	public void onClick(View v) {
		// The buttons are swapped even when nothing was loading, so reload ends up enabled either
		// way.
		webView.stopLoading();
		stopButton.setEnabled(false);
		ViewHelper.setAlpha(stopButton, 0.2f);
		reloadButton.setEnabled(true);
		ViewHelper.setAlpha(reloadButton, 1.0f);
	}
}
