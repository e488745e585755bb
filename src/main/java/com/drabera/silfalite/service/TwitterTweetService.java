/*
 * Posts a tweet in the background and tracks each attempt in a stored TwitterTweetUpdate row.
 * scheduleTweet saves the row and sets an alarm that later starts this service with the row's
 * fields as extras. onHandleIntent then posts the text, reply id, location and media for each
 * listed account. A TwitterException or a stop request becomes an error notification; tapping it
 * broadcasts to TwitterRestartTweetReceiver, which feeds the same fields back into scheduleTweet
 * five seconds out. A run where a post returns a status deletes the row.
 */
package com.drabera.silfalite.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.a.az;
import android.text.TextUtils;

import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterTweetUpdate;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.util.TwitterSession;
import com.drabera.silfalite.util.ViewUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import twitter4j.GeoLocation;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterTweetService extends IntentService {

	/**
	 * Guards cancelled, which onDestroy sets while onHandleIntent reads it on the worker thread.
	 */
	private final Object lock = new Object();

	private boolean cancelled;

	/**
	 * Sent after each posted status and after each error notification; the same instance is reused
	 * for every send.
	 */
	private final Intent tweetActionIntent = new Intent(
			"silfa:receiver:TWITTER_TWEET_ACTION");

	/**
	 * Created once in onCreate and reused for every error notification this instance shows, while
	 * showForegroundNotification builds its own.
	 */
	private az notificationBuilder;

	private NotificationManagerCompat notificationManager;

	public TwitterTweetService() {
		super("TwitterTweetService");
	}

	/* Re-schedules a failed tweet from its error notification. */
	public static class TwitterRestartTweetReceiver extends BroadcastReceiver {

		/**
		 * Reads back the extras packed by showErrorNotification, using -1 for any missing number,
		 * and re-queues the same row by _id. A tap at time T sets the alarm for T + 5000, so the
		 * row is saved with state 3 and that scheduled date.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String accountsArray = intent.getStringExtra("accounts");
				long updateId = intent.getLongExtra("_id", -1);
				long replyStatusId = intent.getLongExtra("replyStatusId", -1);
				long quoteStatusId = intent.getLongExtra("quoteStatusId", -1);
				double latitude = intent.getDoubleExtra("latitude", -1);
				double longitude = intent.getDoubleExtra("longitude", -1);
				String location = intent.getStringExtra("location");
				String text = intent.getStringExtra("text");
				String medias = intent.getStringExtra("medias");
				String quoteLink = intent.getStringExtra("quoteLink");
				String photoLink = intent.getStringExtra("photoLink");
				scheduleTweet(context, accountsArray, replyStatusId,
						quoteStatusId, updateId, text, latitude, longitude,
						location, medias, quoteLink, photoLink,
						System.currentTimeMillis() + 5000L);
			}
		}
	}

	/**
	 * A positive scheduledTime gives the row state 3 and its date, and the alarm fires at that
	 * time. Zero or less gives state 2 and fires at once. An updateId above zero reuses that row,
	 * but if no row has that id nothing is saved and no alarm is set.
	 */
	public static void scheduleTweet(Context context, String accountsArray,
			long replyStatusId, long quoteStatusId, long updateId,
			String text, double latitude, double longitude,
			String location, String medias, String quoteLink,
			String photoLink, long scheduledTime) {
		TwitterTweetUpdate tweetUpdate = null;
		if (updateId > 0) {
			tweetUpdate = TwitterTweetUpdate.findById(updateId);
			if (tweetUpdate != null) {
				tweetUpdate.state = (scheduledTime > 0) ? 3 : 2;
			}
		} else {
			tweetUpdate = new TwitterTweetUpdate();
			tweetUpdate.state = (scheduledTime > 0) ? 3 : 2;
		}
		if (tweetUpdate != null) {
			tweetUpdate.accounts = accountsArray;
			tweetUpdate.replyStatusId = replyStatusId;
			tweetUpdate.quoteStatusId = quoteStatusId;
			tweetUpdate.text = text;
			tweetUpdate.latitude = latitude;
			tweetUpdate.longitude = longitude;
			tweetUpdate.location = location;
			if (quoteStatusId > 0) {
				tweetUpdate.quoteStatusId = quoteStatusId;
			}
			// A null medias, quoteLink or photoLink keeps whatever an existing row already holds.
			if (medias != null) {
				tweetUpdate.medias = medias;
			}
			if (quoteLink != null) {
				tweetUpdate.quoteLink = quoteLink;
			}
			if (photoLink != null) {
				tweetUpdate.photoLink = photoLink;
			}
			if (scheduledTime > 0) {
				tweetUpdate.scheduledDate = new Date(
						scheduledTime);
			}
			// Saving first gives a new row its id, which the action and the _id extra need.
			tweetUpdate.save();
			Intent launcherIntent = new Intent(context,
					TwitterTweetService.class);
			// The row id in the action gives each row its own PendingIntent despite request code
			// 0. Scheduling the same row again matches it, FLAG_UPDATE_CURRENT swaps in the new
			// extras, and the new alarm replaces the old one.
			launcherIntent
					.setAction("silfa:intent:twitter:tweet:update:"
							+ tweetUpdate.getId());
			launcherIntent.putExtra("_id", tweetUpdate.getId());
			launcherIntent.putExtra("text", text);
			launcherIntent.putExtra("latitude", latitude);
			launcherIntent.putExtra("longitude", longitude);
			launcherIntent.putExtra("location", location);
			launcherIntent.putExtra("accounts", accountsArray);
			if (replyStatusId > 0) {
				launcherIntent.putExtra("replyStatusId", replyStatusId);
			}
			if (quoteStatusId > 0) {
				launcherIntent.putExtra("quoteStatusId", quoteStatusId);
			}
			if (medias != null) {
				launcherIntent.putExtra("medias", medias);
			}
			if (quoteLink != null) {
				launcherIntent.putExtra("quoteLink", quoteLink);
			}
			if (photoLink != null) {
				launcherIntent.putExtra("photoLink", photoLink);
			}
			if (scheduledTime > 0) {
				launcherIntent.putExtra("scheduledTime", scheduledTime);
			}
			launcherIntent.putExtra("notifyId",
					TwitterTweetUpdate.count2());
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (scheduledTime > 0) {
				am.set(AlarmManager.RTC_WAKEUP, scheduledTime,
						PendingIntent.getService(context, 0, launcherIntent,
								PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
				/*
				 * A trigger time in the past fires the alarm at once.
				 */
				am.set(AlarmManager.RTC_WAKEUP, 100, PendingIntent.getService(
						context, 0, launcherIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
			}
		}
	}

	/**
	 * Rebuilds an intent with the same component and action, which is enough to match the pending
	 * alarm because extras take no part in PendingIntent matching.
	 */
	public static void cancelScheduledTweet(Context context, long updateId) {
		Intent scheduleIntent = new Intent(context, TwitterTweetService.class);
		scheduleIntent.setAction("silfa:intent:twitter:tweet:update:"
				+ updateId);
		PendingIntent launcherPendingIntent = PendingIntent.getService(context,
				0, scheduleIntent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);
		alarmManager.cancel(launcherPendingIntent);
	}

	/**
	 * Gives the row state -2 if it had a scheduled date and 1 if not, and saves the message as its
	 * error. It then posts a notification tagged with the row id. An updateId of zero or less
	 * shows nothing.
	 */
	private void showErrorNotification(String errorMessage, long updateId) {
		if (updateId > 0) {
			TwitterTweetUpdate update = TwitterTweetUpdate.findById(updateId);
			update.state = update.scheduledDate != null ? -2 : 1;
			Intent restartIntent = new Intent(this,
					TwitterRestartTweetReceiver.class);
			restartIntent
					.setAction("silfa:intent:twitter:tweet:error:notification:"
							+ updateId);
            restartIntent.putExtra("_id", update.getId());
            restartIntent.putExtra("text", update.text);
            restartIntent.putExtra("latitude", update.latitude);
            restartIntent.putExtra("longitude", update.longitude);
            restartIntent.putExtra("location", update.location);
            restartIntent.putExtra("accounts", update.accounts);
            if (update.replyStatusId > 0) {
                restartIntent.putExtra("replyStatusId", update.replyStatusId);
            }
            if (update.quoteStatusId > 0) {
                restartIntent.putExtra("quoteStatusId", update.quoteStatusId);
            }
            if (update.medias != null) {
                restartIntent.putExtra("medias", update.medias);
            }
            if (update.quoteLink != null) {
                restartIntent.putExtra("quoteLink", update.quoteLink);
            }
            if (update.photoLink != null) {
                restartIntent.putExtra("photoLink", update.photoLink);
            }
			// FLAG_ONE_SHOT lets this retry broadcast be sent only once.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					0, restartIntent, PendingIntent.FLAG_ONE_SHOT);
			notificationBuilder.a(pendingIntent);
			if (AppUtils.isLollipop()) {
				notificationBuilder.a(R.drawable.ic_notification);
				notificationBuilder.c(Color.RED);
			} else {
				notificationBuilder
						.a(R.drawable.ic_stat_status_general_notification);
			}
			// A null message is replaced by the generic unknown-error text, which is both shown
			// and saved on the row.
			if (errorMessage == null) {
				errorMessage = getString(R.string.unknown_error_occurred_tweet_was_not_updated);
			}
			notificationBuilder
					.a(getString(R.string.tweet_not_updated_successfully));
			notificationBuilder.b(update.text);
			notificationBuilder.c(errorMessage);
			notificationBuilder.c(true);
			notificationBuilder.a(System.currentTimeMillis());
			update.error = errorMessage;
			update.save();
			Notification notification = notificationBuilder.a();
            // onHandleIntent cancels this same tag and id 0 after a later successful post for the
            // row.
            notificationManager.notify(
					"silfa:intent:twitter:tweet:error:notification:"
                            + updateId, 0, notification);
			sendBroadcast(tweetActionIntent);
		}
	}

	private void stop() {
		synchronized (lock) {
			cancelled = true;
		}
	}

	/**
	 * The foreground id is notifyId + 10010, so notifyId 3 gives 10013. Tapping starts this
	 * service again with no extras, which onHandleIntent passes straight to stopForeground.
	 */
	private void showForegroundNotification(int notifyId, String tickerText) {
		az builder = new az(this);
		builder.a(true);
		builder.c(true);
		builder.b(true);
		if (AppUtils.isLollipop()) {
			builder.a(R.drawable.ic_notification);
			builder.c(ViewUtils.getColorCompat(
					TwitterTweetService.this,
					R.color.primary));
		} else {
			builder.a(
					R.drawable.ic_stat_status_general_notification);
		}
		builder.a(getString(R.string.updating_twitter_status));
		builder.b(tickerText);
		Intent intent = new Intent(this, TwitterTweetService.class);
		PendingIntent pIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.a(pIntent);
		Notification notification = builder.a();
		startForeground(notifyId + 10010, notification);
	}

	private boolean isStopped() {
		synchronized (lock) {
			return cancelled;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationBuilder = new az(this);
		notificationManager = NotificationManagerCompat.from(this);
	}

	/**
	 * With the flag set, the check at the start of onHandleIntent turns a pending post into an
	 * error notification.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
	}

	/**
	 * The first TwitterException ends the account loop. Accounts after it are not posted, posts
	 * already made stay, and the row is kept for a retry.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra("accounts")) {
                String accountsArray = intent.getStringExtra("accounts");
				if (!StringUtils.isStringEmpty(accountsArray)) {
					// For example, "12,34" gives ["12", "34"]; an empty string was ruled out just
					// above.
					String[] userIds = TextUtils.split(accountsArray, ",");
                    long updateId = intent.getLongExtra("_id", -1);
                    long replyStatusId = intent.getLongExtra("replyStatusId", -1);
					double latitude = intent.getDoubleExtra("latitude", -1);
					double longitude = intent.getDoubleExtra("longitude", -1);
					String text = intent.getStringExtra("text");
					String quoteLink = intent.getStringExtra("quoteLink");
					String photoLink = intent.getStringExtra("photoLink");
					String medias = intent.getStringExtra("medias");
					int notifyId = intent.getIntExtra("notifyId", 0);
					try {
						// Checked once, before any post; a stop during the loop does not end it.
						if (isStopped()) {
							throw new InterruptedException();
						}
						showForegroundNotification(notifyId,
								getString(R.string.uploading_twitter_status));
						boolean posted = false;
						for (String userId : userIds) {
                            // Each account gets a new session with its own token.
                            SettingsPrefs prefs = new SettingsPrefs(this);
							TwitterAccount account = TwitterAccount.findByUserId(userId);
							if (account != null) {
								TwitterSession session = new TwitterSession(prefs.getConsumerKey(), prefs.getConsumerSecret(), prefs.getSessionOptions());
								session.setAccessToken(new AccessToken(
										account.token, account.secret));
                                Twitter twitter = session.getTwitter();
								StatusUpdate statusUpdate = null;

								// Each link is appended after a space: text "hi", quoteLink "q"
								// and no photoLink give "hi q".
								statusUpdate = new StatusUpdate(text
										+ (quoteLink != null ? " " + quoteLink
												: "")
										+ (photoLink != null ? " " + photoLink
												: ""));
								if (replyStatusId > 0) {
									statusUpdate
											.setInReplyToStatusId(replyStatusId);
								}
								// -1 is the missing-value default, so a location is set only when
								// both values came in as something else.
								if (latitude != -1 && longitude != -1) {
									statusUpdate.setLocation(new GeoLocation(
											latitude, longitude));
								}
								if (medias != null) {
                                    String[] mediaArray = medias.split(",");
									// Ids keep the order of medias; a path whose file is missing
									// is skipped.
									long[] mediaId = new long[mediaArray.length];
									int mediaCount = 0;
									for (int i = 0, length = mediaId.length; i < length; i++) {
										File media = new File(mediaArray[i]);
										if (media.exists()) {
											mediaId[mediaCount++] = twitter.uploadMedia(
													media).getMediaId();
										}
									}
									// With three paths and the middle file absent, mediaCount ends
									// at 2 and only the two filled slots are passed.
									statusUpdate.setMediaIds(Arrays.copyOf(mediaId, mediaCount));
								}
                                Status status = twitter.updateStatus(statusUpdate);
								TwitterStore.saveUserTimeline(
										status, account.userId,
										account.userId);
								sendBroadcast(tweetActionIntent);

								if (status != null) {
									posted = true;
								}
								// Clears an earlier error notification for this row now that a
								// post went through.
								NotificationManagerCompat.from(
										this)
										.cancel(
												"silfa:intent:twitter:tweet:error:notification:"
														+ updateId,
												0);
							}
						}
						// The queued row is removed once every account has been handled and a post
						// returned a status; until then a failed post still finds it by updateId.
						if (updateId > 0 && posted) {
							TwitterTweetUpdate
									.deleteById(updateId);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						showErrorNotification(
								getString(R.string.unknown_error_occurred_tweet_was_not_updated),
								updateId);
					} catch (TwitterException e) {
						e.printStackTrace();
						showErrorNotification(e.getErrorMessage(),
								updateId);
					}
				}
			}
			// Runs for every non-null intent, including ones without accounts, and removes the
			// foreground notification.
			stopForeground(true);
		}
	}
}
