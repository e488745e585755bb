package com.drabera.silfalite.object;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * Goes forward in the in-app browser; the web client then updates the button.
 */
final class ForwardClickListener implements View.OnClickListener {

	final WebView webView;
	final ImageButton forwardButton;

	ForwardClickListener(WebView webView, ImageButton forwardButton) {
		this.webView = webView;
		this.forwardButton = forwardButton;
	}

	@Override
	public void onClick(View v) {
		if (webView.canGoForward()) webView.goForward();
	}
}
