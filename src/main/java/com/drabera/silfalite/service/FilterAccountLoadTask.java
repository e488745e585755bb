/*
 * Background task for a filter stream service that looks up its account by user id when it is
 * built; its background step does no work.
 */
package com.drabera.silfalite.service;

import android.os.AsyncTask;

import com.drabera.silfalite.model.TwitterAccount;

class FilterAccountLoadTask extends AsyncTask<Long, Void, Void> {
	final TwitterFilterStreamService service;
	final TwitterAccount account;

	public FilterAccountLoadTask(TwitterFilterStreamService service, long accountId) {
		this.service = service;
		// The lookup runs on the thread that builds the task, not in doInBackground.
		this.account = TwitterAccount.findByUserId(accountId);
	}

	@Override
	protected Void doInBackground(Long... longs) {

		return null;
	}
}
