/*
 * Robolectric tests that drive the tweet composer from a signed-in home screen through photos,
 * location, an extra account, scheduling, replies, quotes and drafts, then check what the fake
 * server recorded. Each test signs in, opens the composer with compose, and steers dialogs,
 * pickers and permission prompts through the small helpers here. Sending only hands control back
 * to a new HomeActivity. The server sees a post only after the tests fire the alarms whose actions
 * start with UPDATE, so every server check comes after fireAlarms. Picked photos live in the
 * per-test temporary folder, and server state is read through AppHarness.server().
 */
package com.drabera.silfalite.activity;

import static com.drabera.silfalite.AppHarness.await;
import static com.drabera.silfalite.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toolbar;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterTweetUpdate;
import com.activeandroid.query.Select;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ComposeTweetTest {
    /**
     * Alarm action prefix for pending tweet updates. The scheduled test appends a row id to it to
     * find that row's alarm, and the bare prefix is what the tests hand to fireAlarms.
     */
    public static final String UPDATE = "silfa:intent:twitter:tweet:update:";

    /**
     * pick creates its photos under this folder's root, so a test can delete one before it is
     * uploaded.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    public static TwitterTweetActivity compose(HomeActivity home) throws Exception {
        await(() -> texts(home.getWindow().getDecorView()).contains("@bob"));
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.view_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_refresh, 0);
        return AppHarness.next(home, TwitterTweetActivity.class);
    }

    /** Grants the permissions the activity asked for last, as the system would. */
    static void grant(Activity activity) {
        // The new int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission is reported as granted; granting on the application shadow also makes later
        // permission checks pass. Call this only after the activity has made a request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** The gallery hands back a picked photo. */
    void pick(TwitterTweetActivity tweet, String name) throws Exception {
        // Consumes the next activity started for result (the gallery) and answers RESULT_OK with a
        // photo under dir; name becomes the file name, as in p1.png below.
        Intent picker = shadowOf(tweet).getNextStartedActivityForResult().intent;
        shadowOf(tweet).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(AppHarness.pickedPhoto(dir.getRoot(), name)));
    }

    @Test
    public void tweetWithPhotosAndLocationReachesTheStandInAndHome() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        TwitterTweetActivity tweet = compose(home);
        // Four rounds of attach, choosing item 1 of the attach dialog, granting storage access and
        // picking a photo named p0 to p3.
        for (int i = 0; i < 4; i++) {
            tweet.findViewById(R.id.attach_button).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            grant(tweet);
            pick(tweet, "p" + i);
        }
        tweet.tweetEditor.setText("Picnic today");
        // After the fourth photo the attach button is no longer clickable.
        assertTrue(!tweet.attachButton.isClickable());
        // the last known location of the gps provider
        LocationManager locations = (LocationManager) tweet.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location("gps");
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        // The fix must be set before the location button is tapped, because choosing item 0 reads
        // the gps provider's last known location.
        shadowOf(locations).setLastKnownLocation("gps", here);
        tweet.findViewById(R.id.location_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        grant(tweet);
        AppHarness.await(() -> tweet.latitude == 48.85); // its lookup waits behind the stream sync's AsyncTasks
        // a second account, signed in from the composer
        tweet.findViewById(R.id.account_button).performClick();
        // A one-element array lets the lambda store the WebView it finds, since captured locals
        // must be effectively final; the wait also needs a loaded URL so the authorize page can be
        // answered.
        WebView[] web = new WebView[1];
        await(() -> (web[0] = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.oauth_webview)) != null
                && shadowOf(web[0]).getLastLoadedUrl() != null);
        AppHarness.answerAuthorizePage(web[0], "bob", true);
        // Two accounts means bob was added beside alice, so one send posts as both users, checked
        // below as 1001 and 1002.
        await(() -> tweet.accounts.size() == 2);

        tweet.findViewById(R.id.tweet_send_button).performClick();
        HomeActivity after = AppHarness.next(tweet, HomeActivity.class);
        // Deleting p1.png after sending but before the alarm fires means the upload runs without
        // that file, so the post carries 3 media instead of 4; the assert proves the file existed.
        assertTrue(new File(dir.getRoot(), "p1.png").delete());
        AppHarness.fireAlarms(UPDATE);
        Map<String, Object> posted = AppHarness.server().lastStatusBy(1001);
        // A trailing " http..." link is added to the sent text, so only the last such token is
        // stripped before comparing.
        assertEquals("Picnic today", ((String) posted.get("text")).replaceFirst(" http\\S*$", ""));
        assertEquals(3, ((List<?>) ((Map<?, ?>) posted.get("extended_entities")).get("media")).size());
        assertEquals(List.of(48.85, 2.35), ((Map<?, ?>) posted.get("geo")).get("coordinates"));
        assertEquals("Picnic today", ((String) AppHarness.server().lastStatusBy(1002).get("text")).replaceFirst(" http\\S*$", ""));
        // Each poll scrolls far upward so the top of the refreshed timeline is in view while the
        // new tweet's text is searched for.
        AppHarness.pull(after.findViewById(R.id.swipe_timeline));
        await(() -> {
            after.findViewById(R.id.list_timeline).scrollBy(0, -100000);
            return texts(after.getWindow().getDecorView()).contains("Picnic today");
        });
    }

    /** Picks tomorrow 09:30 in the composer's date and time pickers and sends; returns the new home. */
    public static HomeActivity sendScheduled(TwitterTweetActivity tweet, String text) {
        // Idling the main looper after each update and click lets queued dialog work run, so
        // getLatestDialog returns the time picker once the date has been confirmed.
        tweet.tweetEditor.setText(text);
        tweet.findViewById(R.id.tweet_schedule_now).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is invoked directly with the date item, not by clicking a view.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.tweetpopup_action_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow is taken from the current clock, so the chosen time is always in the future,
        // which the scheduled test asserts.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        shadowOf(Looper.getMainLooper()).idle();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        shadowOf(Looper.getMainLooper()).idle();
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tweet.findViewById(R.id.tweet_send_button).performClick();
        return AppHarness.next(tweet, HomeActivity.class);
    }

    @Test
    public void scheduledTweetIsStoredAndPostedWhenItsAlarmFires() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        sendScheduled(compose(home), "See you tomorrow");
        // Only one tweet has been sent, so a single stored update row is expected.
        TwitterTweetUpdate row = new Select().from(TwitterTweetUpdate.class).executeSingle();
        assertEquals(3, row.state);
        assertTrue(row.scheduledDate.getTime() > System.currentTimeMillis());
        // The alarm named UPDATE plus the row id must trigger at exactly the stored scheduled
        // time.
        assertEquals(row.scheduledDate.getTime(), AppHarness.alarms(UPDATE + row.getId()).get(0).triggerAtTime);
        // The last status by user 1001 is still id 109, so scheduling alone posted nothing.
        assertEquals(109L, AppHarness.server().lastStatusBy(1001).get("id"));

        AppHarness.fireAlarms(UPDATE);
        assertEquals("See you tomorrow", AppHarness.server().lastStatusBy(1001).get("text"));
        // Once posted, the stored row is deleted.
        assertNull(TwitterTweetUpdate.findById(row.getId()));
    }

    /**
     * Reads the composer's remaining-characters counter as text.
     */
    static String left(TwitterTweetActivity tweet) {
        return ((TextView) tweet.findViewById(R.id.character_text)).getText().toString();
    }

    @Test
    public void replyWithAPhotoAndQuoteWithAMapPlaceFromHomeRows() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        AppHarness.tweetRow(home, "Watch this").findViewById(R.id.reply_button).performClick();
        TwitterTweetActivity reply = AppHarness.next(home, TwitterTweetActivity.class);
        assertEquals("@bob ", reply.tweetEditor.getText().toString());
        reply.tweetEditor.append("Nice one");
        // "@bob Nice one" is 13 characters, and 140 minus 13 gives 127.
        assertEquals("127", left(reply));
        reply.findViewById(R.id.attach_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        grant(reply);
        pick(reply, "reply");
        assertEquals("104", left(reply)); // a photo's link takes 23
        reply.findViewById(R.id.tweet_send_button).performClick();
        AppHarness.next(reply, HomeActivity.class);
        AppHarness.fireAlarms(UPDATE);
        Map<String, Object> posted = AppHarness.server().lastStatusBy(1001);
        // 111 is the status being replied to, the same id that appears in the quote link below.
        assertEquals(111L, posted.get("in_reply_to_status_id"));
        assertTrue(((String) posted.get("text")).startsWith("@bob Nice one http"));

        AppHarness.tweetRow(home, "Watch this").findViewById(R.id.retweet_button).performClick();
        // Item 1 of the retweet dialog opens the composer as a quote.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TwitterTweetActivity quote = AppHarness.next(home, TwitterTweetActivity.class);
        // Then "Must see" takes 8 more: 116 minus 8 is 108.
        assertEquals("116", left(quote)); // the quoted tweet's link takes 24
        assertTrue(!quote.attachButton.isClickable());
        quote.tweetEditor.setText("Must see");
        assertEquals("108", left(quote));
        // a place picked on the map stand-in, its address from the geocoder
        quote.findViewById(R.id.location_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Lets the map dialog finish opening; the await then waits until its locate button is
        // actually shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View locate = ShadowDialog.getLatestDialog().findViewById(R.id.locate_btn);
        await(() -> locate.isShown());
        Object map = quote.fragmentManager.a("silfa:fragment:TwitterMapSelectorFragment");
        // The fragment's private geocoder is reached by reflection so its shadow can return the
        // fake address.
        Field geocoder = map.getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address place = new Address(Locale.US);
        place.setAddressLine(0, "1 Sea Road");
        place.setAddressLine(1, "Harbour Town");
        shadowOf((Geocoder) geocoder.get(map)).setFromLocation(List.of(place));
        locate.performClick();
        AlertDialog insert = ShadowAlertDialog.getLatestAlertDialog();
        // Items 2 and 3 of the insert dialog are chosen before confirming. The checks are that the
        // location label shows the second address line and that the posted text begins with a maps
        // link.
        shadowOf(insert).clickOnItem(2);
        shadowOf(insert).clickOnItem(3);
        insert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Harbour Town", ((TextView) quote.findViewById(R.id.location_name_button)).getText().toString());
        quote.findViewById(R.id.tweet_send_button).performClick();
        AppHarness.next(quote, HomeActivity.class);
        AppHarness.fireAlarms(UPDATE);
        posted = AppHarness.server().lastStatusBy(1001);
        // The coordinates come from the map's selected point, not from the address, and the quoted
        // tweet's link is appended at the end.
        assertEquals("http://maps.google.com/maps?q=31.7670503%20%2C%20-132.3736047 Must see https://twitter.com/bob/status/111", posted.get("text"));
        assertEquals(111L, posted.get("quoted_status_id"));
        assertEquals(List.of(31.7670503, -132.3736047), ((Map<?, ?>) posted.get("geo")).get("coordinates"));
    }

    /** Opens the composer's drafts and picks the first. */
    static void openDraft(TwitterTweetActivity tweet) {
        // Requires drafts to exist: the button is clickable only then, as the draft test shows.
        assertTrue(tweet.draftsButton.isClickable());
        tweet.draftsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void emptyTextSendsNothingAndAFailedPostIsADraftThatSavesAndReopens() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        TwitterTweetActivity tweet = compose(home);
        // With no drafts yet, the drafts button is disabled, and sending empty text leaves the
        // composer open.
        assertTrue(!tweet.draftsButton.isClickable());
        tweet.findViewById(R.id.tweet_send_button).performClick();
        assertTrue(!tweet.isFinishing());
        // a post refused now (rate limit) comes back as a draft
        AppHarness.server().limited.add("statuses/update.json");
        tweet.tweetEditor.setText("Draft me");
        tweet.findViewById(R.id.tweet_send_button).performClick();
        HomeActivity after = AppHarness.next(tweet, HomeActivity.class);
        AppHarness.fireAlarms(UPDATE);
        TwitterTweetUpdate draft = new Select().from(TwitterTweetUpdate.class).executeSingle();
        // The refused post stays stored with state 1 and is offered later as a draft.
        assertEquals(1, draft.state);

        TwitterTweetActivity again = compose(after);
        openDraft(again);
        assertEquals("Draft me", again.tweetEditor.getText().toString());
        assertTrue(again.attachButton.isClickable());
        again.tweetEditor.append(" later");
        // Going back and choosing the neutral button saves the edit into the same row, found by
        // the draft's id, and finishes the composer.
        again.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals("Draft me later", TwitterTweetUpdate.findById(draft.getId()).text);

        // A fresh composer reopens the first draft with the saved text, proving the edit
        // persisted.
        TwitterTweetActivity third = compose(after);
        openDraft(third);
        assertEquals("Draft me later", third.tweetEditor.getText().toString());
    }
}
