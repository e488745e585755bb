/*
 * Walks the settings screen as a user would and checks each choice where it takes effect: the
 * proxy in a new TwitterSession, the theme and language of the restarted home, the layout of
 * timeline rows, store and feedback intents, sleep alarms, the page size of the next timeline
 * request, the account's stream fields, notification preferences and the cache clear.
 * openOwnProfile signs in and opens the profile tab, openSettings goes on to
 * TwitterSettingActivity, and the other helpers act on rows found by their text among
 * settingsList's current children, scrolling first until the wanted row is there. Several tests
 * expect settings to finish and a HomeActivity to start that itself finishes and starts another,
 * hence the nested AppHarness.next calls.
 */
package com.drabera.silfalite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterHomeTimeline;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.TwitterSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import twitter4j.HttpClientConfiguration;

import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The settings screen, reached from the own profile's settings shortcut (menu item 3). */
    static TwitterSettingActivity openSettings() throws Exception {
        HomeActivity home = openOwnProfile();
        // On the own-profile screen, messages_text is the shortcut that opens settings.
        home.findViewById(R.id.messages_text).performClick();
        return AppHarness.next(home, TwitterSettingActivity.class);
    }

    /** Signs in as alice and taps the menu bar's own-profile item (position 3). */
    static HomeActivity openOwnProfile() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        // The timeline has to show @bob before the menu bar is tapped, and the profile's
        // messages_text has to be shown afterwards.
        AppHarness.await(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("@bob"));
        AppHarness.tapMenuBar(home, 3);
        AppHarness.await(() -> home.findViewById(R.id.messages_text) != null && home.findViewById(R.id.messages_text).isShown());
        return home;
    }

    /** Clicks the settings row showing that text, as a user taps it. */
    static void tapRow(View root, String text) throws Exception {
        // row() only looks at the list's current children, so the row is scrolled into them first.
        scrollTo(root, text);
        row(root, text).performClick();
        AppHarness.await(() -> true);
    }

    /** Scrolls the settings list from its top until the row showing that text is on the screen. */
    static void scrollTo(View root, String text) throws Exception {
        View list = root.findViewById(R.id.settingsList);
        // Scrolling back 3000 pixels returns to the top, so the search always runs downward from
        // the start.
        list.scrollBy(0, -3000);
        // Steps 30 pixels at a time for at most 150 steps, which is 4500 pixels; if the row still
        // hasn't appeared, the wait below goes on looking for it.
        for (int i = 0; i < 150 && row(root, text) == null; i++) {
            AppHarness.await(() -> true);
            if (row(root, text) == null) list.scrollBy(0, 30);
        }
        AppHarness.await(() -> row(root, text) != null);
    }

    /** The enabled settings row showing that text (a section header is no row). */
    static View row(View root, String text) {
        ViewGroup list = root.findViewById(R.id.settingsList);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child's list_root_container is the row; only clickable ones or ones holding a seek
            // bar count, so a header with the same text is skipped.
            View r = list.getChildAt(i).findViewById(R.id.list_root_container);
            if (r != null && (r.isClickable() || r.findViewById(R.id.settings_seekbar) != null) && AppHarness.findText(r, text) != null) return r;
        }
        return null;
    }

    /** Drags the seek bar of the row titled so to the position, as a user lets it go there. */
    static void seek(View root, String title, int position) throws Exception {
        scrollTo(root, title);
        SeekBar bar = (SeekBar) row(root, title).findViewById(R.id.settings_seekbar);
        // The stop-tracking callback is called by hand after setProgress, as lifting a finger
        // would.
        bar.setProgress(position);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        AppHarness.await(() -> true);
    }

    /** Types into the dialog's field, key by key as on the keyboard, and confirms. */
    static void answer(String typed) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's text field is the first child of its custom view.
        EditText field = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        // The field is emptied first, so a value set before doesn't prefix the typed text.
        field.setText("");
        // Unlike setText, key events pass through the field's key listener, so a number field
        // drops the non-digits typed into it.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(typed.toCharArray())) field.dispatchKeyEvent(key);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> true);
    }

    @Test
    public void networkSettingsFromOwnProfileAreUsedByTheNextSession() throws Exception {
        TwitterSettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        tapRow(root, settings.getString(R.string.title_activity_network_settings));
        tapRow(root, settings.getString(R.string.action_connect_proxy));
        tapRow(root, settings.getString(R.string.action_proxy_host));
        answer("127.0.0.9");
        tapRow(root, settings.getString(R.string.action_proxy_port));
        answer("3128");
        // The screen must show the host immediately followed by the port row's title and value.
        assertTrue(AppHarness.texts(root).contains("127.0.0.9\n" + settings.getString(R.string.action_proxy_port) + "\n3128\n"));

        SettingsPrefs prefs = new SettingsPrefs(settings);
        // A session built from the saved preferences carries the proxy host and port into its http
        // client configuration.
        HttpClientConfiguration http = new TwitterSession(prefs.getConsumerKey(), prefs.getConsumerSecret(), prefs.getSessionOptions())
                .getTwitter().getConfiguration().getHttpClientConfiguration();
        assertEquals("127.0.0.9", http.getHttpProxyHost());
        assertEquals(3128, http.getHttpProxyPort());

        // a port that isn't a number: the number field takes its digits alone
        tapRow(root, settings.getString(R.string.action_proxy_port));
        // Keys 3, 1, x, 8 leave "318" in the field.
        answer("31x8");
        assertEquals(318, prefs.getProxyPort());
        // a port too large for a number is rejected and the port kept
        tapRow(root, settings.getString(R.string.action_proxy_port));
        // 99999999999 is beyond an int's range of 2147483647.
        answer("99999999999");
        assertEquals(318, prefs.getProxyPort());
    }

    @Test
    public void chosenThemeRestartsHomeInIt() throws Exception {
        TwitterSettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        tapRow(root, settings.getString(R.string.title_activity_display_settings));
        tapRow(root, settings.getString(R.string.action_theme_style));
        // Item 2 in the theme list is the light theme, as the checks below show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(settings.isFinishing());

        // The first HomeActivity started from settings finishes right away; the one it starts runs
        // in the new theme.
        HomeActivity restart = AppHarness.next(settings, HomeActivity.class);
        assertTrue(restart.isFinishing());
        HomeActivity home = AppHarness.next(restart, HomeActivity.class);
        TypedValue primary = new TypedValue();
        home.getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true);
        // colorPrimary resolved from the running theme must equal the light toolbar colour.
        assertEquals(home.getColor(R.color.color_toolbar_light), primary.data);
        assertEquals(home.getString(R.string.label_theme_light), new SettingsPrefs(home).getThemeName(home));
    }

    @Test
    public void chosenLanguageRestartsHomeInIt() throws Exception {
        TwitterSettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        tapRow(root, settings.getString(R.string.title_activity_display_settings));
        tapRow(root, settings.getString(R.string.action_language));
        // Item 2 in the language list is Traditional Chinese.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(settings.isFinishing());
        HomeActivity home = AppHarness.next(AppHarness.next(settings, HomeActivity.class), HomeActivity.class);
        assertEquals(Locale.TRADITIONAL_CHINESE, home.getResources().getConfiguration().locale);
        // The restarted home shows its tab text in that language.
        AppHarness.await(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("首頁"));
    }

    @Test
    public void displaySettingsShapeTheTimelineRows() throws Exception {
        TwitterSettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        tapRow(root, settings.getString(R.string.title_activity_display_settings));
        tapRow(root, settings.getString(R.string.action_avatar_style));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, new SettingsPrefs(settings).getAvatarShape());
        // Font size position 5 gives an 18sp tweet text, checked below by dividing the size in
        // pixels by scaledDensity.
        seek(root, settings.getString(R.string.action_font_size), 5);
        // These rows turn on quick tweets and hiding of avatars and photos, then the tweets row
        // opens a list where item 1 is chosen.
        tapRow(root, settings.getString(R.string.action_tweets_quick));
        tapRow(root, settings.getString(R.string.action_hide_avatar));
        tapRow(root, settings.getString(R.string.action_hide_photos));
        tapRow(root, settings.getString(R.string.action_tweets));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        HomeActivity home = AppHarness.next(AppHarness.next(settings, HomeActivity.class), HomeActivity.class);
        AppHarness.await(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("Short clip from the trip"));
        ViewGroup list = home.findViewById(R.id.list_timeline);
        View photoRow = null;
        // Only rows with tweet text are checked; none may show the media frame.
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (r.findViewById(R.id.tweet_text) == null) continue;
            assertFalse(r.findViewById(R.id.media_frame).isShown());
            assertEquals(18f, ((TextView) r.findViewById(R.id.tweet_text)).getTextSize() / home.getResources().getDisplayMetrics().scaledDensity, 0.01f);
            if (AppHarness.texts(r).contains("Short clip from the trip")) photoRow = r;
        }
        // With photos hidden, the clip's media grid holds no previews.
        assertEquals(0, ((ViewGroup) photoRow.findViewById(R.id.media_grid)).getChildCount());
        // Tapping a row's container opens a dialog.
        photoRow.findViewById(R.id.container).performClick();
        AppHarness.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void systemScreenRatesSendsFeedbackAndShowsAbout() throws Exception {
        TwitterSettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        scrollTo(root, settings.getString(R.string.title_activity_about));
        // The about row shows its title, then the version label directly followed by "1.0".
        assertTrue(AppHarness.texts(root).contains(settings.getString(R.string.title_activity_about) + "\n" + settings.getString(R.string.app_version) + "1.0\n"));
        tapRow(root, settings.getString(R.string.action_rate_app));
        // Rating the app opens the store page for the app's package.
        assertEquals(Uri.parse("market://details?id=com.drabera.silfalite"), shadowOf(settings).getNextStartedActivity().getData());
        tapRow(root, settings.getString(R.string.action_send_feedback));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback opens a chooser that wraps a mailto intent.
        assertEquals(Uri.parse("mailto:feedback@app.example"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void networkSettingsOpenLinksSetSleepAlarmsAndSizeTheNextLoad() throws Exception {
        HomeActivity home = openOwnProfile();
        // Before the internal browser is turned on, a profile link starts an outside VIEW intent.
        tapLink(home, "alice.example.com");
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.messages_text).performClick();
        TwitterSettingActivity settings = AppHarness.next(home, TwitterSettingActivity.class);
        View root = settings.getWindow().getDecorView();
        tapRow(root, settings.getString(R.string.title_activity_network_settings));
        tapRow(root, settings.getString(R.string.action_internal_browser));
        tapRow(root, settings.getString(R.string.action_sleep));
        // Sleep runs 23:05 to 6:45; exactly one start and one end alarm must be set, at the stored
        // timestamps.
        pickTime(root, settings.getString(R.string.action_sleep_start), 23, 5);
        pickTime(root, settings.getString(R.string.action_sleep_end), 6, 45);
        ShadowAlarmManager alarms = shadowOf(settings.getSystemService(AlarmManager.class));
        SettingsPrefs prefs = new SettingsPrefs(settings);
        assertEquals(Map.of("intent.twitter.action.SLEEP_START", prefs.getSleepFromTimestamp(), "intent.twitter.action.SLEEP_END", prefs.getSleepToTimestamp()), sleepAlarms(alarms));
        assertArrayEquals(new int[] {23, 5}, prefs.getSleepFrom());
        // an end minutes before the start in the same hour is on the next day
        pickTime(root, settings.getString(R.string.action_sleep_start), 23, 30);
        pickTime(root, settings.getString(R.string.action_sleep_end), 23, 10);
        assertTrue(prefs.getSleepToTimestamp() > prefs.getSleepFromTimestamp());
        // Turning sleep off cancels both alarms.
        tapRow(root, settings.getString(R.string.action_sleep));
        assertEquals(Map.of(), sleepAlarms(alarms));
        // Position 2 on the tweets bar is what the count of "100" in the next timeline request is
        // checked against.
        seek(root, settings.getString(R.string.action_tweets), 2);
        settings.finish();

        tapLink(home, "alice.example.com");
        // With the internal browser on, the same link opens a dialog holding a web view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.translate_webview));
        // A new home built after settings closed picks up the new page size on pull-to-refresh.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHarness.await(() -> AppHarness.texts(again.findViewById(R.id.swipe_timeline)).contains("@bob"));
        AppHarness.pull(again.findViewById(R.id.swipe_timeline));
        AppHarness.await(() -> "100".equals(AppHarness.server().lastParams.get("statuses/home_timeline.json").get("count")));
    }

    @Test
    public void accountSettingsDriveTheStreamNotificationsAndCache() throws Exception {
        TwitterSettingActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        tapRow(root, settings.getString(R.string.action_settings_accounts));
        // The account's row is found by its display name.
        tapRow(root, "Alice Martin");
        tapRow(root, settings.getString(R.string.action_stream));
        tapRow(root, settings.getString(R.string.action_stream_keep_alive));
        // Auto update position 9 is stored as 60 on the account.
        seek(root, settings.getString(R.string.action_stream_auto_update), 9);
        TwitterAccount alice = TwitterAccount.findByUserId(1001);
        assertEquals(1, alice.isStreaming);
        assertEquals(1, alice.streamKeepAlive);
        assertEquals(60, alice.streamAutoUpdateTime);
        // Changing stream settings sends a STREAM_RESTART broadcast.
        assertTrue(shadowOf(settings.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "intent.twitter.action.STREAM_RESTART".equals(i.getAction())));

        tapRow(root, settings.getString(R.string.action_notifications));
        // Notifications are turned on, then tweets, mentions, vibrate and flash light; messages is
        // left off.
        for (int id : new int[] {R.string.action_tweets, R.string.action_mentions, R.string.action_vibrate, R.string.action_flash_light}) tapRow(root, settings.getString(id));
        // Inbox position 3 is stored as an inbox size of 10.
        seek(root, settings.getString(R.string.action_notification_inbox_title), 3);
        tapRow(root, settings.getString(R.string.action_notification_sound));
        // Item 0 in the sound list, then OK, stores the "none" label as the sound title.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> true);
        SettingsPrefs prefs = new SettingsPrefs(settings, 1001);
        assertTrue(prefs.getBoolean("notification_open", false) && prefs.getBoolean("notification_tweet", false) && prefs.getBoolean("notification_mention", false));
        assertFalse(prefs.getBoolean("notification_message", false));
        assertTrue(prefs.getBoolean("notification_vibrate", false) && prefs.getBoolean("notification_flash_light", false));
        assertEquals(10, prefs.getInt("notification_inbox_size", 0));
        assertEquals(settings.getString(R.string.label_none), prefs.getString("notification_sound_title", null));
        // notifications off forget the chosen sound
        tapRow(root, settings.getString(R.string.action_notifications));
        assertNull(prefs.getString("notification_sound_title", null));

        ViewGroup bar = root.findViewById(R.id.toolbar);
        // Each ImageButton child of the toolbar is clicked before the cache row is looked for.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        AppHarness.await(() -> true);
        tapRow(root, settings.getString(R.string.action_cache_clear));
        assertTrue(settings.isFinishing());
        // Clearing the cache closes settings, then home starts the splash screen, which must
        // finish; afterwards account 1001's home timeline is empty.
        TwitterSplashActivity splash = AppHarness.next(AppHarness.next(settings, HomeActivity.class), TwitterSplashActivity.class);
        AppHarness.await(splash::isFinishing);
        assertTrue(TwitterHomeTimeline.isAccountEmpty(1001));
    }

    /** Taps the link showing that text in the tweet-style text on the screen. */
    static void tapLink(Activity activity, String link) throws Exception {
        assertTrue(clickSpan(activity.getWindow().getDecorView(), link));
        AppHarness.await(() -> true);
    }

    /**
     * Depth-first over the view tree: only shown TextViews with Spanned text are searched, the
     * first ClickableSpan whose covered text contains the link is clicked, and true is passed up
     * to stop the search; false if none matches.
     */
    static boolean clickSpan(View v, String link) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText() instanceof Spanned) {
            Spanned t = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : t.getSpans(0, t.length(), ClickableSpan.class)) {
                if (t.subSequence(t.getSpanStart(span), t.getSpanEnd(span)).toString().contains(link)) {
                    span.onClick(v);
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickSpan(((ViewGroup) v).getChildAt(i), link)) return true;
        }
        return false;
    }

    /** The scheduled sleep alarms: action to time. */
    static Map<String, Long> sleepAlarms(ShadowAlarmManager alarms) {
        // Alarms whose saved intent action contains "SLEEP" are mapped from action to trigger
        // time; toMap throws on a repeated key, so two alarms with one action fail the test.
        return alarms.getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).getSavedIntent().getAction().contains("SLEEP"))
                .collect(Collectors.toMap(a -> shadowOf(a.operation).getSavedIntent().getAction(), a -> a.getTriggerAtMs()));
    }

    /** Taps the time row, sets the picker to hour:minute and confirms. */
    static void pickTime(View root, String title, int hour, int minute) throws Exception {
        tapRow(root, title);
        // The latest dialog is cast to TimePickerDialog, so the row must open one; the time is set
        // and the positive button confirms it.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> true);
    }
}
