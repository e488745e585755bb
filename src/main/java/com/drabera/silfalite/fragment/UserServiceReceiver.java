/*
 * Dispatches TwitterUserService replies for the block list by their "state" extra. A state of -1
 * goes to handleUserError, 1 stores the paging data and applies the result, and 2 only ends
 * loading. Broadcasts lacking "state" or "request" are ignored, as are other states.
 */
package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserServiceReceiver extends BroadcastReceiver {
    final TwitterBlockListFragment owner;

    UserServiceReceiver(TwitterBlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null && intent.hasExtra("state") && intent.hasExtra("request")) {
            switch(intent.getIntExtra("state", -1)) {
                case -1:
                    this.owner.handleUserError(intent.getIntExtra("request", -1), intent);
                    break;
                case 1:
                    // Replaces nextCursor only when the reply carries one, so a reply without it
                    // keeps the previous paging position.
                    if(intent.hasExtra("cursor")) {
                        this.owner.nextCursor = intent.getLongExtra("cursor", 0L);
                    }

                    // A reply without "loadMoreContinue" counts as more pages remaining.
                    this.owner.hasMore = intent.getBooleanExtra("loadMoreContinue", true);
                    this.owner.applyLoadResult(intent.getIntExtra("request", -1));
                    break;
                case 2:
                    this.owner.finishLoading(intent.getIntExtra("request", -1));
            }
        }

    }
}
