/*
 * Shows a short toast with a fixed message, using the action service as context. A toast must be
 * shown from a thread with a Looper, such as the main thread.
 */
package com.drabera.silfalite.service;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final TwitterActionService service;
	final String message;

	ToastRunnable(TwitterActionService service, String message) {
		this.service = service;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
	}
}
