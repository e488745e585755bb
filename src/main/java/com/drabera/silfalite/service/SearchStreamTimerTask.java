package com.drabera.silfalite.service;

import com.drabera.silfalite.fragment.SearchFragment;

import java.util.TimerTask;

/**
 * Each run broadcasts once if new tweets arrived since the last run, and periodically stops the
 * service while the search screen is paused.
 */
class SearchStreamTimerTask extends TimerTask {
	final TwitterSearchStreamService service;

	SearchStreamTimerTask(TwitterSearchStreamService service) {
		this.service = service;
	}

	@Override
	public void run() {
		/** New tweets have come in since the last run */
		if (service.running) {
			/** Reset the flag */
			service.running = false;

			/** Send the stream broadcast */
			service.sendBroadcast(service.streamIntent);
		}

		/** Every 37 polls, check whether the service should end itself */
		if (service.pollCount > 36) {
			/** Search fragment is paused, stop itself */
			if (SearchFragment.sPaused) service.stopSelf();

			// After the reset, pollCount goes from 0 to 1, so the next check comes 36 runs later.
			service.pollCount = 0;
		}

		/** Add poll count */
		service.pollCount++;
	}
}
