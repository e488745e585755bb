/*
 * Routes stream lifecycle commands for TwitterUserStreamService through one broadcast receiver.
 * Static helpers either broadcast a start, restart or shutdown action straight to this class, or
 * set one-shot AlarmManager alarms that deliver an action to it later; onReceive then turns each
 * action into a service start intent. Alarms are identified by action, component and request code
 * 0, so scheduling and cancelling must use the same action string. Two account helpers start
 * polling for keep-alive accounts and cancel the per-account polling PendingIntents aimed at
 * TwitterStreamReserveService.
 */
package com.drabera.silfalite.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.service.TwitterStreamReserveService;
import com.drabera.silfalite.service.TwitterUserStreamService;

public class TwitterStreamReceiver extends BroadcastReceiver {

    /**
     * Send a broadcast to move TwitterUserStreamService into a start state.
     * This broadcast is called from NetworkChangeReceiver
     */
    public static void sendStartBroadcast(Context context) {
        Intent startIntent = new Intent(context, TwitterStreamReceiver.class);
        startIntent.setAction("intent.twitter.action.STREAM_START");
        context.sendBroadcast(startIntent);
    }

    /**
     * Schedules a restart if one isn't already active.
     */
    public static void scheduleRestart(Context context, long userId,
            long alarmMillis) {

        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent restartIntent = new Intent(context, TwitterStreamReceiver.class);
        restartIntent.setAction("intent.twitter.action.STREAM_RESTART");
        // Extras are not part of PendingIntent matching, so the lookup below finds a pending
        // restart whatever its userId; while one is pending, calls for other users schedule
        // nothing.
        restartIntent.putExtra("userId", userId);

        // True when no matching PendingIntent exists yet
        boolean alarmUp = PendingIntent.getBroadcast(context, 0, restartIntent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT) == null;
        // alarmMillis is a wall-clock time in milliseconds, and RTC_WAKEUP wakes the device when
        // it fires.
        if (alarmUp) {
            // Create a new PendingIntent and schedule it
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmMillis,
                    PendingIntent.getBroadcast(context, 0, restartIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT));
        }
    }

    /**
     * Cancels a PendingIntent base on action String
     */
    public static void cancelAlarm(Context context, String action) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent sleepEndIntent = new Intent(context, TwitterStreamReceiver.class);
        sleepEndIntent.setAction(action);
        // Without FLAG_NO_CREATE this returns the matching PendingIntent or makes a new one, so
        // pIntent is never null; it matches the one scheduleAlarm built for the same action
        // because both use request code 0 and this component.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
                sleepEndIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmMgr.cancel(pIntent);
        // Dropping the PendingIntent as well means later FLAG_NO_CREATE lookups for this action,
        // such as the one in scheduleRestart, find nothing.
        pIntent.cancel();
    }

    /**
     * Creates a PendingIntent and sets it and an alarm
     */
    public static void scheduleAlarm(Context context, String action,
            long alarmMillis) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent sleepEndIntent = new Intent(context, TwitterStreamReceiver.class);
        sleepEndIntent.setAction(action);
        // AlarmManager.set replaces any earlier alarm with a matching PendingIntent, so each
        // action has at most one alarm pending.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, alarmMillis, PendingIntent
                .getBroadcast(context, 0, sleepEndIntent,
                        PendingIntent.FLAG_ONE_SHOT));
    }

    /**
     * Send a broadcast to move TwitterUserStreamService into a restart state.
     */
    public static void sendRestartBroadcast(Context context) {
        Intent i = new Intent(context, TwitterStreamReceiver.class);
        i.setAction("intent.twitter.action.STREAM_RESTART");
        context.sendBroadcast(i);
    }

    /**
     * Send a broadcast to move TwitterUserStreamService into a shutdown state.
     */
    public static void sendShutdownBroadcast(Context context) {
        Intent i = new Intent(context, TwitterStreamReceiver.class);
        i.setAction("intent.twitter.action.STREAM_SHUTDOWN");
        context.sendBroadcast(i);
    }

    /**
     * Schedules the streams of the accounts that have keep-alive set
     */
    public static void startStreamsForAccounts(Context context) {
        for (TwitterAccount account : TwitterAccount.getAllAccounts()) {
            // Only the value 1 counts as keep-alive; any other value skips the account.
            if (account.streamKeepAlive == 1) {
                // The update time is multiplied by 60000, so a value of 15 passes 900000, that is
                // 15 minutes in milliseconds.
                TwitterUserStreamService.schedulePolling(context,
                        account.userId, account.streamAutoUpdateTime * 60000);
            }
        }
    }

    /**
     * Cancels polling
     */
    public static void cancelPollingForAccounts(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        for (TwitterAccount account : TwitterAccount.getAllAccounts()) {
            Intent pullIntent = new Intent(context,
                    TwitterStreamReserveService.class);
            // Putting the userId in the action gives each account its own PendingIntent, since the
            // userId extra alone would not separate them.
            pullIntent
                    .setAction("silfa:intent:twitter:polling:" + account.userId);
            pullIntent.putExtra("userId", account.userId);
            // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and returns a fresh
            // one built from this intent.
            PendingIntent pIntent = PendingIntent.getService(context, 0,
                    pullIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // AlarmManager cancels alarms whose intent matches this one by action and component,
            // so the alarm goes even though pIntent is the newly created object.
            alarmMgr.cancel(pIntent);
            pIntent.cancel();
        }
    }

    /**
     * Both sleep actions become a restart, and actions not listed here are ignored.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("intent.twitter.action.STREAM_START".equals(action)) {
            context.startService(TwitterUserStreamService.createActionIntent(
                    context, "intent.twitter.action.STREAM_START"));
        } else if ("intent.twitter.action.STREAM_RESTART".equals(action)) {
            context.startService(TwitterUserStreamService.createActionIntent(
                    context, "intent.twitter.action.STREAM_RESTART"));
        } else if ("intent.twitter.action.STREAM_STOP".equals(action)) {
            // A stop without a userId extra is dropped, so the -1 default below is never passed
            // on.
            if (intent.hasExtra("userId")) {
                context.startService(TwitterUserStreamService
                        .createStreamIntent(context,
                                intent.getLongExtra("userId", -1),
                                "intent.twitter.action.STREAM_STOP"));
            }
        } else if ("intent.twitter.action.SLEEP_START".equals(action)) {
            context.startService(TwitterUserStreamService.createActionIntent(
                    context, "intent.twitter.action.STREAM_RESTART"));
        } else if ("intent.twitter.action.SLEEP_END".equals(action)) {
            context.startService(TwitterUserStreamService.createActionIntent(
                    context, "intent.twitter.action.STREAM_RESTART"));
        } else if ("intent.twitter.action.STREAM_SHUTDOWN".equals(action)) {
            context.startService(TwitterUserStreamService.createActionIntent(
                    context, "intent.twitter.action.STREAM_SHUTDOWN"));
        }
    }
}
