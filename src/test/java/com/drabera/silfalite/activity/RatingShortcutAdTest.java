/*
 * Counts HomeActivity launches to check when the rating prompt appears and what each of its
 * answers does, that the home-screen shortcut is asked for once, and that pausing home sends an
 * interstitial request which leaves the app running when no ad comes. launch() builds and sets up
 * a fresh HomeActivity, and the tests count each call as one launch; rating() says whether that
 * launch left the rating dialog showing. The prompt's state sits in the "apps" shared preferences
 * under rating_remind and rating_count, which the second test edits to skip the reminder delay.
 */
package com.drabera.silfalite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.receiver.AdReceiver;
import com.drabera.silfalite.util.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RatingShortcutAdTest {

    private static HomeActivity launch() {
        // setup() takes the activity through create, start, resume and visible, as a full launch
        // would.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The rating dialog if the last launch showed it. */
    private static Dialog rating() throws Exception {
        AppHarness.await(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when it is hidden, or when it lacks the never
        // button, so other dialogs are not taken for the prompt.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_never) != null ? dialog : null;
    }

    private static SharedPreferences apps() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("apps", 0);
    }

    @Test
    public void ratingPromptOnTheSixthLaunchOpensTheStore() throws Exception {
        HomeActivity home = AppHarness.signIn("alice"); // launches 1 (welcome page) and 2 (home)
        new SettingsPrefs(home, 1001).putInt("cache_defragement_time", 1440).commit();
        // Launches 3 to 5 must not prompt; the sixth one must.
        for (int i = 3; i <= 5; i++) {
            launch();
            assertNull(rating());
        }
        HomeActivity sixth = launch();
        Dialog dialog = rating();
        dialog.findViewById(R.id.dialog_accept).performClick();
        // Accepting starts a VIEW intent on the store page for the app's package and closes the
        // dialog.
        Intent store = shadowOf(sixth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.drabera.silfalite", store.getDataString());
        assertFalse(dialog.isShowing());
        // Once accepted, the next launch shows no prompt.
        launch();
        assertNull(rating());
    }

    @Test
    public void remindWaitsAQuarterOfAnHourAndNeverStopsThePrompt() throws Exception {
        // Without signing in, six plain launches also bring up the prompt.
        for (int i = 1; i <= 6; i++) {
            launch();
        }
        // Cancel means remind later, so the launch right after shows nothing.
        rating().findViewById(R.id.dialog_cancel).performClick();
        launch();
        assertNull(rating());
        // a quarter of an hour later it asks again; dismissing it without a choice reminds again later
        apps().edit().putLong("rating_remind", System.currentTimeMillis() - 1).commit();
        launch();
        rating().dismiss();
        AppHarness.await(() -> true);
        // Dismissing moves rating_remind into the future.
        assertTrue(apps().getLong("rating_remind", 0) > System.currentTimeMillis());
        apps().edit().putLong("rating_remind", System.currentTimeMillis() - 1).commit();
        launch();
        // Never stops the prompt for good, as the next launch shows.
        rating().findViewById(R.id.dialog_never).performClick();
        launch();
        assertNull(rating());
        assertEquals(5, apps().getInt("rating_count", 0));

        // the home-screen shortcut was asked for once, on the first launch
        Application app = RuntimeEnvironment.getApplication();
        // Only the launcher's INSTALL_SHORTCUT broadcasts are kept, and across all the launches of
        // this test there must be exactly one.
        java.util.List<Intent> shortcuts = shadowOf(app).getBroadcastIntents().stream()
                .filter(b -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())).collect(Collectors.toList());
        assertEquals(1, shortcuts.size());
        assertEquals(app.getString(R.string.app_name), shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut's target is a launcher intent for HomeActivity.
        Intent target = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(HomeActivity.class.getName(), target.getComponent().getClassName());
        assertTrue(target.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The default of true makes a missing "duplicate" extra fail the check, so the extra has
        // to be present and false.
        assertFalse(shortcuts.get(0).getBooleanExtra("duplicate", true));
    }

    @Test
    public void leavingHomeAsksForAnInterstitialWhichNeverComesSoTheAppGoesOn() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        new SettingsPrefs(home, 1001).putInt("cache_defragement_time", 1440).commit();
        // A second home set up on top of the signed-in one; its timeline must show @carol before
        // pausing.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        AppHarness.await(() -> AppHarness.texts(controller.get().getWindow().getDecorView()).contains("@carol"));
        // The latest dialog is kept to prove below that no new one appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        controller.pause();
        AppHarness.await(() -> true);
        Application app = RuntimeEnvironment.getApplication();
        // Pausing home sends an explicit broadcast to AdReceiver, matched by its component class
        // name.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> b.getComponent() != null
                && AdReceiver.class.getName().equals(b.getComponent().getClassName())));
        // the receiver took the leave stamp and asked for an ad; none comes, so nothing shows
        assertFalse(app.getSharedPreferences("_adTrack", 0).contains("leaveTime"));
        // No activity is started and no dialog shown, and after resume the timeline is still
        // there.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(before, ShadowDialog.getLatestDialog());
        controller.resume();
        assertTrue(AppHarness.texts(controller.get().getWindow().getDecorView()).contains("@carol"));
    }
}
