/*
 * Shows page load progress in the web dialog and, near the end of a load, hides the bar, enables
 * reload, disables stop and lets network images load.
 */
package com.drabera.silfalite.object;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.nineoldandroids.view.ViewHelper;

final class ProgressChromeClient extends WebChromeClient {
	
	final ProgressBar progressBar;
	final ImageButton reloadButton;
	final ImageButton stopButton;
	final WebView webView;

	ProgressChromeClient(ProgressBar progressBar, ImageButton reloadButton, ImageButton stopButton, WebView webView) {
		this.progressBar = progressBar;
		this.reloadButton = reloadButton;
		this.stopButton = stopButton;
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {

		// Below 90 the bar shows the value, so 45 shows at 45; above 90, for example 100, the page
		// counts as loaded; exactly 90 changes nothing.
		if (newProgress < 90) {
			progressBar.setProgress(newProgress);
			progressBar.setVisibility(View.VISIBLE);
		} else if (newProgress > 90) {
			progressBar.setVisibility(View.GONE);

			if (!reloadButton.isEnabled()) {
				reloadButton.setEnabled(true);
				ViewHelper.setAlpha(reloadButton, 1.0f);
			}

			if (stopButton.isEnabled()) {
				stopButton.setEnabled(false);
				ViewHelper.setAlpha(stopButton, 0.2f);
			}

			// Images are unblocked only if the setting is currently blocking them.
			if (webView.getSettings().getBlockNetworkImage()) {
				webView.getSettings().setBlockNetworkImage(false);
			}
		}
	}
}
