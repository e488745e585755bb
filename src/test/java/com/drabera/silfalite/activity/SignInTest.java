package com.drabera.silfalite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterAccount;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.util.PrefsEditor;
import com.drabera.silfalite.widget.MenuBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInSavesTheAccountAndRestartsIntoItsHome() throws Exception {
        HomeActivity next = AppHarness.signIn("alice");

        TwitterAccount account = TwitterAccount.findByUserId(1001);
        assertNotNull(account);
        assertTrue(account.token.startsWith("1001-"));
        // alice's home timeline, with the tweets of the users she follows
        AppHarness.await(() -> AppHarness.texts(next.getWindow().getDecorView()).contains("@bob"));
    }

    @Test
    public void deniedSignInLeavesNoAccountAndTheWelcomePage() throws Exception {
        AppHarness.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHarness.answerAuthorizePage(AppHarness.openSignIn(home), "alice", false);
        AppHarness.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(TwitterAccount.isTableEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.content).getVisibility());
        assertTrue(home.findViewById(R.id.content).isClickable());
    }

    @Test
    public void addSwitchAndRemoveAccountsOnTheAccountsScreen() throws Exception {
        HomeActivity alice = AppHarness.signIn("alice");
        Toolbar toolbar = (Toolbar) openAccounts(alice).findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_add_account, 0);
        AppHarness.answerAuthorizePage(AppHarness.signInPage(), "bob", true);
        AppHarness.await(alice::isFinishing);
        // bob's account is added, made active, and the app restarts into his home
        HomeActivity bob = AppHarness.home(alice);
        assertEquals(1002, TwitterAccount.getCurrentUserId());
        AppHarness.await(() -> AppHarness.texts(bob.getWindow().getDecorView()).contains("Dave Kim"));

        Dialog accounts = openAccounts(bob);
        assertTrue(AppHarness.texts(accounts.getWindow().getDecorView()).contains("@alice"));
        row(accounts, "@alice").performClick();
        AppHarness.await(bob::isFinishing);
        HomeActivity back = AppHarness.home(bob);
        assertEquals(1001, TwitterAccount.getCurrentUserId());

        // removing the inactive bob drops his rows and preferences and stops his stream
        Dialog list = openAccounts(back);
        row(list, "@bob").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNull(TwitterAccount.findByUserId(1002));
        assertNull(TwitterUser.findByAccountAndUser(1002, 1002));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("temp:1002", 0).getAll().isEmpty());
        assertEquals("intent.twitter.action.STREAM_STOP", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        AppHarness.await(() -> !AppHarness.texts(list.getWindow().getDecorView()).contains("@bob"));

        // removing the active alice goes through the splash, which clears her account, to the welcome page
        row(list, "@alice").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TwitterSplashActivity splash = AppHarness.next(back, TwitterSplashActivity.class);
        AppHarness.await(splash::isFinishing);
        HomeActivity welcome = AppHarness.next(splash, HomeActivity.class);
        assertTrue(TwitterAccount.isTableEmpty());
        assertNull(TwitterUser.findByAccountAndUser(1001, 1001));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.content).getVisibility());
    }

    /** Taps the menu's profile item, then the own profile's accounts action; returns the accounts screen. */
    static Dialog openAccounts(HomeActivity home) throws Exception {
        View item = ((ViewGroup) ((MenuBar) home.findViewById(R.id.frame_menu)).getMenuItem()).getChildAt(3);
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHarness.await(() -> home.findViewById(R.id.timeline_text) != null && home.findViewById(R.id.timeline_text).isShown());
        home.findViewById(R.id.timeline_text).performClick();
        AppHarness.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview)).getChildCount() > 0);
        return ShadowDialog.getLatestDialog();
    }

    static View row(Dialog dialog, String text) {
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
