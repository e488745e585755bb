/*
 * Robolectric tests drive sign-in and account handling end to end against the harness's local
 * server: granted and denied authorization, adding, switching and removing accounts from the
 * accounts dialog, a notification intent for another account, and the splash screen's cache
 * trimming and clearing. Most tests begin with AppHarness.signIn. Only the denied case starts the
 * server and opens the sign-in itself. Database tables and per-account shared preferences are the
 * shared state. Tests write preferences directly to make the time-based branches due or not due.
 * The static helpers at the end find and tap views.
 */
package com.drabera.silfalite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterHomeTimeline;
import com.drabera.silfalite.model.TwitterSearchHistory;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.util.SettingsPrefs;
import com.drabera.silfalite.util.PrefsEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInSavesTheAccountAndRestartsIntoItsHome() throws Exception {
        // signIn yields the HomeActivity the app restarted into after the authorize page was
        // granted.
        HomeActivity next = AppHarness.signIn("alice");

        TwitterAccount account = TwitterAccount.findByUserId(1001);
        // A null result here means the grant never stored an account row for user id 1001.
        assertNotNull(account);
        // The stored token is checked only for its prefix: the user id followed by a hyphen.
        assertTrue(account.token.startsWith("1001-"));
        // alice's home timeline, with the tweets of the users she follows
        AppHarness.await(() -> AppHarness.texts(next.getWindow().getDecorView()).contains("@bob"));
    }

    @Test
    public void deniedSignInLeavesNoAccountAndTheWelcomePage() throws Exception {
        // Nothing signs in here, so the server has to be started before the activity is built.
        AppHarness.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Passing false denies the authorize page instead of granting it.
        AppHarness.answerAuthorizePage(AppHarness.openSignIn(home), "alice", false);
        // The sign-in dialog closing marks the end of the denied flow, so the checks below run
        // only after it.
        AppHarness.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(TwitterAccount.isTableEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.content).getVisibility());
        // The welcome content must still accept taps, not just be visible.
        assertTrue(home.findViewById(R.id.content).isClickable());
    }

    @Test
    public void addSwitchAndRemoveAccountsOnTheAccountsScreen() throws Exception {
        HomeActivity alice = AppHarness.signIn("alice");
        Toolbar toolbar = (Toolbar) openAccounts(alice).findViewById(R.id.toolbar);
        // The add-account action lives in the accounts dialog's toolbar menu, so it is triggered
        // through that menu.
        toolbar.getMenu().performIdentifierAction(R.id.action_add_account, 0);
        AppHarness.answerAuthorizePage(AppHarness.signInPage(), "bob", true);
        // The current home must finish before AppHarness.home can return the one started after it.
        AppHarness.await(alice::isFinishing);
        // bob's account is added, made active, and the app restarts into his home
        HomeActivity bob = AppHarness.home(alice);
        // 1002 is the second account's user id, now the active one.
        assertEquals(1002, TwitterAccount.getCurrentUserId());
        AppHarness.await(() -> AppHarness.texts(bob.getWindow().getDecorView()).contains("Dave Kim"));

        Dialog accounts = openAccounts(bob);
        // Tapping the inactive account's row switches to it, which again finishes the current
        // home.
        row(accounts, "@alice").performClick();
        AppHarness.await(bob::isFinishing);
        HomeActivity back = AppHarness.home(bob);
        assertEquals(1001, TwitterAccount.getCurrentUserId());

        // removing the inactive bob drops his rows and preferences and stops his stream; alice stays active
        Dialog list = openAccounts(back);
        AppHarness.longPress(row(list, "@bob"));
        // Item 1 of the long-press dialog is the removal action.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNull(TwitterAccount.findByUserId(1002));
        assertEquals(1001, TwitterAccount.getCurrentUserId());
        // The second account's own user row, keyed by account and user id 1002, must be gone.
        assertNull(TwitterUser.findByAccountAndUser(1002, 1002));
        // Per-account preferences live in a file named "temp:" plus the user id, so that file must
        // now hold nothing.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("temp:1002", 0).getAll().isEmpty());
        // Removal starts the stream service with the stop action; it is the next service recorded
        // by the application's shadow.
        assertEquals("intent.twitter.action.STREAM_STOP", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        // The list redraws asynchronously, so the removed row is awaited rather than checked at
        // once.
        AppHarness.await(() -> !AppHarness.texts(list.getWindow().getDecorView()).contains("@bob"));

        // removing the active alice goes through the splash, which clears her account, to the welcome page
        AppHarness.longPress(row(list, "@alice"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Removing the active account does not stay on home; the next activity must be the splash.
        TwitterSplashActivity splash = AppHarness.next(back, TwitterSplashActivity.class);
        AppHarness.await(splash::isFinishing);
        HomeActivity welcome = AppHarness.next(splash, HomeActivity.class);
        assertTrue(TwitterAccount.isTableEmpty());
        // The first account's own user row is cleared together with the account.
        assertNull(TwitterUser.findByAccountAndUser(1001, 1001));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void aNotificationOfTheOtherAccountRelaunchesHomeForItAlone() throws Exception {
        HomeActivity alice = AppHarness.signIn("alice");
        ((Toolbar) openAccounts(alice).findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add_account, 0);
        AppHarness.answerAuthorizePage(AppHarness.signInPage(), "bob", true);
        AppHarness.await(alice::isFinishing);
        HomeActivity bob = AppHarness.home(alice);
        // alice's message notification, as the stream builds it, opened on bob's home
        Intent dm = new Intent(bob, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setAction("notification:action:12:1001:1004:1").putExtra("request", 12).putExtra("notifyNumber", 1).putExtra("accountId", 1001L).putExtra("userId", 1004L);
        // Activity.onNewIntent is protected, so the test invokes it reflectively with the
        // notification intent.
        ReflectionHelpers.callInstanceMethod(bob, "onNewIntent", ClassParameter.from(Intent.class, dm));
        Intent relaunch = shadowOf(bob).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), relaunch.getComponent().getClassName());
        // A default of -1 makes a missing extra fail, instead of matching by chance.
        assertEquals(1001, relaunch.getLongExtra("accountId", -1));
        // Exactly one activity is started: the relaunch for account 1001 and nothing after it.
        assertNull(shadowOf(bob).getNextStartedActivity());
    }

    @Test
    public void splashTrimsTheTimelineCacheWhenDueAndClearsItOnRequest() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        // the user's period between trims: a day
        new SettingsPrefs(home, 1001).putInt("cache_defragement_time", 1440).commit();
        // The saved search must be stored first (id 402), so the later cache clear can be seen
        // removing it.
        AppHarness.await(() -> TwitterSearchHistory.getSearchIdByName(1001, "coffee") == 402);
        // 250 rows with status ids 1 to 250 and creation times i seconds after the epoch, each
        // with a distinct uniqueId.
        for (int i = 1; i <= 250; i++) {
            // older rows from earlier sessions
            TwitterHomeTimeline row = new TwitterHomeTimeline();
            row.accountId = 1001;
            row.statusId = i;
            row.userId = 1002;
            row.uniqueId = "1001:1002:" + i;
            row.statusUniqueId = "1001:101";
            row.userUniqueId = "1001:1002";
            row.createdAt = new java.util.Date(i * 1000L);
            row.save();
        }
        // the user opens the app again, reads the timeline and leaves
        ActivityController<HomeActivity> read = Robolectric.buildActivity(HomeActivity.class).setup();
        // Right after the period was set, no trim is due, so home is not finishing to hand over to
        // the splash.
        assertFalse(read.get().isFinishing());
        AppHarness.await(() -> AppHarness.texts(read.get().getWindow().getDecorView()).contains("@carol"));
        // Pausing and stopping leaves the screen the way a user does, before the next launch.
        read.pause().stop();
        // two days later the trim is due: the launch goes through the splash, which keeps the newest 50 rows
        new SettingsPrefs(home, 1001).putLong("cache_defragement_update", System.currentTimeMillis() - 2 * 86400000L).commit();
        HomeActivity launch = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TwitterSplashActivity splash = AppHarness.next(launch, TwitterSplashActivity.class);
        AppHarness.await(splash::isFinishing);
        HomeActivity trimmed = AppHarness.next(splash, HomeActivity.class);
        // Of everything stored for account 1001, exactly 50 rows remain.
        assertEquals(50, TwitterHomeTimeline.countByAccount(1001));
        assertEquals(112, TwitterHomeTimeline.getNewestStatusId(1001));
        AppHarness.await(() -> AppHarness.texts(trimmed.getWindow().getDecorView()).contains("@carol"));

        // settings, the account, "Cache clear": the splash empties the account's cache, then home loads it again
        trimmed.onCompleted(12, null);
        // Calling onCompleted directly must start the settings screen next.
        TwitterSettingActivity settings = AppHarness.next(trimmed, TwitterSettingActivity.class);
        // click waits for each entry, scrolling lists if needed, before tapping it.
        click(settings, "Accounts");
        click(settings, "Alice Martin");
        click(settings, "Cache clear");
        HomeActivity clearing = AppHarness.next(settings, HomeActivity.class);
        AppHarness.await(clearing::isFinishing);
        // "Cache clear" goes to home, which finishes and hands over to the splash that does the
        // clearing.
        TwitterSplashActivity clear = AppHarness.next(clearing, TwitterSplashActivity.class);
        AppHarness.await(clear::isFinishing);
        assertTrue(TwitterHomeTimeline.isAccountEmpty(1001));
        // -1 means the saved search is gone along with the timeline rows.
        assertEquals(-1, TwitterSearchHistory.getSearchIdByName(1001, "coffee"));
        HomeActivity again = AppHarness.next(clear, HomeActivity.class);
        AppHarness.await(() -> AppHarness.texts(again.getWindow().getDecorView()).contains("@carol")
                && TwitterSearchHistory.getSearchIdByName(1001, "coffee") == 402);
    }

    @Test
    public void cacheUpkeepAsksOnlyAfterItsIntervalEvenWhenRateLimited() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        new SettingsPrefs(home, 1001).putInt("cache_defragement_time", 1440).commit();
        // The harness server rate-limits the saved-searches endpoint, so the first upkeep stores
        // no saved search.
        AppHarness.server().limited.add("saved_searches/list.json");
        AppHarness.await(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("@bob"));
        assertEquals(-1, TwitterSearchHistory.getSearchIdByName(1001, "coffee"));
        AppHarness.server().limited.clear();
        // a launch within the quarter of an hour does not ask again
        HomeActivity soon = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHarness.await(() -> AppHarness.texts(soon.getWindow().getDecorView()).contains("@bob"));
        // Even with the limit lifted, the request is not repeated inside the interval.
        assertEquals(-1, TwitterSearchHistory.getSearchIdByName(1001, "coffee"));
        // a quarter of an hour later it does
        new PrefsEditor(home, "temp:1001").setPrefix("TwitterCacheService").putLong("cache_update_time", System.currentTimeMillis() - 1).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Id 401 appears only if the saved-searches list was requested again.
        AppHarness.await(() -> TwitterSearchHistory.getSearchIdByName(1001, "#android") == 401);
    }

    static void click(android.app.Activity activity, String text) throws Exception {
        // scroll always returns false, so each poll that misses the text scrolls further and the
        // wait goes on.
        AppHarness.await(() -> AppHarness.findText(activity.getWindow().getDecorView(), text) != null || scroll(activity.getWindow().getDecorView()));
        AppHarness.clickText(activity.getWindow().getDecorView(), text);
    }

    /** Scrolls the shown lists down by half a page; always false, so a wait goes on. */
    static boolean scroll(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            // Half the list's own height per poll, so rows are revealed a little at a time.
            view.scrollBy(0, view.getHeight() / 2);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
        return false;
    }

    /** Taps the menu's profile item, then the own profile's accounts action; returns the accounts screen. */
    static Dialog openAccounts(HomeActivity home) throws Exception {
        AppHarness.tapMenuBar(home, 3);
        // The profile page loads asynchronously; its timeline_text view must be shown before its
        // click opens the accounts dialog.
        AppHarness.await(() -> home.findViewById(R.id.timeline_text) != null && home.findViewById(R.id.timeline_text).isShown());
        home.findViewById(R.id.timeline_text).performClick();
        // Waiting for at least one bound row means row() has entries to search.
        AppHarness.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview)).getChildCount() > 0);
        return ShadowDialog.getLatestDialog();
    }

    static View row(Dialog dialog, String text) {
        // Only child views the RecyclerView has bound are searched, so a row scrolled out of view
        // is not found.
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails the test with the text that was sought.
        throw new AssertionError("no row " + text);
    }
}
