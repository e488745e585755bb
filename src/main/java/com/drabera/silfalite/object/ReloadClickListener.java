/*
 * Reloads the page and swaps the two buttons, each change of enabled state matched by an alpha of
 * 0.2 for off and 1.0 for on.
 */
package com.drabera.silfalite.object;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.nineoldandroids.view.ViewHelper;

/**
 * Reloads the in-app browser's page: reload turns off and stop on until the page finishes.
 */
final class ReloadClickListener implements View.OnClickListener {

	final WebView webView;
	final ImageButton reloadButton;
	final ImageButton stopButton;

	ReloadClickListener(WebView webView, ImageButton reloadButton, ImageButton stopButton) {
		this.webView = webView;
		this.reloadButton = reloadButton;
		this.stopButton = stopButton;
	}

	@Override
	public void onClick(View v) {
		webView.reload();
		reloadButton.setEnabled(false);
		// ViewHelper sets alpha on API levels below Honeycomb as well.
		ViewHelper.setAlpha(reloadButton, 0.2f);
		stopButton.setEnabled(true);
		ViewHelper.setAlpha(stopButton, 1.0f);
	}
}
