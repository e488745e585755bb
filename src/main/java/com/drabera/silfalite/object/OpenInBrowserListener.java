/*
 * Reuses StopClickListener to stop loading and swap the button states, then hands the page to an
 * outside app through an ACTION_VIEW intent.
 */
package com.drabera.silfalite.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * Stops the in-app browser and opens its page, or the first url, in the system browser.
 */
final class OpenInBrowserListener implements View.OnClickListener {

	final WebView webView;
	final ImageButton reloadButton;
	final ImageButton stopButton;
	final String url;
	final Context context;

	OpenInBrowserListener(WebView webView, ImageButton reloadButton, ImageButton stopButton, String url, Context context) {
		this.webView = webView;
		this.reloadButton = reloadButton;
		this.stopButton = stopButton;
		this.url = url;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		new StopClickListener(webView, stopButton, reloadButton).onClick(v);
		// When the WebView reports no url, the url given at construction is opened instead.
		String page = webView.getUrl() != null ? webView.getUrl() : url;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
		// Starting an activity from a context that is not an Activity needs a new task.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
