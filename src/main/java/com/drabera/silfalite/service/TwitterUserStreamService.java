package com.drabera.silfalite.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.drabera.silfalite.object.TwitterStreamManager;
import com.drabera.silfalite.receiver.TwitterStreamReceiver;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.DebugFlags;

import java.util.Iterator;
import java.util.HashMap;

/**
 * Sticky service keeping one stream manager per account id, and restarting streams from screen
 * events and the watchdog alarm.
 */
public class TwitterUserStreamService extends Service {
	/**
	 * WatchDogReceiver reads this to decide whether streams need starting.
	 */
	public static boolean running;

	HashMap<Long, TwitterStreamManager> streams = new HashMap<>();

	private final ScreenStateDetectReceiver screenStateReceiver = new ScreenStateDetectReceiver();

	private SyncTask streamTask;

	public static Intent createStreamIntent(Context context, long accountId, String action) {
		Intent intent = new Intent(context, TwitterUserStreamService.class);
		intent.setAction(action);
		intent.putExtra("userId", accountId);
		return intent;
	}

	public static Intent createActionIntent(Context context, String action) {
		Intent intent = new Intent(context, TwitterUserStreamService.class);
		intent.setAction(action);
		return intent;
	}

	/**
	 * Synchronized on the service instance; an unknown account id does nothing.
	 */
	final synchronized void stopStream(long accountId) {
		if (streams != null && streams.containsKey(accountId)) {
			streams.get(accountId).disconnect();
			streams.remove(accountId);
		}
	}

	/**
	 * Schedule a repeating polling for the account unless one is already scheduled
	 *
	 * @param interval Interval time in milliseconds
	 */
	public static void schedulePolling(Context context, long accountId, int interval) {
		// The action carries the account id because PendingIntent matching ignores extras, so each
		// account gets its own alarm. For account 42 it is "silfa:intent:twitter:polling:42".
		// FLAG_NO_CREATE returns null when none exists yet.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, TwitterStreamReserveService.class);
		intent.setAction("silfa:intent:twitter:polling:" + accountId);
		intent.putExtra("userId", accountId);

		/** This will check if the polling is running */
		PendingIntent service = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);

		/** If not running, schedule one for the account */
		if (service == null) am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval,
				PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		/** Register for detecting screen on/off events */
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenStateReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(screenStateReceiver);

		for (TwitterStreamManager stream : streams.values()) {
			stream.disconnect();
		}

		/** Set running to false */
		running = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if ("intent.twitter.action.STREAM_STOP".equals(intent.getAction())) {
				if (intent.hasExtra("userId")) {
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					long accountId = intent.getLongExtra("userId", -1);

					/** Stop streaming service of account */
					stopStream(accountId);

					/** Intent of polling checking service */
					Intent pIntent = new Intent(this, TwitterStreamReserveService.class);
					// This must equal the intent built in schedulePolling, or the cancel would
					// miss that account's alarm.
					pIntent.setAction("silfa:intent:twitter:polling:" + accountId);
					pIntent.putExtra("userId", accountId);

					/** Pending intent of the polling checking service */
					final PendingIntent service = PendingIntent.getService(this, 0, pIntent, PendingIntent.FLAG_CANCEL_CURRENT);

					/** Cancel the polling checking service */
					am.cancel(service);
					service.cancel();
				}
			} else if ("intent.twitter.action.STREAM_START".equals(intent.getAction()) || "intent.twitter.action.STREAM_RESTART".equals(intent.getAction())) {
				/** Get power manager from system service */
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

				/** Check if screen is interactive */
				final boolean interactive = Build.VERSION.SDK_INT >= 20 ? pm.isInteractive() : pm.isScreenOn();

				/** Screen on is true */
				if (interactive) {
					/** Cancel all polling services */
					TwitterStreamReceiver.cancelPollingForAccounts(this);

					/** Start watchdog */
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					// The first watchdog run fires 2 s after start; WatchDogReceiver then re-arms
					// itself every 10 s.
					PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("intent.twitter.action.WATCH_DOG"), PendingIntent.FLAG_ONE_SHOT);
					am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, pi);

					if (AppUtils.isNetworkAvailable(this)) {
						/** Cancel previous stream task if restart is requested */
						if (streamTask != null) streamTask.cancel(true);

						/** Start syncing again */
						streamTask = new SyncTask(this, this);
						// Any previous task is cancelled first so a restart leaves only one sync
						// running. It runs on the pool, so a pass that waits out a stream timeout
						// holds up no other background task.
						streamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
					}
				}
			} else if ("intent.twitter.action.STREAM_SHUTDOWN".equals(intent.getAction())) {
				// Shutdown does nothing unless running is set.
				if (running) {
					/** Disconnect all streams */
					for (Iterator<Long> iterator = streams.keySet().iterator(); iterator.hasNext(); ) {
						// Entries are removed through the iterator so the map is not changed
						// behind the loop.
						final long accountId = iterator.next();

						/** Disconnect stream */
						streams.get(accountId).disconnect();

						/** Remove from hashmap */
						iterator.remove();
					}

					/** Stop watchdog */
					final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

					// This must be built like the watchdog intent at start, so it matches the
					// pending alarm.
					final PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("intent.twitter.action.WATCH_DOG"), PendingIntent.FLAG_ONE_SHOT);

					am.cancel(pi);
					pi.cancel();

					/** Set running to false */
					running = false;
				}
			}
		} else {
			/** Restart stream */
			DebugFlags.enabled = false;
			// A null intent means the system restarted this START_STICKY service, so streams are
			// started again from scratch.
			running = false;

			/** Start streams */
			TwitterStreamReceiver.startStreamsForAccounts(this);
		}

		return START_STICKY;
	}

	/** Receiver for screen off event, which will instigate service restart */
	public static class ScreenStateDetectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;

			/** Got screen on event, do nothing */
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) { /** Got screen off event, restart streams */
				// Screen off starts streams unless DebugFlags.enabled is set.
				if (!DebugFlags.enabled) TwitterStreamReceiver.startStreamsForAccounts(context);
			}
		}
	}

	public static class WatchDogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			/** Only start streams if service not running */
			if (!TwitterUserStreamService.running) {
				/** Get power manager from system service */
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

				/** Check if screen is interactive */
				final boolean interactive = Build.VERSION.SDK_INT >= 20 ? pm.isInteractive() : pm.isScreenOn();

				/** Only act when network is available */
				if (AppUtils.isNetworkAvailable(context)) {
					// While interactive, a start broadcast is sent only when DebugFlags.enabled is
					// set; otherwise streams start directly.
					if (interactive) {
						if (DebugFlags.enabled) TwitterStreamReceiver.sendStartBroadcast(context);
					} else {
						TwitterStreamReceiver.startStreamsForAccounts(context);
					}
				}
			}

			/** Schedule next run */
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Re-armed on every run, whatever the checks above decided, so the watchdog keeps
			// firing every 10 s.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("intent.twitter.action.WATCH_DOG"), PendingIntent.FLAG_ONE_SHOT);
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000, pi);
		}
	}
}
