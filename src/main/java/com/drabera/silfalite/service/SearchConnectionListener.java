/*
 * Connection life-cycle listener tied to the search stream service; its connect, disconnect and
 * clean-up callbacks take no action.
 */
package com.drabera.silfalite.service;

import twitter4j.ConnectionLifeCycleListener;

class SearchConnectionListener implements ConnectionLifeCycleListener {
	final TwitterSearchStreamService service;

	SearchConnectionListener(TwitterSearchStreamService service) {
		this.service = service;
	}

	@Override
	public void onConnect() {

	}

	@Override
	public void onDisconnect() {

	}

	@Override
	public void onCleanUp() {

	}
}
