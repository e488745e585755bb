/*
 * Polls Twitter for one account when started with a userId extra, storing new home timeline
 * tweets, mentions and direct messages and raising notifications for them. onHandleIntent loads
 * the account, checks the network and the sleep window, then runs three sections in order. Each
 * section keeps its own rate-limit reset time, page marker and initialized flag under a
 * per-section prefix in accountTempPrefs. New items pass through handleStatus or
 * handleDirectMessage, which set menu flags, broadcast streamingIntent and then call notifyTweet,
 * notifyDirectMessage or notifyInbox. Those share notifyNumber and the inbox lines in
 * userTempPrefs, so separate notifications turn into one inbox summary once the stored lines reach
 * a positive notification_inbox_size.
 */
package com.drabera.silfalite.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.bx;
import android.support.v4.app.ca;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.a.az;

import com.activeandroid.ActiveAndroid;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.activity.NotifyActivity;
import com.drabera.silfalite.fragment.DirectMessageFragment;
import com.drabera.silfalite.fragment.HomeTimelineFragment;
import com.drabera.silfalite.fragment.MentionsFragment;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterHomeTimeline;
import com.drabera.silfalite.model.TwitterMention;
import com.drabera.silfalite.model.TwitterMessage;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.object.SerializationHelper;
import com.drabera.silfalite.object.TwitterStore;
import com.drabera.silfalite.util.AppUtils;
import com.drabera.silfalite.util.DebugFlags;
import com.drabera.silfalite.util.DebugLog;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.util.TwitterSession;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import twitter4j.DirectMessage;
import twitter4j.JSONException;
import twitter4j.JSONObject;
import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Runs on the IntentService worker thread, one intent at a time, which is why the blocking Picasso
 * get() calls and network requests run inline and why the fields below are reassigned per intent
 * rather than per call.
 */
public class TwitterStreamReserveService extends IntentService {
	/**
	 * Passed with each notification only when the account enables notification_vibrate; shared by
	 * every notify method.
	 */
	private final long[] vibratePattern = new long[] {0, 300, 100, 300};
	/**
	 * Reused for every broadcast: onHandleIntent sets its accountId extra for the run, and each
	 * handler overwrites the type extra (0 home, 1 mention, 2 message) before sending it.
	 */
	private final Intent streamingIntent = new Intent("silfa:receiver:TwitterUserStreamService:streaming");
	
	/**
	 * Limits the ringtone to at most one play per onHandleIntent run; it is cleared at the start
	 * of the sync and again at the end.
	 */
	private boolean soundPlayed = false;
	
	/**
	 * Per-account settings, created in onHandleIntent before any handler runs; every notify method
	 * reads its flash, vibrate and inbox options from here.
	 */
	private SettingsPrefs accountSettings;
	/**
	 * Holds notification state under the prefix notification:<userId>: notifyNumber, inboxContent,
	 * inboxCount, inboxStyle and menuIndicator. It is only set when streamKeepAlive is on, which
	 * is also the only path that reaches the handlers.
	 */
	private PrefsEditor userTempPrefs;
	/**
	 * Sync state for the account; its prefix is switched to each fragment's simple class name, so
	 * missMaxId, resetTimeInSeconds and initialized are kept apart for each section.
	 */
	private PrefsEditor accountTempPrefs;

	/** A constructor is required, and must call the super IntentService(String)
	  * constructor with a name for the worker thread.
	  */
	public TwitterStreamReserveService() {
	    super("TwitterStreamReserveService");
	}
	
	/**
	 * Returns the stored inbox lines, or a new empty list when none are saved; changes to the
	 * returned list only persist when written back, as addToInbox and notifyInbox do.
	 */
	private ArrayList<String> getInboxContent(){
		return (ArrayList<String>) userTempPrefs.getObject("inboxContent", new ArrayList<String>());
	}
	
	/**
	 * Sets the flag for one menu entry (the handlers use 0 home, 1 mentions, 2 messages) in the
	 * serialized map and commits at once, keeping the flags of other entries.
	 */
	private void setMenuIndicator(int menuId, boolean reverse){
		HashMap<Integer, Boolean> menuIndicatorMap = (HashMap<Integer, Boolean>) userTempPrefs.getObject("menuIndicator", new HashMap<Integer, Boolean>());
		menuIndicatorMap.put(menuId, reverse);
		userTempPrefs.putString("menuIndicator", SerializationHelper.serialize(menuIndicatorMap)).commit();
	}
	
	/**
	 * Posts one notification for a tweet. The current notifyNumber serves both as the notification
	 * id under the account's tag and as the request code of its four PendingIntents; afterwards a
	 * summary line goes into the inbox and notifyNumber advances. Example: with notifyNumber 3 the
	 * notification gets id 3 and the stored value becomes 4, so a later notifyInbox cancels ids 1
	 * through 4.
	 */
	private void notifyTweet(final long accountId, final long statusId, final long replyStatusId, final long retweetedUserId, final String content, final String nick, final String screenName, final String retweetedNickName, final String profileImageURL){
		// Starts at 1 when absent; notifyInbox removes the key, so numbering restarts at 1 after
		// each inbox summary.
		final int notifyNumber = userTempPrefs.getInt("notifyNumber", 1);
		az nb = new az(this);
		
		// Holds the status id and, for a reply, the id of the status it answers; sent to
		// HomeActivity as statusIDs.
		ArrayList<String> squashIds = new ArrayList<String>();
		squashIds.add(statusId + "");
		if(replyStatusId > 0){
			squashIds.add(replyStatusId + "");
		}
		
		Intent openIntent = new Intent(this, HomeActivity.class);
		openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The open and reply intents both target HomeActivity with the same request code, so the
		// distinct action string, which embeds request, account, status and time, is what keeps
		// FLAG_CANCEL_CURRENT from cancelling one with the other.
		openIntent.setAction("notification:action:9:" + accountId + ":" + statusId + ":" + System.currentTimeMillis());
		openIntent.putExtra("request", 9);
		openIntent.putExtra("notifyNumber", notifyNumber);
		openIntent.putExtra("accountId", accountId);
		openIntent.putExtra("statusId", statusId);
		openIntent.putExtra("retweetedUserId", retweetedUserId);
		openIntent.putExtra("replyStatusId", replyStatusId);
		openIntent.putExtra("screenName", screenName);
		openIntent.putExtra("retweetedName", retweetedNickName);
		openIntent.putStringArrayListExtra("statusIDs", squashIds);
		nb.a(PendingIntent.getActivity(this, notifyNumber, openIntent, PendingIntent.FLAG_CANCEL_CURRENT));
		
		Intent restIntent = new Intent(this, HomeActivity.class);
		restIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		restIntent.setAction("notification:action:8:" + accountId + ":" + statusId + ":" + System.currentTimeMillis());
		restIntent.putExtra("request", 8);
		restIntent.putExtra("notifyNumber", notifyNumber);
		restIntent.putExtra("accountId", accountId);
		restIntent.putExtra("statusId", statusId);
		restIntent.putExtra("screenName", screenName);
		nb.a(R.drawable.ic_notify_action_reply, getString(R.string.notification_action_reply_tweet), PendingIntent.getActivity(this, notifyNumber, restIntent, PendingIntent.FLAG_CANCEL_CURRENT));
		
		// Despite the variable name, this intent carries request 10 to NotifyActivity and is
		// labelled with the retweet action text.
		Intent replyTweetIntent = new Intent(this, NotifyActivity.class);
		replyTweetIntent.setAction("notification:action:10:" + accountId + ":" + statusId + ":" + System.currentTimeMillis());
		replyTweetIntent.putExtra("request", 10);
		replyTweetIntent.putExtra("notifyNumber", notifyNumber);
		replyTweetIntent.putExtra("accountId", accountId);
		replyTweetIntent.putExtra("statusId", statusId);
		nb.a(R.drawable.ic_notify_action_retweet, getString(R.string.notification_action_restweet), PendingIntent.getActivity(this, notifyNumber, replyTweetIntent, PendingIntent.FLAG_CANCEL_CURRENT));
		
		// Handled by TwitterActionService with request 4; the 11 in its action string only keeps
		// it distinct.
		Intent favIntent = new Intent(this, TwitterActionService.class);
		favIntent.setAction("notification:action:11:" + accountId + ":" + statusId + ":" + System.currentTimeMillis());
		favIntent.putExtra("request", 4);
		favIntent.putExtra("notifyNumber", notifyNumber);
		favIntent.putExtra("accountId", accountId);
		favIntent.putExtra("statusId", statusId);
		nb.a(R.drawable.ic_action_important_holo_dark, getString(R.string.action_favorite), PendingIntent.getService(this, notifyNumber, favIntent, PendingIntent.FLAG_CANCEL_CURRENT));

		try {
			// Picasso get() blocks and may throw IOException; on failure the tag is cancelled and
			// the notification is posted without the image.
			Bitmap profileImageXxxLarge = Picasso.with(this).load(profileImageURL).tag(profileImageURL).get();
			// On Honeycomb and later the bitmap is first scaled to the platform's notification
			// large-icon dimensions.
			if(AppUtils.isHoneycomb()){
				Bitmap largeIcon = Bitmap.createScaledBitmap(profileImageXxxLarge, getResources().getDimensionPixelOffset(android.R.dimen.notification_large_icon_height), getResources().getDimensionPixelOffset(android.R.dimen.notification_large_icon_width), false);
				nb.a(largeIcon);
			}else{
				nb.a(profileImageXxxLarge);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Picasso.with(this).cancelTag(profileImageURL);
		}
		
		// Only retweets pass a retweeter name, which is shown after the
		// notification_retweet_nickname text.
		if(retweetedNickName != null){
			nb.c(getString(R.string.notification_retweet_nickname) + " " + retweetedNickName);
		}
		
		if(AppUtils.isLollipop()){
			nb.a(R.drawable.icon_notify_new_message_light);
			nb.c(getResources().getColor(R.color.holo_blue_bright));
		}else{
			nb.a(R.drawable.icon_notify_new_message_dark);
		}
		
		nb.a(nick);
		nb.a(new bx().a(content));
		nb.b(content);
		nb.d(nick);
		nb.c(true);
		nb.a(System.currentTimeMillis());

		// The colour falls back to Color.GREEN when none is stored.
		if(accountSettings.getBoolean("notification_flash_light", false)){
			nb.a(accountSettings.getInt("notification_flash_light_color", Color.GREEN), 1000, 1000);
		}

		if(accountSettings.getBoolean("notification_vibrate", false)){
			nb.a(vibratePattern);
		}

		// The tag includes the account id so each account has its own id space; notifyInbox
		// cancels under this same tag.
		NotificationManagerCompat.from(this).notify("silfa:intent:twitter:stream:notification:" + accountId, notifyNumber, nb.a());
		
		// Stored line format is 【retweeter @author】text for retweets and 【nick】text otherwise,
		// with each name passed through StringUtils.truncate with 10.
		addToInbox(retweetedNickName != null ? "【" + StringUtils.truncate(retweetedNickName, 10) + " @" + StringUtils.truncate(screenName, 10) + "】" + content : "【" + StringUtils.truncate(nick, 10) + "】" + content);
		userTempPrefs.putInt("notifyNumber", notifyNumber + 1);
	}

	/**
	 * Posts the notification for an incoming direct message. Unlike notifyTweet it always uses id
	 * 0 under the account tag, so each new message notification replaces the previous one, while
	 * notifyNumber still advances and a line is still added to the inbox.
	 */
	private void notifyDirectMessage(final long accountId, final long peerId, final String content, final String nick, final String profileImageURL) {
		final int notifyNumber = userTempPrefs.getInt("notifyNumber", 1);
		
		az nb = new az(this);
		Intent restIntent = new Intent(this, HomeActivity.class);
		restIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		restIntent.setAction("notification:action:12:" + accountId + ":" + peerId + ":" + System.currentTimeMillis());
		restIntent.putExtra("request", 12);
		restIntent.putExtra("notifyNumber", notifyNumber);
		restIntent.putExtra("accountId", accountId);
		restIntent.putExtra("userId", peerId);
		// FLAG_ONE_SHOT lets this tap intent fire only once; request 12 passes the sender id as
		// userId.
		nb.a(PendingIntent.getActivity(this, notifyNumber, restIntent, PendingIntent.FLAG_ONE_SHOT));
		
		try {
			Bitmap profileImageXxxLarge = Picasso.with(this).load(profileImageURL).tag(profileImageURL).get();
			if(AppUtils.isHoneycomb()){
				Bitmap largeIcon = Bitmap.createScaledBitmap(profileImageXxxLarge, getResources().getDimensionPixelOffset(android.R.dimen.notification_large_icon_height), getResources().getDimensionPixelOffset(android.R.dimen.notification_large_icon_width), false);
				nb.a(largeIcon);
			}else{
				nb.a(profileImageXxxLarge);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Picasso.with(this).cancelTag(profileImageURL);
		}
		if(AppUtils.isLollipop()){
			nb.a(R.drawable.icon_notify_new_message_light);
			nb.c(getResources().getColor(R.color.holo_blue_bright));
		}else{
			nb.a(R.drawable.icon_notify_new_message_dark);
		}
		nb.a(nick);
		nb.a(new bx().a(content));
		nb.b(content);
		nb.d(nick);
		nb.c(true);
		nb.a(System.currentTimeMillis());
		nb.b(2);

		if(accountSettings.getBoolean("notification_flash_light", false)){
			nb.a(accountSettings.getInt("notification_flash_light_color", Color.GREEN), 1000, 1000);
		}

		if(accountSettings.getBoolean("notification_vibrate", false)){
			nb.a(vibratePattern);
		}

		NotificationManagerCompat.from(this).notify("silfa:intent:twitter:stream:notification:" + accountId, 0, nb.a());
		addToInbox("【" + StringUtils.truncate(nick, 10) + "】" + content);
		userTempPrefs.putInt("notifyNumber", notifyNumber + 1);
	}

	/**
	 * Replaces the separate notifications with one summary under a separate inbox tag. It cancels
	 * ids 1 through notifyNumber under the stream tag, raises inboxCount by one, lists up to five
	 * earlier lines plus the new content, then saves the lines, the count and the inboxStyle flag
	 * and removes notifyNumber before posting.
	 */
	private void notifyInbox(final long accountId, final String screenName, final String content) {
		Intent notifyIntent = new Intent(this, HomeActivity.class);
		notifyIntent.setAction("notification:notification:13:" + accountId + ":" + System.currentTimeMillis());
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notifyIntent.putExtra("request", 13);
		notifyIntent.putExtra("notifyNumber", 0);
		notifyIntent.putExtra("accountId", accountId);

		final ArrayList<String> lines = getInboxContent();
		// The summary count grows by exactly one per call.
		final int delta = 1;
		// Falls back to the number of stored lines while no count has been saved yet.
		int actualCount = userTempPrefs.getInt("inboxCount", lines.size());
		az nb = new az(this);
		
		final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
		// A default of 0 means nothing is cancelled when no separate notification has been
		// counted.
		final int notifyCount = userTempPrefs.getInt("notifyNumber", 0);
		
		// clear status notification before send inbox style notification
		for(int i = 1; i <= notifyCount; i++){
			notificationManager.cancel("silfa:intent:twitter:stream:notification:" + accountId, i);
		}
		
		if(AppUtils.isLollipop()){
			nb.a(R.drawable.icon_notify_new_message_light);
			nb.c(getResources().getColor(R.color.holo_blue_bright));
		}else{
			nb.a(R.drawable.icon_notify_new_message_dark);
		}
		actualCount+=delta;
		final String inboxTitle = getString(R.string.notification_inbox_title);
		nb.a(inboxTitle);
		// Example: a stored count of 7 becomes 8, and the text reads 8 followed by the resource
		// string.
		final String inboxContent = actualCount + " " + getString(2131165435);
		nb.b(inboxContent);
		// Uses request code 0 with FLAG_CANCEL_CURRENT; the action string still embeds the time,
		// as in the other intents.
		nb.a(PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT));
		
		ca inbox = new ca();
		inbox.a(getString(2131165435) + " " + "@" + screenName);
		inbox.b(inboxContent);
		
		// With a count above five, a reversed copy is read at indices 4 down to 0, adding the five
		// newest stored lines oldest first. Example: lines a to g reverse to g to a, and indices 4
		// to 0 give c, d, e, f, g.
		if(actualCount > 5){
			ArrayList<String> lastFive = new ArrayList<String>(lines);
			Collections.reverse(lastFive);
			for(int i=4;i>=0;i--){
				inbox.c(lastFive.get(i));
			}
		}else{
			// Otherwise every stored line is added in stored order.
			for(String line : lines){
				inbox.c(line);
			}
		}
		// The new content is always added last, after the earlier lines.
		inbox.c(content);

		inbox.a(nb);

		if(accountSettings.getBoolean("notification_flash_light", false)){
			nb.a(accountSettings.getInt("notification_flash_light_color", Color.GREEN), 1000, 1000);
		}

		if(accountSettings.getBoolean("notification_vibrate", false)){
			nb.a(vibratePattern);
		}

		// The new line joins the stored list only after it has been shown, so it appears once here
		// and becomes an earlier line on the next call.
		lines.add(content);

		userTempPrefs.putBoolean("inboxStyle", true);
		userTempPrefs.putString("inboxContent", SerializationHelper.serialize(lines));
		userTempPrefs.putInt("inboxCount", actualCount);
		// Removing notifyNumber makes the next separate notification start again at id 1, matching
		// the range cancelled above.
		userTempPrefs.remove("notifyNumber");
		userTempPrefs.commit();
		// Posted after the commit; the inbox tag differs from the stream tag, so the cancel loop
		// above never removes this summary.
		notificationManager.notify("silfa:intent:twitter:stream:inbox:" + accountId, 0, nb.a());
	}

	/**
	 * Appends one line and commits at once; the size of this list is what the handlers compare
	 * with notification_inbox_size.
	 */
	private void addToInbox(String content) {
		final ArrayList<String> lines = getInboxContent();
		lines.add(content);
		userTempPrefs.putString("inboxContent", SerializationHelper.serialize(lines)).commit();
	}

	/**
	 * Processes a message only when its sender is not the account itself, so sent messages from
	 * the outbox loop stop here. It stores the message, flags menu 2 and broadcasts type 2, then
	 * notifies only when notification_open and notification_message are both set.
	 */
	private void handleDirectMessage(DirectMessage directMessage, long accountId, String userScreenName){
		long peerId = directMessage.getSender().getId();
		String nick = directMessage.getSender().getName();
		String content = directMessage.getText();
		String profileImageURL = directMessage.getSender().getBiggerProfileImageURL();
		
		if(peerId != accountId){
			// Saved with 0 here, before onHandleIntent saves the same message again in its loop.
			TwitterStore.saveDirectMessages(directMessage, accountId, 0);
			TwitterStore.saveMessage(directMessage, accountId, 0);
			this.setMenuIndicator(2, true);
			
			streamingIntent.putExtra("type", 2);
			sendBroadcast(streamingIntent);
			if(!accountSettings.getBoolean("notification_open", false))return;//notification closed
			if(!accountSettings.getBoolean("notification_message", false))return;//direct message notification closed

			// check notification inbox is enabled
			final int maxInbox = accountSettings.getInt("notification_inbox_size", 0);
			// Example: with notification_inbox_size 3 and three stored lines, the next message
			// goes to notifyInbox; a size of 0 never switches to the summary.
			if(maxInbox > 0 && getInboxContent().size() >= maxInbox){
				notifyInbox(accountId, userScreenName, "【" + StringUtils.truncate(nick, 10) + "】" + content);
			}else{
				notifyDirectMessage(accountId, peerId, content, nick, profileImageURL);
			}
		}
	}
	
	/**
	 * Handles a new status of type 0 (home) or 1 (mention). Statuses by the account are ignored
	 * and retweets are unwrapped to the original. The menu flag and the broadcast happen whatever
	 * the settings are, and a notification follows only when notification_open and the matching
	 * type setting allow it.
	 */
	private void handleStatus(Status status, long accountId, String userScreenName, int type) {
		// do not handle tweets from you
		if(status.getUser().getId() != accountId){
			long statusId = status.getId();
			long replyStatusId = status.getInReplyToStatusId();
			long retweetedUserId = -1;

			String nick = status.getUser().getName();
			String screenName = status.getUser().getScreenName();
			String retweetedNickName = null;
			String content = status.getText();
			String profileImageURL = status.getUser().getProfileImageURL();
			// For a retweet, the outer user becomes the retweeter, while the ids, author, text and
			// image come from the original status, so notifyTweet shows the original author and
			// names the retweeter.
			if(status.getRetweetedStatus() != null){
				retweetedUserId = status.getUser().getId();
				retweetedNickName = status.getUser().getName();
				statusId = status.getRetweetedStatus().getId();
				replyStatusId = status.getRetweetedStatus().getInReplyToStatusId();

				nick = status.getRetweetedStatus().getUser().getName();
				screenName = status.getRetweetedStatus().getUser().getScreenName();
				content = status.getRetweetedStatus().getText();
				profileImageURL = status.getRetweetedStatus().getUser().getProfileImageURL();
			}
			
			if(type == 0){
				setMenuIndicator(0, true);
			}else if(type == 1){
				setMenuIndicator(1, true);
			}

			streamingIntent.putExtra("type", type);
			sendBroadcast(streamingIntent);
			if(!accountSettings.getBoolean("notification_open", false))return;//notification closed

			// A home tweet whose text contains @screenName follows notification_mention instead of
			// notification_tweet. Example: with tweets off and mentions on, a home tweet
			// mentioning the user still notifies.
			boolean willNotify = false;
			if(type == 0){
				willNotify = accountSettings.getBoolean("notification_tweet", false);
				if(content.indexOf("@" + userScreenName) != -1){
					willNotify = accountSettings.getBoolean("notification_mention", false);
				}
			}else if(type == 1){
				willNotify = accountSettings.getBoolean("notification_mention", false);
			}

			if(willNotify){
				// The ringtone plays only when a sound URI is stored, and at most once per run
				// even if several statuses notify.
				if(!soundPlayed){
					soundPlayed = true;
					if(accountSettings.getString("notification_sound_url", null) != null){
						Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse(accountSettings.getString("notification_sound_url", null)));
						r.play();
					}
				}
				final int maxInbox = accountSettings.getInt("notification_inbox_size", 0);
				if(maxInbox > 0 && getInboxContent().size() >= maxInbox){
					notifyInbox(accountId, userScreenName, retweetedNickName != null ? "【" + StringUtils.truncate(retweetedNickName, 10) + " @" + StringUtils.truncate(screenName, 10) + "】" + content : "【" + StringUtils.truncate(nick, 10) + "】" + content);
				}else{
					notifyTweet(accountId, statusId, replyStatusId, retweetedUserId, content, nick, screenName, retweetedNickName, profileImageURL);
				}
			}
		}
	}
	
	/**
	 * Runs one sync per intent that carries a userId extra. It needs a matching TwitterAccount
	 * with streamKeepAlive 1. Loss of network or the sleep window ends the run with an
	 * IllegalStateException, which is caught at the bottom and logged. The three sections then run
	 * in order, and each is skipped until its stored resetTimeInSeconds is earlier than now.
	 */
	@Override
    protected void onHandleIntent(Intent intent) {
		if(intent != null){
			if(!intent.hasExtra("userId")){
				return;
			}

			SettingsPrefs mSettings = new SettingsPrefs(this);
			TwitterAccount account = TwitterAccount.findByUserId(intent.getLongExtra("userId", -1));
			if(account != null){
				// Settings scoped to the account id; the global mSettings above supplies the sleep
				// window and the consumer credentials.
				accountSettings = new SettingsPrefs(this, account.userId);

				try {
					if(!AppUtils.isNetworkAvailable(this)){
						throw new IllegalStateException("Network Error, Please check your network!");
					}
					
					boolean streamKeepAlive = account.streamKeepAlive == 1;
					// Kept in seconds so it can be compared with the resetTimeInSeconds values
					// saved from rate-limit errors.
					long timeNowInSeconds = System.currentTimeMillis() / 1000;
					if(streamKeepAlive){
						TwitterUser user = TwitterUser.findByAccountAndUser(account.userId, account.userId);
						accountTempPrefs = new PrefsEditor(this, "temp:" + account.userId);
						userTempPrefs = new PrefsEditor(this, "temp:" + user.userId);
						userTempPrefs.setPrefix("notification:" + user.userId);
						streamingIntent.putExtra("accountId", user.userId);
						
						// The sleep window applies only when both timestamps are positive; it
						// compares them with the current time in milliseconds, with the start
						// inclusive and the end exclusive.
						if(mSettings.isSleepOpen()){
							long sleepFromStamp = mSettings.getSleepFromTimestamp();
							long sleepToStamp = mSettings.getSleepToTimestamp();
							if(sleepFromStamp > 0 && sleepToStamp > 0){
								long currentTimeStamp = System.currentTimeMillis();
								if(sleepFromStamp <= currentTimeStamp && sleepToStamp > currentTimeStamp){
									throw new IllegalStateException("User [" + account.userId + "] go to sleep.");
								}
							}
						}
						
						// Reset so that this run may play one sound.
						soundPlayed = false;
						TwitterSession tSession = new TwitterSession(mSettings.getConsumerKey(), mSettings.getConsumerSecret(), mSettings.getSessionOptions());
						tSession.setAccessToken(new AccessToken(account.token, account.secret));
						Twitter twitter = tSession.getTwitter();

						// handle tweets
						accountTempPrefs.setPrefix(HomeTimelineFragment.class.getSimpleName());
						// Zero when no rate limit has been recorded, so the section runs; after a
						// rate-limit error it waits until the saved reset time has passed.
						long resetTimeInSeconds = accountTempPrefs.getLong("resetTimeInSeconds", 0);
						if(resetTimeInSeconds < timeNowInSeconds){
							try {
								long missMaxId = accountTempPrefs.getLong("missMaxId", -1);
								long sinceId = TwitterHomeTimeline.getNewestStatusId(account.userId);
								
								Paging paging;
								int received = 0;
								// A saved missMaxId means the previous page was full, so this
								// fetch continues downward from it; otherwise it asks for statuses
								// newer than the newest one stored, or for the latest 200 when
								// none are stored.
								if(missMaxId > 0){
									paging = new Paging(1, 200).maxId(missMaxId);
								}else{
									paging = sinceId > 0 ? new Paging(1, 200).sinceId(sinceId) : new Paging(1, 200);
								}
								List<Status> statuses = twitter.getHomeTimeline(paging);
								try{
									// The page is saved inside one transaction, which is always
									// ended in finally and marked successful only after every
									// status has been processed.
									ActiveAndroid.beginTransaction();
									for(Status status : statuses){
										// Only statuses not yet stored are counted; missMaxId ends
										// as the id of the last new one in the returned order.
										if(TwitterHomeTimeline.isStatusAbsent(account.userId, status.getUser().getId(), status.getId())){
											++received;
											missMaxId = status.getId();
											
											// No notification is made while debugging, while the
											// streaming service is running, or before this
											// section's first successful sync, so the first load
											// only fills the database.
											if(!DebugFlags.enabled && !TwitterUserStreamService.running){
												if(accountTempPrefs.getBoolean("initialized", false)){
													handleStatus(status, account.userId, user.screenName, 0);
												}
											}
											
											TwitterStore.saveHomeTimeline(status, account.userId);
										}
									}
									ActiveAndroid.setTransactionSuccessful();
								}finally{
									ActiveAndroid.endTransaction();
								}
								
								if(missMaxId > 0){
									// 199 or more new statuses in a page of 200 keep the last id
									// so the next run continues below it; a smaller count drops
									// the marker. Example: 200 new statuses save missMaxId, 50
									// remove it.
									if(received >= 199){
										accountTempPrefs.putLong("missMaxId", missMaxId).commit();
									}else{
										accountTempPrefs.remove("missMaxId");
									}
								}
								// Set after the first completed fetch, which enables notifications
								// from the next run on.
								accountTempPrefs.putBoolean("initialized", true).commit();
							} catch (TwitterException e) {
								e.printStackTrace();
								// On a rate limit, the reset time from the limit status is stored
								// under this section's prefix, so only this section pauses.
								if(e.getRateLimitStatus() != null){
									try {
										JSONObject rateStatus = new JSONObject(e.getRateLimitStatus());
										DebugLog.logJson(rateStatus);
										accountTempPrefs.putLong("resetTimeInSeconds", rateStatus.getLong("resetTimeInSeconds")).commit();
									} catch (JSONException e2) {
										e2.printStackTrace();
									}
								}
							}
						}
						
						// handle mentions
						accountTempPrefs.setPrefix(MentionsFragment.class.getSimpleName());
						resetTimeInSeconds = accountTempPrefs.getLong("resetTimeInSeconds", 0);
						// Same flow as the home section, with mention storage and handleStatus
						// type 1.
						if(resetTimeInSeconds < timeNowInSeconds){
							try {
								long missMaxId = accountTempPrefs.getLong("missMaxId", -1);
								long sinceId = TwitterMention.getNewestStatusId(account.userId);
								
								Paging paging;
								int received = 0;
								if(missMaxId > 0){
									paging = new Paging(1, 200).maxId(missMaxId);
								}else{
									paging = sinceId > 0 ? new Paging(1, 200).sinceId(sinceId) : new Paging(1, 200);
								}
								List<Status> statuses = twitter.getMentionsTimeline(paging);
								try{
									ActiveAndroid.beginTransaction();
									for(Status status : statuses){
										if(TwitterMention.isStatusAbsent(account.userId, status.getUser().getId(), status.getId())){
											++received;
											missMaxId = status.getId();

											if(!DebugFlags.enabled && !TwitterUserStreamService.running){
												if(accountTempPrefs.getBoolean("initialized", false)){
													handleStatus(status, account.userId, user.screenName, 1);
												}
											}
											TwitterStore.saveMention(status, account.userId);
										}
									}
									ActiveAndroid.setTransactionSuccessful();
								}finally{
									ActiveAndroid.endTransaction();
								}
								
								if(missMaxId > 0){
									if(received >= 199){
										accountTempPrefs.putLong("missMaxId", missMaxId).commit();
									}else{
										accountTempPrefs.remove("missMaxId");
									}
								}
								accountTempPrefs.putBoolean("initialized", true).commit();
							} catch (TwitterException e) {
								e.printStackTrace();
								if(e.getRateLimitStatus() != null){
									try {
										JSONObject rateStatus = new JSONObject(e.getRateLimitStatus());
										DebugLog.logJson(rateStatus);
										accountTempPrefs.putLong("resetTimeInSeconds", rateStatus.getLong("resetTimeInSeconds")).commit();
									} catch (JSONException e2) {
										e2.printStackTrace();
									}
								}
							}
						}
						
						// handle direct messages
						accountTempPrefs.setPrefix(DirectMessageFragment.class.getSimpleName());
						resetTimeInSeconds = accountTempPrefs.getLong("resetTimeInSeconds", 0);
						if(resetTimeInSeconds < timeNowInSeconds){
							try {
								// Received messages are fetched since the newest peer message id,
								// and sent ones with the paging built from the newest user message
								// id. Every message in both pages is saved, including ones already
								// stored, but only absent ones can notify.
								long sinceId = TwitterMessage.getNewestUserMessageId(account.userId);
								long sinceSendId = TwitterMessage.getNewestPeerMessageId(account.userId);

								// receive direct messages
								Paging paging = new Paging(1, 200);
								if(sinceId > 0){
									paging.sinceId(sinceId);
								}
								List<DirectMessage> directMessagesInbox;
								if(sinceSendId > 0){
									directMessagesInbox = twitter.getDirectMessages(new Paging(1, 200).sinceId(sinceSendId));
								}else{
									directMessagesInbox = twitter.getDirectMessages(new Paging(1, 200));
								}
								
								try{
									ActiveAndroid.beginTransaction();
									for(DirectMessage directMessage : directMessagesInbox){
										if(TwitterMessage.isMessageAbsent(account.userId, directMessage.getId())){
											if(!DebugFlags.enabled && !TwitterUserStreamService.running){
												if(accountTempPrefs.getBoolean("initialized", false)){
													// For messages the sound is handled here, before
													// handleDirectMessage is called.
													if(!soundPlayed){
														soundPlayed = true;
														if(accountSettings.getString("notification_sound_url", null) != null){
															Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse(accountSettings.getString("notification_sound_url", null)));
															r.play();
														}
													}
													handleDirectMessage(directMessage, account.userId, user.screenName);
												}
											}
										}

										// Saved with 0 for the received list; the sent loop uses
										// 1.
										TwitterStore.saveDirectMessages(directMessage, account.userId, 0);
										TwitterStore.saveMessage(directMessage, account.userId, 0);
									}
									ActiveAndroid.setTransactionSuccessful();
								}finally{
									ActiveAndroid.endTransaction();
								}

								// sent direct messages
								List<DirectMessage> directMessagesOutbox = twitter.getSentDirectMessages(paging);
								try{
									ActiveAndroid.beginTransaction();
									for(DirectMessage directMessage : directMessagesOutbox){
										if(TwitterMessage.isMessageAbsent(account.userId, directMessage.getId())){
											if(!DebugFlags.enabled && !TwitterUserStreamService.running){
												if(accountTempPrefs.getBoolean("initialized", false)){
													// Messages sent by the account neither play a sound
													// nor pass the sender check in handleDirectMessage.
													if(!soundPlayed && directMessage.getSender().getId() != account.userId){
														soundPlayed = true;
														if(accountSettings.getString("notification_sound_url", null) != null){
															Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse(accountSettings.getString("notification_sound_url", null)));
															r.play();
														}
													}

													handleDirectMessage(directMessage, account.userId, user.screenName);
												}
											}
										}
										
										TwitterStore.saveDirectMessages(directMessage, account.userId, 1);
										TwitterStore.saveMessage(directMessage, account.userId, 1);
									}
									ActiveAndroid.setTransactionSuccessful();
								}finally{
									ActiveAndroid.endTransaction();
								}
								// Unlike the timeline sections there is no missMaxId here, so each
								// list is fetched once per run.
								accountTempPrefs.putBoolean("initialized", true).commit();
							} catch (TwitterException e) {
								e.printStackTrace();
								if(e.getRateLimitStatus() != null){
									try {
										JSONObject rateStatus = new JSONObject(e.getRateLimitStatus());
										DebugLog.logJson(rateStatus);
										accountTempPrefs.putLong("resetTimeInSeconds", rateStatus.getLong("resetTimeInSeconds")).commit();
									} catch (JSONException e2) {
										e2.printStackTrace();
									}
								}
							}
						}
					}
					// Cleared again at the end so the next intent starts without a played sound.
					soundPlayed = false;
				} catch (IllegalStateException e) {
					// network error or sleep time
					DebugLog.logError("Error " + e.getMessage());
				}
			}
		}
    }
	
}
