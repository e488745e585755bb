/*
 * Drives the home screen's mentions tab end to end. It signs in, switches tabs through the menu
 * bar and posts tweets to the harness server as another user. It then pulls to refresh, checks the
 * unread badge, and finally stops the server to check the connection-error toast. The helper
 * mentions finds the attached MentionsFragment so the test can wait on its loading flag before
 * each pull.
 */
package com.drabera.silfalite.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MentionsTest {

    /** The mentions page; a pull while it loads is ignored, as the user sees by its progress. */
    private static MentionsFragment mentions(HomeActivity home) {
        // Scans every fragment the activity's manager holds and returns the first
        // MentionsFragment; the AssertionError fails the test at once if none is attached.
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof MentionsFragment) {
                return (MentionsFragment) f;
            }
        }
        throw new AssertionError("no mentions page");
    }

    @Test
    public void mentionsTabRefreshesWithTheBadgeAndShowsAConnectionError() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        View content = home.findViewById(R.id.frame_content);
        // Waiting for timeline text first ensures the signed-in home has loaded before the menu
        // bar is tapped.
        AppHarness.await(() -> AppHarness.texts(content).contains("@bob"));
        AppHarness.tapMenuBar(home, 1);
        // the list is short, so its end asks at once for older ones (there are none)
        AppHarness.await(() -> AppHarness.texts(content).contains("@alice Sure, see you there!")
                && !home.findViewById(R.id.update_progress).isShown());
        // only tweets naming alice
        assertFalse(AppHarness.texts(content).contains("Short clip from the trip"));

        // Of the two posts by user 1004, only the first names the signed-in account, so the
        // refresh below should add exactly one row; the badge check of "1" relies on that.
        AppHarness.postAs(1004, "@alice the build is out");
        AppHarness.postAs(1004, "no mention in this one");
        View swipe = home.findViewById(R.id.refresh);
        AppHarness.await(() -> !mentions(home).loading);
        AppHarness.drag(swipe, 100, 20, 300);
        AppHarness.await(() -> home.findViewById(R.id.unreadSlide).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) home.findViewById(R.id.unreadBadge)).getText().toString());
        // Once the badge shows, jump_top is clicked, and only then does the test wait for the new
        // mention and check that the other post is absent.
        home.findViewById(R.id.jump_top).performClick();
        AppHarness.await(() -> AppHarness.texts(content).contains("@alice the build is out"));
        assertFalse(AppHarness.texts(content).contains("no mention in this one"));

        // With the server stopped, the next pull must fail, and the toast must equal the app's
        // service_errorconnect string exactly.
        AppHarness.server().stop();
        AppHarness.await(() -> !mentions(home).loading);
        AppHarness.drag(swipe, 100, 20, 300);
        AppHarness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.service_errorconnect), ShadowToast.getTextOfLatestToast());
    }
}
