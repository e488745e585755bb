/*
 * Receives tweets from a keyword filter stream and stores each new one under the account of the
 * start task that registered this listener. Every other stream callback is ignored.
 */
package com.drabera.silfalite.service;

import com.drabera.silfalite.model.TwitterSearchTweets;
import com.drabera.silfalite.object.TwitterStore;

import twitter4j.StallWarning;
import twitter4j.Status;
import twitter4j.StatusDeletionNotice;
import twitter4j.StatusListener;

class FilterStatusListener implements StatusListener {
	final FilterStreamStartTask task;

	FilterStatusListener(FilterStreamStartTask task) {
		this.task = task;
	}

	@Override
	public void onStatus(final Status status) {
		// The duplicate check keys on the account user id, the author's id and the tweet id, so a
		// tweet that arrives twice is saved once. Unlike the search listener, this sets no flag on
		// the service.
		if (TwitterSearchTweets.isUniqueIdFree(task.account.userId, status.getUser().getId(), status.getId())) {
			/** Save into the database */
			TwitterStore.saveSearchTweet(status, task.account.userId);
		}
	}

	@Override
	public void onDeletionNotice(StatusDeletionNotice statusDeletionNotice) {

	}

	@Override
	public void onTrackLimitationNotice(int i) {

	}

	@Override
	public void onScrubGeo(long l, long l1) {

	}

	@Override
	public void onStallWarning(StallWarning stallWarning) {

	}

	@Override
	public void onException(Exception e) {

	}
}
