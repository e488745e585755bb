/*
 * Drives the web dialog's navigation buttons from page events and records the target language
 * chosen on the translate page. When a page starts loading, reload is disabled and stop enabled.
 * When it finishes, this reverses and back and forward follow the WebView history. The "tl" value
 * it stores under "_google_translate" is read by ClipboardActionListener for the next translation,
 * and every link opens inside the same WebView.
 */
package com.drabera.silfalite.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.drabera.silfalite.util.PrefsEditor;
import com.nineoldandroids.view.ViewHelper;

final class TranslateWebViewClient extends WebViewClient {
	
	final ImageButton reloadButton;
	final ImageButton stopButton;
	final Context context;
	final ImageButton forwardButton;
	final WebView webView;
	final ImageButton backButton;

	TranslateWebViewClient(ImageButton reloadButton, ImageButton stopButton, Context context, ImageButton forwardButton, WebView webView, ImageButton backButton) {
		this.reloadButton = reloadButton;
		this.stopButton = stopButton;
		this.context = context;
		this.forwardButton = forwardButton;
		this.webView = webView;
		this.backButton = backButton;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// Remember the target language the user picked on the translate page
		if (url != null && url.contains("single?client=webapp")) {

			// Only the "tl" query parameter is read; if the resource url lacks it, the stored
			// value stays as it was.
			Uri uri = Uri.parse(url);

			final String target = uri.getQueryParameter("tl");

			if (target != null) {
				new PrefsEditor(context, "_google_translate").putString("tl", target).commit();
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		reloadButton.setEnabled(true);
		ViewHelper.setAlpha(reloadButton, 1.0f);
		stopButton.setEnabled(false);
		ViewHelper.setAlpha(stopButton, 0.2f);
		// forwardButton is the dialog's previous_translate button; each button is dimmed to 0.2
		// when its direction has no history.
		forwardButton.setEnabled(webView.canGoForward());
		ViewHelper.setAlpha(forwardButton, webView.canGoForward() ? 1.0f : 0.2f);
		backButton.setEnabled(webView.canGoBack());
		ViewHelper.setAlpha(backButton, webView.canGoBack() ? 1.0f : 0.2f);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The checks skip redundant changes when the buttons are already in the loading state.
		if (reloadButton.isEnabled()) {
			reloadButton.setEnabled(false);
			ViewHelper.setAlpha(reloadButton, 0.2f);
		}

		if (!stopButton.isEnabled()) {
			stopButton.setEnabled(true);
			ViewHelper.setAlpha(stopButton, 1.0f);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the url here and returning true keeps every link inside this WebView.
		view.loadUrl(url);
		return true;
	}
}
