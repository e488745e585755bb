/*
 * Starts loading the url in the WebView only when the dialog is shown, so the page loads once the
 * view is attached and visible.
 */
package com.drabera.silfalite.object;

import android.content.DialogInterface;
import android.webkit.WebView;

final class ShowUrlListener implements DialogInterface.OnShowListener {
	
	final WebView webView;
	final String url;

	ShowUrlListener(WebView webView, String url) {
		this.webView = webView;
		this.url = url;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		webView.loadUrl(url);
	}
}
