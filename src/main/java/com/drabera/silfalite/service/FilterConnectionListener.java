/*
 * Connection life-cycle listener that keeps the filter stream start task it was made for; the
 * connect, disconnect and clean-up callbacks do nothing.
 */
package com.drabera.silfalite.service;

import twitter4j.ConnectionLifeCycleListener;

class FilterConnectionListener implements ConnectionLifeCycleListener {
	final FilterStreamStartTask task;

	FilterConnectionListener(FilterStreamStartTask task) {
		this.task = task;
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
