/*
 * Stops the failing account's stream through the owning SyncTask's service, records a back-off
 * timeout on the account, and schedules a restart at that moment.
 */
package com.drabera.silfalite.service;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.object.StreamErrorListener;
import com.drabera.silfalite.receiver.TwitterStreamReceiver;

class RateLimitCallback implements StreamErrorListener {
    final SyncTask task;

    RateLimitCallback(SyncTask task) {
        this.task = task;
    }

    @Override
    public void onStreamError(long accountId) {
        task.service.stopStream(accountId);

        // 2 * 60000 ms is two minutes ahead; the same absolute time is stored on the account and
        // given to the restart schedule.
        long timeout = System.currentTimeMillis() + (2 * 60000);

        TwitterAccount.setStreamTimeout(accountId, timeout);

        TwitterStreamReceiver.scheduleRestart(task.context, accountId, timeout);
    }
}
