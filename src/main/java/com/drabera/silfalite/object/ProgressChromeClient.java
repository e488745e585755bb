package com.drabera.silfalite.object;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.nineoldandroids.view.ViewHelper;

/**
 * Shows progress below 90, and above 90 hides the bar as the load nears its end.
 */
final class ProgressChromeClient extends WebChromeClient {
	
	final ProgressBar progressBar;
	final ImageButton stopButton;
	final ImageButton reloadButton;
	final WebView webView;

	ProgressChromeClient(ProgressBar progressBar, ImageButton stopButton, ImageButton reloadButton, WebView webView) {
		this.progressBar = progressBar;
		this.stopButton = stopButton;
		this.reloadButton = reloadButton;
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {

		// A value of exactly 90 changes nothing, so the bar keeps its last state.
		if (newProgress < 90) {
			progressBar.setProgress(newProgress);
			progressBar.setVisibility(View.VISIBLE);
		} else if (newProgress > 90) {
			progressBar.setVisibility(View.GONE);

			if (!stopButton.isEnabled()) {
				stopButton.setEnabled(true);
				ViewHelper.setAlpha(stopButton, 1.0f);
			}

			if (reloadButton.isEnabled()) {
				reloadButton.setEnabled(false);
				ViewHelper.setAlpha(reloadButton, 0.2f);
			}

			// Turns network images back on if anything blocked them during the load.
			if (webView.getSettings().getBlockNetworkImage()) {
				webView.getSettings().setBlockNetworkImage(false);
			}
		}
	}
}
