/*
 * Exercises the user stream service and its fallbacks against the AppHarness server, with the
 * tests run in name order. streaming signs in and turns on streaming, keep-alive and notifications
 * for account 1001. It then drops and restores the network, so the service reconnects with those
 * settings. The tests post from other accounts and watch the database, menu badges, notifications
 * and their actions. Others cover polling by alarm with the stream off, restart after a dropped
 * stream, the sleep window, and boot with its watchdog alarm. TwitterUserStreamService.running is
 * a static flag the tests clear and wait on, so its order against sign-in and alarms matters.
 */
package com.drabera.silfalite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.activeandroid.Cache;
import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.widget.MenuBar;

import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import com.drabera.silfalite.activity.TwitterMessageActivity;
import com.drabera.silfalite.activity.NotifyActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserStreamTest {

    /**
     * All notifications posted through the application's NotificationManager, as its shadow
     * records them.
     */
    static java.util.List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The shown notification whose text is the given one (null: the inbox summary), or null. */
    static Notification shown(String text) {
        for (Notification n : notifications()) {
            // The summary is told apart by having text lines; single notifications are matched on
            // EXTRA_TEXT.
            if (text == null ? n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES) != null : text.equals(n.extras.getString(Notification.EXTRA_TEXT))) return n;
        }
        return null;
    }

    static long count(String sql) {
        // Runs a one-value SQL query on the app database and returns the value as a long.
        return android.database.DatabaseUtils.longForQuery(Cache.openDatabase(), sql, null);
    }

    /** The stream settings on for alice, as her stream and notification settings store them, then the network lost and back. */
    public static HomeActivity streaming(int inboxSize) throws Exception {
        // The flag is cleared first, so the wait below sees the service started by this sign-in.
        TwitterUserStreamService.running = false;
        HomeActivity home = AppHarness.signIn("alice");
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.await(() -> TwitterUserStreamService.running);
        TwitterAccount.setStreaming(1001, true);
        TwitterAccount.setStreamKeepAlive(1001, true);
        // inboxSize sets when separate notifications fold into an inbox summary. With 1, the
        // second item gives a summary of two lines, as aMessageThenAnInboxSummary checks.
        new SettingsPrefs(app, 1001).putBoolean("notification_open", true).putBoolean("notification_mention", true).putBoolean("notification_message", true)
                .putInt("notification_inbox_size", inboxSize).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Losing and regaining the network makes the service restart and read the settings just
        // written. The last wait also needs a stream open on the server for 1001.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.await(() -> !TwitterUserStreamService.running);
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.await(() -> TwitterUserStreamService.running && AppHarness.server().streams(1001, false) > 0);
        return home;
    }

    @Test
    public void aMentionOnTheUserStreamIsStoredCountedAndNotified() throws Exception {
        HomeActivity home = streaming(0);
        // Counted before posting, so the wait looks for exactly one new mention row.
        long before = count("SELECT COUNT(*) FROM twittermention");
        AppHarness.api(1004, "POST", "statuses/update.json?status=%40alice%20see%20you%20at%20the%20station");
        AppHarness.await(() -> count("SELECT COUNT(*) FROM twittermention") == before + 1);
        MenuBar menu = home.findViewById(R.id.frame_menu);
        // Menu indicator 1 is the badge a mention sets while the app is open.
        AppHarness.await(() -> Boolean.TRUE.equals(menu.getIndicator().get(1)));
        // in the app, no notification; after the home key, one per mention
        assertEquals(0, notifications().size());
        // The home-key broadcast marks the app as left, after which mentions are notified; the
        // trivial await gives it one pass before the next post.
        home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppHarness.await(() -> true);
        AppHarness.api(1004, "POST", "statuses/update.json?status=%40alice%20train%20is%20late");
        AppHarness.await(() -> shown("@alice train is late") != null);
        Notification n = shown("@alice train is late");
        assertEquals("Dave Kim", n.extras.getString(Notification.EXTRA_TITLE));
        // The tweet id comes from the content intent's statusId extra, or -1 if it is absent.
        long id = shadowOf(n.contentIntent).getSavedIntent().getLongExtra("statusId", -1);

        // like: the stand-in's tweet is liked by alice
        n.actions[2].actionIntent.send();
        AppHarness.runServices();
        assertTrue(AppHarness.api(1001, "GET", "statuses/show/" + id + ".json").contains("\"favorited\":true"));
        // reply: the composer with the mention; the tweet: its detail in the home
        Intent reply = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        // onNewIntent is not public, so it is called by reflection. The reply action leads to a
        // composer with the author and the account's own name as mentions.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ClassParameter.from(Intent.class, reply));
        Intent composer = shadowOf(home).getNextStartedActivity();
        assertEquals("@dave @alice ", composer.getBundleExtra("params").getString("mentions"));
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ClassParameter.from(Intent.class, shadowOf(n.contentIntent).getSavedIntent()));
        // The content intent opens the tweet's detail inside home. The regex waits for the author
        // header and text, followed by a Retweet label.
        AppHarness.await(() -> AppHarness.texts(home.getWindow().getDecorView()).matches("(?s).*@dave\nDave Kim\n@alice train is late.*Retweet.*"));
        // retweet from the notification's dialog
        Robolectric.buildActivity(NotifyActivity.class, shadowOf(n.actions[1].actionIntent).getSavedIntent()).setup();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHarness.runServices();
        assertTrue(AppHarness.api(1001, "GET", "statuses/show/" + id + ".json").contains("\"retweeted\":true"));
    }

    @Test
    public void aMessageThenAnInboxSummary() throws Exception {
        HomeActivity home = streaming(1);
        home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppHarness.await(() -> true);
        AppHarness.api(1004, "POST", "direct_messages/new.json?user_id=1001&text=Platform%209");
        AppHarness.await(() -> shown("Platform 9") != null);
        // The message arrived by stream and is stored once.
        assertEquals(1, count("SELECT COUNT(*) FROM twittermessage WHERE text = 'Platform 9'"));
        Notification dm = shown("Platform 9");
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ClassParameter.from(Intent.class, shadowOf(dm.contentIntent).getSavedIntent()));
        // The message notification opens a chat activity for the sender, 1004.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(TwitterMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1004, chat.getLongExtra("userId", -1));
        // inbox style once the inbox holds the configured size
        AppHarness.api(1004, "POST", "statuses/update.json?status=%40alice%20one%20more");
        AppHarness.await(() -> shown(null) != null);
        // With inbox size 1, the second notification becomes one summary holding both lines.
        assertEquals(2, shown(null).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
    }

    @Test
    public void withTheStreamOffPollingByAlarmFetchesAndNotifies() throws Exception {
        TwitterUserStreamService.running = false;
        HomeActivity home = AppHarness.signIn("alice");
        AppHarness.await(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("@bob"));
        TwitterAccount.setStreamKeepAlive(1001, true);
        new SettingsPrefs(home, 1001).putBoolean("notification_open", true).putBoolean("notification_mention", true).putBoolean("notification_tweet", true).commit();
        home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // the stream service's pass ends; the system restarts the sticky service: polling every 10 minutes
        AppHarness.await(() -> TwitterUserStreamService.running);
        // A null intent is how the system restarts a sticky service. Streaming is not switched on
        // here, so this start sets the polling alarm.
        Robolectric.buildService(TwitterUserStreamService.class).create().get().onStartCommand(null, 0, 1);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm poll = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            // The polling alarm is found by its action, which ends in the account id.
            if (("silfa:intent:twitter:polling:1001").equals(shadowOf(a.operation).getSavedIntent().getAction())) poll = a;
        }
        // 600000 ms is ten minutes.
        assertEquals(600000, poll.getIntervalMs());
        AppHarness.api(1004, "POST", "statuses/update.json?status=%40alice%20polled%20mention");
        AppHarness.api(1002, "POST", "statuses/update.json?status=Polled%20tweet");
        // Firing the alarm starts the reserve service, whose intent is then taken from the
        // started-service queue.
        poll.operation.send();
        // the IntentService's work runs off the main thread, as on a device (the avatar is fetched there)
        Intent polling = shadowOf(home.getApplication()).getNextStartedService();
        TwitterStreamReserveService service = Robolectric.buildService(TwitterStreamReserveService.class, polling).create().get();
        // The worker is given at most 20 seconds; the notifications are then awaited on the main
        // thread.
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, polling)));
        worker.start();
        worker.join(20000);
        AppHarness.await(() -> shown("@alice polled mention") != null && shown("Polled tweet") != null);
        assertEquals("Reply", shown("@alice polled mention").actions[0].title.toString());
        // The join shows the polled mention was stored once, both as a mention row and as a status
        // row.
        assertEquals(1, count("SELECT COUNT(*) FROM twittermention m JOIN twitterstatus s ON s.statusId = m.statusId WHERE s.text = '@alice polled mention'"));
    }

    /**
     * Prefix of the alarm actions the stream receiver uses; each test appends the action name.
     */
    static final String ACTION = "intent.twitter.action.";

    @Test
    public void aDroppedStreamIsRestartedByTheRestartAlarm() throws Exception {
        streaming(0);
        AppHarness.server().dropStreams();
        // the stream's error backs the account off two minutes, with a restart alarm then
        AppHarness.await(() -> !AppHarness.alarms(ACTION + "STREAM_RESTART").isEmpty() && AppHarness.server().streams(1001, false) == 0);
        // The account's streamTimeout is the restart time, and the alarm triggers at it. More than
        // 110 s ahead fits a two-minute back-off, allowing for time already passed.
        long due = TwitterAccount.getAllAccounts().get(0).streamTimeout;
        assertEquals(due, AppHarness.alarms(ACTION + "STREAM_RESTART").get(0).getTriggerAtMs());
        assertTrue(due > System.currentTimeMillis() + 110000);
        // Moving the timeout to now lets the restart get past the back-off when the alarm fires.
        TwitterAccount.setStreamTimeout(1001, System.currentTimeMillis()); // the two minutes are over
        AppHarness.fireAlarms(ACTION + "STREAM_RESTART");
        AppHarness.await(() -> AppHarness.server().streams(1001, false) > 0);
        // a second drop sets a restart alarm again, and its firing brings the stream back
        AppHarness.server().dropStreams();
        AppHarness.await(() -> !AppHarness.alarms(ACTION + "STREAM_RESTART").isEmpty() && AppHarness.server().streams(1001, false) == 0);
        TwitterAccount.setStreamTimeout(1001, System.currentTimeMillis());
        AppHarness.fireAlarms(ACTION + "STREAM_RESTART");
        AppHarness.await(() -> AppHarness.server().streams(1001, false) > 0);
    }

    @Test
    public void theSleepWindowStopsTheStreamAndItsEndRestartsIt() throws Exception {
        HomeActivity home = streaming(0);
        long now = System.currentTimeMillis();
        // The window opened a second ago and ends in an hour, so now falls inside it.
        new SettingsPrefs(home).putBoolean("sleep_open", true).putLong("sleep_from_timestamp", now - 1000).putLong("sleep_to_timestamp", now + 3600000).commit();
        // the open stream is still found after a garbage collection
        System.gc();
        // Scheduling and then firing at once runs the sleep start as the receiver would.
        com.drabera.silfalite.receiver.TwitterStreamReceiver.scheduleAlarm(home, ACTION + "SLEEP_START", now - 1000);
        AppHarness.fireAlarms(ACTION + "SLEEP_START");
        AppHarness.await(() -> AppHarness.server().streams(1001, false) == 0);
        // the window is over
        new SettingsPrefs(home).putLong("sleep_to_timestamp", now).commit();
        com.drabera.silfalite.receiver.TwitterStreamReceiver.scheduleAlarm(home, ACTION + "SLEEP_END", now);
        AppHarness.fireAlarms(ACTION + "SLEEP_END");
        AppHarness.await(() -> AppHarness.server().streams(1001, false) > 0);
    }

    @Test
    public void bootStartsTheStreamsAndTheWatchdogReArms() throws Exception {
        TwitterUserStreamService.running = false;
        AppHarness.signIn("alice");
        AppHarness.await(() -> TwitterUserStreamService.running);
        TwitterAccount.setStreaming(1001, true);
        TwitterAccount.setStreamKeepAlive(1001, true);
        // Boot brings up the stream for the account with streaming on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHarness.await(() -> AppHarness.server().streams(1001, false) > 0);
        // the watchdog: due 2 s after the start, then every 10 s
        ShadowAlarmManager.ScheduledAlarm dog = AppHarness.alarms(ACTION + "WATCH_DOG").get(0);
        // The first watchdog is due at most 2000 ms from now.
        assertTrue(dog.getTriggerAtMs() <= System.currentTimeMillis() + 2000);
        AppHarness.fireAlarms(ACTION + "WATCH_DOG");
        AppHarness.await(() -> AppHarness.alarms(ACTION + "WATCH_DOG").size() == 1);
        // After firing, one watchdog alarm remains and is re-armed more than 8 s ahead, which fits
        // a 10 s period.
        assertTrue(AppHarness.alarms(ACTION + "WATCH_DOG").get(0).getTriggerAtMs() > System.currentTimeMillis() + 8000);
        // the service gone (as the system may end it) and the screen off: polling for the keep-alive account
        TwitterUserStreamService.running = false;
        // With the flag cleared and the screen off, the watchdog is expected to set the polling
        // alarm for the keep-alive account.
        shadowOf((android.os.PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        AppHarness.fireAlarms(ACTION + "WATCH_DOG");
        AppHarness.await(() -> AppHarness.alarms("silfa:intent:twitter:polling:1001").size() == 1);
    }
}
