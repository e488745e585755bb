package com.drabera.silfalite.object;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * Goes back in the in-app browser; the web client then updates the button.
 */
final class BackClickListener implements View.OnClickListener {

	final WebView webView;
	final ImageButton backButton;

	BackClickListener(WebView webView, ImageButton backButton) {
		this.webView = webView;
		this.backButton = backButton;
	}

	@Override
	public void onClick(View v) {
		if (webView.canGoBack()) webView.goBack();
	}
}
