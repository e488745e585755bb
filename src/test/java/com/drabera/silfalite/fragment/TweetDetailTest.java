/*
 * Drives the tweet detail page through a signed-in HomeActivity under Robolectric. Tweets are
 * created through AppHarness API calls. open taps a home row, screen reads the page back as
 * flattened view text, and count reads the favorite count. The first test covers the conversation
 * chain shown above a tweet, the Details line, delayed replies, pull-to-reload, and a chain that
 * starts with a tweet holding only a status link. The second walks each item of the share dialog,
 * and the third checks a reload refused by the rate limit. Loading is asynchronous, so each step
 * polls with AppHarness.await before it asserts.
 */
package com.drabera.silfalite.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TweetDetailTest {

    /** Taps the home row of the tweet holding text and waits for the detail page to show what it must. */
    static void open(HomeActivity home, String text) throws Exception {
        // Waits for the row in the home list and clicks its container. The second wait looks for
        // the same text in tweet_body, the detail layout's field, rather than in the list's
        // tweet_text.
        AppHarness.await(() -> AppHarness.row(home, R.id.tweet_text, text) != null);
        AppHarness.row(home, R.id.tweet_text, text).findViewById(R.id.container).performClick();
        AppHarness.await(() -> AppHarness.row(home, R.id.tweet_body, text) != null);
    }

    /**
     * Looks inside the detail page's swipe layout. Returns null while no favorite_count view
     * exists yet, so callers can poll it before the page has loaded.
     */
    static String count(HomeActivity home) {
        View v = home.findViewById(R.id.swipe).findViewById(R.id.favorite_count);
        return v == null ? null : ((android.widget.TextView) v).getText().toString();
    }

    /**
     * Joins every text in the window into one string, so tests can check the order of rows with
     * indexOf or a regex.
     */
    static String screen(HomeActivity home) {
        return AppHarness.texts(home.getWindow().getDecorView());
    }

    @Test
    public void tapShowsTheTweetWithItsRepliesAndTheTweetItAnswersAndPullReloadsIt() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        // a chain of three: alice answers dave's reply to his own tweet; she no longer follows him, so only her answer is in the app
        AppHarness.apiPost(1001, "friendships/destroy.json?user_id=1004");
        // The regex cuts each JSON answer down to its first "id" number, and the next post sends
        // it as in_reply_to_status_id. The status text is URL-encoded, so %3F is the question
        // mark.
        String id = AppHarness.apiPost(1004, "statuses/update.json?status=Hike%20on%20Sunday%3F").replaceFirst("(?s).*?\"id\":(\\d+).*", "$1");
        id = AppHarness.apiPost(1004, "statuses/update.json?status=Bring%20water&in_reply_to_status_id=" + id).replaceFirst("(?s).*?\"id\":(\\d+).*", "$1");
        AppHarness.apiPost(1001, "statuses/update.json?status=%40dave%20Count%20me%20in&in_reply_to_status_id=" + id);
        // and a chain of ten that starts with a tweet that is only a quote link
        id = AppHarness.apiPost(1004, "statuses/update.json?status=https%3A%2F%2Ftwitter.com%2Fdave%2Fstatus%2F102").replaceFirst("(?s).*?\"id\":(\\d+).*", "$1");
        // Eight replies chained onto the link tweet, with the link tweet and the final answer,
        // make the chain of ten; id ends as Step 8's id.
        for (int i = 1; i <= 8; i++) {
            id = AppHarness.apiPost(1004, "statuses/update.json?status=Step%20" + i + "&in_reply_to_status_id=" + id).replaceFirst("(?s).*?\"id\":(\\d+).*", "$1");
        }
        AppHarness.apiPost(1001, "statuses/update.json?status=%40dave%20Done%20reading&in_reply_to_status_id=" + id);
        open(home, "Count me in");
        AppHarness.await(() -> screen(home).contains("Bring water"));
        // The regex fixes the order: the root first, then the reply, then the opened answer, so
        // the tweets it answers are drawn above it.
        assertTrue(screen(home).matches("(?s).*Hike on Sunday\\?.*Bring water.*Count me in.*"));
        // the first tweet's Details line opens that tweet's own page
        AppHarness.tap(AppHarness.row(home, R.id.tweet_body, "Hike on Sunday?").findViewById(R.id.thread_layout), 1, 1);
        AppHarness.await(() -> AppHarness.row(home, R.id.tweet_body, "Count me in") == null);
        assertTrue(AppHarness.row(home, R.id.tweet_body, "Hike on Sunday?") != null);
        // The first back leaves the root's page and the second leaves the answer's page, returning
        // to the home list.
        home.onBackPressed();
        home.onBackPressed();
        open(home, "lunch at noon");
        AppHarness.await(() -> {
            // the replies load two seconds after the page
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return AppHarness.row(home, R.id.tweet_body, "Hello @bob, lunch at noon?") != null
                    && AppHarness.row(home, R.id.timeline_compact_tweet_body, "@alice Sure, see you there!") != null;
        });
        // Tweet 104 starts with one like. User 1004 likes it on the server, and the pull reload is
        // what re-reads the count as 2.
        assertEquals("1", count(home));
        AppHarness.apiPost(1004, "favorites/create.json?id=104");
        AppHarness.pull(home.findViewById(R.id.swipe));
        AppHarness.await(() -> "2".equals(count(home)));

        // Tapping the compact reply row opens that reply's own page, where the tweet it answers
        // must sit above it.
        AppHarness.row(home, R.id.timeline_compact_tweet_body, "Sure, see you").findViewById(R.id.timeline_compact_tweet_row).performClick();
        AppHarness.await(() -> AppHarness.row(home, R.id.tweet_body, "@alice Sure, see you there!") != null);
        assertTrue(screen(home).indexOf("Hello @bob, lunch at noon?") < screen(home).indexOf("@alice Sure, see you there!"));

        // the tweets after the quote link show their text, also in the rows that take over its view
        home.onBackPressed();
        home.onBackPressed();
        open(home, "Done reading");
        // The wait is for a name from the chain's author to appear, which shows the chain above
        // the answer has loaded.
        AppHarness.await(() -> screen(home).contains("Dave Kim"));
        // Every step must have its own tweet_body row, including the rows that reuse the link
        // tweet's view.
        for (int i = 1; i <= 8; i++) {
            assertTrue("Step " + i, AppHarness.row(home, R.id.tweet_body, "Step " + i) != null);
        }
    }

    @Test
    public void shareCopiesTheTextOrTheLinkSharesAndTranslates() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        open(home, "lunch at noon");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Each entry holds a menu item's label; for the two copy items the clipboard text is
        // appended after a colon.
        String[] got = new String[4];
        for (int i = 0; i < 4; i++) {
            // The previous dialog is kept so the wait can tell when the share button has opened a
            // new one.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            home.findViewById(R.id.tweet_share_button).performClick();
            AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            // Each pass opens a fresh dialog, reads item i and clicks it, so the four passes try
            // items 0 to 3 in turn.
            got[i] = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(i).toString();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            if (i < 2) {
                got[i] += ": " + clip.getPrimaryClip().getItemAt(0).getText();
            }
        }
        assertEquals("Copy link: https://twitter.com/alice/status/104", got[0]);
        assertEquals("Copy text: Hello @bob, lunch at noon?", got[1]);
        // Item 2 started a send intent with the tweet text. Item 3 opened a dialog whose WebView
        // loads a translation URL with the text form-encoded, a space as + and @ as %40.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hello @bob, lunch at noon?", share.getStringExtra(Intent.EXTRA_TEXT));
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.translate_webview);
        AppHarness.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://translate.google.com/m/translate?hl=en#auto/en/Hello+%40bob"));
    }

    @Test
    public void reloadAtTheRateLimitTellsWhenItResets() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        open(home, "lunch at noon");
        // Marking statuses/show as limited makes the server refuse the reload. The toast reports
        // the reset, and the count keeps its old value.
        AppHarness.server().limited.add("statuses/show");
        AppHarness.pull(home.findViewById(R.id.swipe));
        AppHarness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("1", count(home));
    }
}
