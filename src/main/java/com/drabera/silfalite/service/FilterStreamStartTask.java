/*
 * Starts one keyword filter stream for an account on a background thread and stores it on the
 * service. The connection and status listeners reach the account through this task.
 */
package com.drabera.silfalite.service;

import android.os.AsyncTask;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.object.TwitterStreamManager;

class FilterStreamStartTask extends AsyncTask<String, Void, Void> {
	final TwitterFilterStreamService service;
	final TwitterAccount account;

	public FilterStreamStartTask(TwitterFilterStreamService service, long accountId) {
		this.service = service;
		// The account is resolved at construction, on the caller's thread; doInBackground later
		// reads its token and secret.
		this.account = TwitterAccount.findByUserId(accountId);
	}

	@Override
	protected Void doInBackground(String... strings) {
		// Only the first string is used as the keyword. Nothing starts if the service already
		// holds a stream, so a second task leaves the running one in place.
		if (strings != null && strings[0] != null && service.stream == null) {
			/** Get keyword to search */
			final String keyword = strings[0];

			/** Prepare and start streaming in background thread */
			service.stream = new TwitterStreamManager(service);

			// Authentication comes before the listeners are added and the filter starts.
			service.stream.authenticate(account.token, account.secret).addStatusListener(new FilterConnectionListener(this), new FilterStatusListener(this)).filterByKeyword(keyword);
		}

		return null;
	}
}
