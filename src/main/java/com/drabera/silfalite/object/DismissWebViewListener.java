/*
 * When the web dialog is dismissed, detaches its WebView from the parent layout and destroys it,
 * so the destroyed view is not left inside the layout.
 */
package com.drabera.silfalite.object;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;

final class DismissWebViewListener implements DialogInterface.OnDismissListener {
	
	final WebView webView;

	DismissWebViewListener(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		((ViewGroup) webView.getParent()).removeView(webView);
		webView.destroy();
	}
}
