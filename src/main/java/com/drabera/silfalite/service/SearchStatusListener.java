/*
 * Stores each new tweet from a search stream for the given account. It marks the service as
 * running so that the periodic timer task broadcasts an update. Other stream callbacks are
 * ignored.
 */
package com.drabera.silfalite.service;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterSearchTweets;
import com.drabera.silfalite.object.TwitterStore;

import twitter4j.StallWarning;
import twitter4j.Status;
import twitter4j.StatusDeletionNotice;
import twitter4j.StatusListener;

class SearchStatusListener implements StatusListener {
	final TwitterSearchStreamService service;
	final TwitterAccount account;

	SearchStatusListener(TwitterSearchStreamService service, TwitterAccount account) {
		this.service = service;
		this.account = account;
	}

	@Override
	public void onStatus(final Status status) {
		// Tweets are saved only when the account id, author id and tweet id are not yet stored.
		// The running flag is set only then. SearchStreamTimerTask clears the flag and sends one
		// broadcast, so a burst of tweets gives a single update per poll.
		if (TwitterSearchTweets.isUniqueIdFree(account.userId, status.getUser().getId(), status.getId())) {
			/** Save into the database */
			TwitterStore.saveSearchTweet(status, account.userId);

			/** Set running flag */
			service.running = true;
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
