/*
 * Brings each stored account's streaming connection into line with its settings on a background
 * thread. It stops streams during a configured sleep window, waits out per-account timeouts, and
 * stops streams that should not run. For streaming accounts that lack a stream, it starts a
 * TwitterStreamManager. Started managers are kept in the service's streams map keyed by user id,
 * and later passes use that map to decide whether a stream already exists. A failed network check
 * ends the pass early without setting the service's running flag.
 */
package com.drabera.silfalite.service;

import android.content.Context;
import android.os.AsyncTask;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.object.TwitterStreamManager;
import com.drabera.silfalite.object.UserStreamHandler;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.DebugFlags;
import com.drabera.silfalite.util.SettingsPrefs;

class SyncTask extends AsyncTask<Integer, Void, Void> {
    final TwitterUserStreamService service;
    final Context context;

    public SyncTask(TwitterUserStreamService service, Context context) {
        super();
        this.service = service;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Integer... params) {

        // The params are never read; a task cancelled before it runs does nothing.
        if (!isCancelled()) {

            try {
                // The network is checked here and again for every account. Either failure throws
                // IllegalStateException, which the outer catch turns into an early return.
                if (!AppUtils.isNetworkAvailable(context)) {
                    throw new IllegalStateException("Network error, please your network.");

                }

                SettingsPrefs settings = new SettingsPrefs(context);

                for (TwitterAccount account : TwitterAccount.getAllAccounts()) {
                    if (isCancelled()) return null;

                    if (settings.isSleepOpen()) {
                        long from = settings.getSleepFromTimestamp();
                        long to = settings.getSleepToTimestamp();

                        // The sleep window applies only when both timestamps are positive, and it
                        // covers from <= now < to. With from=1000 and to=5000, now=3000 stops the
                        // stream and skips the account, while now=5000 does not.
                        if (from > 0 && to > 0) {
                            long now = System.currentTimeMillis();

                            if (from <= now && to > now) {
                                service.stopStream(account.userId);
                                continue;
                            }


                        }
                    }

                    if (!AppUtils.isNetworkAvailable(context)) {
                        throw new IllegalStateException("Network error, please your network.");
                    }

                    if (isCancelled())  break;


                    // Interrupting either sleep is swallowed, and the account is processed as if
                    // the wait had finished.
                    try {
                        // A future streamTimeout means the account is backing off. Its stream is
                        // stopped and this thread blocks for the remaining time, then carries on
                        // with the same account in this pass.
                        if (account.streamTimeout > System.currentTimeMillis()) {
                            long sleepDuration = account.streamTimeout - System.currentTimeMillis();
                            if (sleepDuration > 0) {
                                service.stopStream(account.userId);
                                Thread.sleep(sleepDuration);
                            }
                        } else if (service.streams.containsKey(account.userId)) {
                            // && binds tighter than ||, so the stream is stopped when (debug is
                            // off and streamKeepAlive is 0) or isStreaming is 0. In every case an
                            // account that already has a stream is not started again.
                            if (!DebugFlags.enabled && account.streamKeepAlive == 0 || account.isStreaming == 0) {
                                service.stopStream(account.userId);
                                TwitterAccount.setStreamTimeout(account.userId, System.currentTimeMillis() + 5000);
                            }

                            continue;
                        } else {
                            // No pending timeout and no stream yet, so each new connection attempt
                            // is preceded by a two-second pause.
                            Thread.sleep(2000);
                        }
                    } catch (InterruptedException e1) {
                        // Just continue
                    }

                    if (isCancelled()) return null;

                    if (account.isStreaming == 1) {
                        if (!service.streams.containsKey(account.userId)) {
                            // Outside debug mode, an account with streamKeepAlive 0 is not
                            // started; its timeout is pushed 10 seconds ahead instead.
                            if (!DebugFlags.enabled && account.streamKeepAlive == 0) {
                                service.stopStream(account.userId);

                                TwitterAccount.setStreamTimeout(account.userId, System.currentTimeMillis() + 10000);
                                continue;
                            }
                            // The manager is authenticated with the account's token pair and given
                            // a connection listener. It also gets a stream handler whose
                            // RateLimitCallback stops and reschedules this account on error. It is
                            // started before being recorded in streams.
                            TwitterStreamManager manager = new TwitterStreamManager(context);
                            manager.authenticate(account.token, account.secret)
                                    .addListener(new TaskConnectionListener(SyncTask.this),
                                            new UserStreamHandler(context, account.userId, new RateLimitCallback(SyncTask.this)))
                                    .start();
                            service.streams.put(account.userId, manager);
                        }

                    } else  {
                        // Accounts not marked as streaming have any stream stopped and get a
                        // 5-second timeout.
                        service.stopStream(account.userId);
                        TwitterAccount.setStreamTimeout(account.userId, System.currentTimeMillis() + 5000);
                    }
                }
            } catch (IllegalStateException e) {
                return null;
            }

            // Reached when the loop completes or breaks on cancellation, but not after the early
            // returns or a network failure.
            TwitterUserStreamService.running = true;
        }

        return null;
    }
}
