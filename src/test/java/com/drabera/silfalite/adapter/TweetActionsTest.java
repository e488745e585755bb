/*
 * Drives the tweet row actions on the signed-in home timeline. These are retweet, undo, quote,
 * unlike, like and reply through the row buttons and their list dialogs, and deleting an own tweet
 * from the long-press menu, also after a cache trim adds a load-more row. The tests also cover the
 * quick menu's link, hashtag, mention and copy items, and the error toasts when the server no
 * longer has the tweet or is rate-limited. Outcomes are checked on the server through show or
 * apiGet as well as in the row's button state.
 */
package com.drabera.silfalite.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.activity.TwitterSplashActivity;
import com.drabera.silfalite.activity.TwitterTweetActivity;
import com.drabera.silfalite.util.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TweetActionsTest {

    /** Clicks the view and picks item which of the list dialog it opens. */
    static void pick(View view, int which) throws Exception {
        // The dialog shown before the click is kept so the wait can tell by identity when the
        // click has opened a new one; clickOnItem then acts on that new dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view.performClick();
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** Whether the button of the given id in the row of the tweet holding text is selected. */
    static boolean on(HomeActivity home, String text, int id) {
        View row = AppHarness.row(home, R.id.tweet_text, text);
        // A row that is not on screen yields false instead of a null dereference.
        return row != null && row.findViewById(id).isSelected();
    }

    static String show(long id) {
        // Reads the tweet straight from the server, so flags like retweeted and favorited are
        // checked apart from what the row shows.
        return AppHarness.apiGet("statuses/show/" + id + ".json");
    }

    @Test
    public void retweetUndoQuoteUnlikeLikeAndReplyFromTheRow() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        pick(AppHarness.tweetRow(home, "Shipping the new build").findViewById(R.id.retweet_button), 0);
        // Item 0 of the retweet dialog retweets; both the server flag and the selected button must
        // hold before going on.
        AppHarness.await(() -> show(102).contains("\"retweeted\":true") && on(home, "Shipping", R.id.retweet_button));

        // On a tweet already retweeted, the same item 0 undoes the retweet.
        pick(AppHarness.tweetRow(home, "Shipping").findViewById(R.id.retweet_button), 0);
        AppHarness.await(() -> show(102).contains("\"retweeted\":false") && !on(home, "Shipping", R.id.retweet_button));

        // alice likes 102 in the seed: unliking asks first
        assertTrue(on(home, "Shipping", R.id.favorite_button));
        pick(AppHarness.tweetRow(home, "Shipping").findViewById(R.id.favorite_button), 0);
        AppHarness.await(() -> show(102).contains("\"favorited\":false") && !on(home, "Shipping", R.id.favorite_button));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Liking is a plain click with no dialog: afterwards the latest dialog is still the unlike
        // confirmation.
        AppHarness.tweetRow(home, "Shipping").findViewById(R.id.favorite_button).performClick();
        AppHarness.await(() -> show(102).contains("\"favorited\":true") && on(home, "Shipping", R.id.favorite_button));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == confirm);

        // Item 1 quotes, starting TwitterTweetActivity with the quoted id in its params bundle.
        pick(AppHarness.tweetRow(home, "Shipping").findViewById(R.id.retweet_button), 1);
        Intent quote = shadowOf(home).getNextStartedActivity();
        assertEquals(TwitterTweetActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals(102, quote.getBundleExtra("params").getLong("quoteStatusId"));

        AppHarness.tweetRow(home, "Shipping").findViewById(R.id.reply_button).performClick();
        Bundle reply = shadowOf(home).getNextStartedActivity().getBundleExtra("params");
        assertEquals(102, reply.getLong("replyStatusId"));
        assertEquals("@dave ", reply.getString("mentions"));
    }

    @Test
    public void deletingOwnTweetAsksThenTakesItOffTheStandInAndTheList() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        // only own tweets offer delete on a long press
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppHarness.tweetRow(home, "Sure, see you").findViewById(R.id.container).performLongClick();
        // Awaiting a condition that is already true just lets queued work run, so any dialog the
        // long press opened would be showing before the check.
        AppHarness.await(() -> true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);
        AppHarness.longPress(AppHarness.tweetRow(home, "lunch at noon").findViewById(R.id.container));
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // the finger's lift opened no tweet page behind the menu
        assertNull(AppHarness.row(home, R.id.tweet_body, "lunch at noon"));
        // The long-press menu of an own tweet holds a single entry, the delete.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this tweet?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After the delete the server answers the tweet's lookup with error code 144 instead of
        // its JSON, and the row has left the list.
        AppHarness.await(() -> show(104).contains("\"code\":144") && AppHarness.row(home, R.id.tweet_text, "lunch at noon") == null);
    }

    @Test
    public void aLongPressBelowTheLoadMoreRowDeletesThePressedTweet() throws Exception {
        HomeActivity read = AppHarness.signIn("alice");
        // Posts 210 tweets: pages 1 to 100 as account 1001 and the rest as 1002, so the pressed
        // Page 22 and its neighbour Page 21 come from the same account.
        for (int i = 1; i <= 210; i++) {
            AppHarness.postAs(i <= 100 ? 1001 : 1002, "Page " + i + " read");
        }
        // the user reads down past 200 tweets, back up to page 22, and leaves
        View swipe = read.findViewById(R.id.swipe_timeline);
        AppHarness.tweetRow(read, "Page 210 read");
        // At most 300 upward drags, each waiting until the bottom progress bar hides so every
        // older page finishes before the next drag; they stop once the oldest seeded tweet shows.
        for (int i = 0; i < 300 && !AppHarness.texts(swipe).contains("Good morning! Coffee first"); i++) {
            AppHarness.drag(swipe, 100, 300, 20);
            AppHarness.await(() -> !read.findViewById(R.id.progress_bottom).isShown());
        }
        AppHarness.tweetRow(read, "Page 22 read");
        AppHarness.leaveAndReturn(read);
        // a day later the launch trims the cache to the newest 50, a "Load more tweets" row and the tweets around page 22
        new SettingsPrefs(read, 1001).putLong("cache_defragement_update", System.currentTimeMillis() - 86400000L).commit();
        // A newly built HomeActivity starts the splash screen; the test waits for the splash to
        // finish and then takes the home it starts.
        TwitterSplashActivity splash = AppHarness.next(Robolectric.buildActivity(HomeActivity.class).setup().get(), TwitterSplashActivity.class);
        AppHarness.await(splash::isFinishing);
        HomeActivity home = AppHarness.next(splash, HomeActivity.class);
        AppHarness.await(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("Load more tweets"));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        View pressed = AppHarness.findText(home.findViewById(R.id.list_timeline), "Page 22 read");
        // Climbs from the text view to the row's container, the view that takes the long press.
        while (pressed.getId() != R.id.container) {
            pressed = (View) pressed.getParent();
        }
        AppHarness.longPress(pressed);
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> true);
        // The user timeline must lack Page 22 and still hold Page 21, so the pressed row was
        // deleted and not one shifted by the load-more row.
        String mine = AppHarness.apiGet("statuses/user_timeline.json?count=200");
        assertFalse(mine.contains("\"Page 22 read\""));
        assertTrue(mine.contains("\"Page 21 read\""));
    }

    @Test
    public void quickMenuOpensLinksPerTheSettingHashtagsMentionsAndCopies() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Enabling tweets_quick_menu makes a tap on the row open the list dialog whose item order
        // the comment below gives.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("tweets_quick_menu", true).commit();
        HomeActivity home = AppHarness.signIn("alice");
        // Reply, Retweet, Favorite, the link, #markets, @dave, Paste, View tweet
        pick(AppHarness.tweetRow(home, "charts at").findViewById(R.id.container), 3);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // With internal_browser not set, item 3 opens the link as an external ACTION_VIEW intent.
        assertEquals("http://example.com/charts", view.getDataString());

        // With internal_browser on, the same item shows a dialog whose WebView loads the link; it
        // is dismissed so the next pick sees a new dialog.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("internal_browser", true).commit();
        pick(AppHarness.tweetRow(home, "charts at").findViewById(R.id.container), 3);
        android.webkit.WebView web = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.translate_webview);
        AppHarness.await(() -> "http://example.com/charts".equals(shadowOf(web).getLastLoadedUrl()));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // Item 6 puts the tweet text on the clipboard.
        pick(AppHarness.tweetRow(home, "charts at").findViewById(R.id.container), 6);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("$AAPL up again"));

        pick(AppHarness.tweetRow(home, "charts at").findViewById(R.id.container), 4);
        AppHarness.await(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("#markets"));

        // Back leaves the hashtag search so the row is reachable again for item 5, which opens a
        // screen containing "Builds apps".
        home.onBackPressed();
        pick(AppHarness.tweetRow(home, "charts at").findViewById(R.id.container), 5);
        AppHarness.await(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("Builds apps"));
    }

    @Test
    public void actingOnATweetTheStandInLostShowsItsErrorAndKeepsTheRow() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        AppHarness.tweetRow(home, "Sunset over the river");
        // The row is shown first and the tweet then deleted on the server as account 1002, so the
        // app acts on a tweet the server no longer has.
        AppHarness.apiPost(1002, "statuses/destroy/108.json");
        pick(AppHarness.tweetRow(home, "Sunset over the river").findViewById(R.id.retweet_button), 0);
        AppHarness.await(() -> "No status found with that ID.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppHarness.tweetRow(home, "Sunset over the river").findViewById(R.id.retweet_button).isSelected());

        // at the rate limit the toast tells when it resets, and nothing changes
        AppHarness.server().limited.add("favorites/create");
        AppHarness.tweetRow(home, "Sure, see you").findViewById(R.id.favorite_button).performClick();
        // The toast must differ from the earlier not-found message, so the rate-limit toast is the
        // one checked; the server and the button both stay unliked.
        AppHarness.await(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().contains("No status"));
        assertTrue(show(105).contains("\"favorited\":false"));
        assertFalse(AppHarness.tweetRow(home, "Sure, see you").findViewById(R.id.favorite_button).isSelected());
    }
}
