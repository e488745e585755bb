package com.drabera.silfalite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterBlockList;

/**
 * Re-queries blocked users after a user-action broadcast, so the list follows block changes.
 */
class BlockListUpdateReceiver extends BroadcastReceiver {
    final TwitterBlockListFragment owner;

    BlockListUpdateReceiver(TwitterBlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skipped when isHidden() holds or no adapter exists yet. The old cursor is closed before the new
        // one is swapped in.
        if(!this.owner.isHidden() && this.owner.blockAdapter != null) {
            if(this.owner.cursor != null) {
                this.owner.cursor.close();
            }

            this.owner.cursor = TwitterBlockList.queryBlockedUsers(this.owner.accountId);
            this.owner.blockAdapter.changeCursor(this.owner.cursor);
        }

    }
}
