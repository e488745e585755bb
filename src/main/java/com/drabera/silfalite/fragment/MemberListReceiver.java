/*
 * Routes "silfa:receiver:TwitterUser" broadcasts to the member-list fragment by their "state"
 * extra, passing the "request" extra along. State -1 goes to handleError. State 1 stores the
 * cursor and loadMoreContinue extras, then calls applyLoadResult. State 2 calls finishLoading.
 * Other states, or intents lacking either extra, are ignored.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MemberListReceiver extends BroadcastReceiver {

	final TwitterMemberListFragment owner;

	MemberListReceiver(TwitterMemberListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !intent.hasExtra("state")
				|| !intent.hasExtra("request")) {
			return;
		}
		
		int request = intent.getIntExtra("request", -1);

		switch (intent.getIntExtra("state", -1)) {
		case -1:
			owner.handleError(request, intent);
		break;
		
		case 1:
			// A missing cursor becomes 0, and a missing loadMoreContinue counts as more pages.
			owner.cursor = intent.getLongExtra("cursor", 0);
			owner.hasMore = intent
					.getBooleanExtra("loadMoreContinue", true);
				
			owner.applyLoadResult(request);
			
		break;
		
		case 2:
			owner.finishLoading(request);
		break;

		default:
		break;
		}
	}
}
