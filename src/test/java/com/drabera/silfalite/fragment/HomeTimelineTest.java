/*
 * Drives the home timeline fragment. open signs in, posts extra older tweets and sets the home,
 * list and swipe fields that the helpers and every test then read, so it must run first. The tests
 * cover paging and the new-tweets badge, filling a gap row, the rate-limit block, and the filter
 * bar.
 */
package com.drabera.silfalite.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.widget.TwitterFilterEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTimelineTest {
    HomeActivity home;
    RecyclerView list;
    View swipe;

    /**
     * Waits for the last older tweet posted, or for a seeded row when none were posted, before
     * returning.
     */
    void open(int older) throws Exception {
        home = AppHarness.signIn("alice");
        for (int i = 1; i <= older; i++) {
            AppHarness.postAs(1002, "older news " + i);
        }
        list = (RecyclerView) home.findViewById(R.id.list_timeline);
        swipe = home.findViewById(R.id.swipe_timeline);
        AppHarness.await(() -> screen().contains(older > 0 ? "older news " + older : "@bob"));
    }

    String screen() {
        return AppHarness.texts(home.getWindow().getDecorView());
    }

    int rows() {
        return list.getAdapter().getItemCount();
    }

    void pull() throws Exception {
        // A downward drag on the swipe layout, the reverse of the upward drag used below to scroll
        // toward older rows.
        AppHarness.drag(swipe, 100, 20, 300);
    }

    @Test
    public void homeLoadsRefreshesWithBadgeLoadsOlderAndFillsTheGap() throws Exception {
        open(25);
        // the first page: the 20 newest, no gap row and no badge
        assertEquals(20, rows());
        assertFalse(screen().contains("Load missing tweets"));
        assertEquals(View.GONE, home.findViewById(R.id.slide_earlier).getVisibility());

        // a tweet posted meanwhile comes with a pull, above the place the user reads, with the badge
        AppHarness.postAs(1002, "fresh news");
        pull();
        // The pull adds only the one fresh tweet, 20 + 1 = 21 rows, and the badge counts it.
        AppHarness.await(() -> rows() == 21);
        assertEquals(View.VISIBLE, home.findViewById(R.id.slide_earlier).getVisibility());
        assertEquals("1", ((TextView) home.findViewById(R.id.badge_text)).getText().toString());
        home.findViewById(R.id.bubble_layout).performClick();
        AppHarness.await(() -> screen().contains("fresh news"));

        // scrolling to the end brings the older ones
        for (int i = 0; i < 40 && !screen().contains("Good morning! Coffee first"); i++) {
            AppHarness.drag(swipe, 100, 300, 20);
            AppHarness.await(() -> !home.findViewById(R.id.progress_bottom).isShown());
        }
        assertEquals(36, rows());

        // more than a page posted meanwhile: the newest page and a gap row before the rest
        for (int i = 1; i <= 25; i++) {
            AppHarness.postAs(1004, "gap news " + i);
        }
        // Pulls repeat, with queued services run each time, until the newest gap tweet appears.
        for (int i = 0; i < 40 && !screen().contains("gap news 25"); i++) {
            AppHarness.drag(swipe, 100, 20, 300);
            AppHarness.runServices();
        }
        // 25 new tweets exceed one page, so only the newest 20 arrive plus one gap row: 36 + 20 +
        // 1 = 57.
        AppHarness.await(() -> rows() == 36 + 20 + 1);
        home.findViewById(R.id.bubble_layout).performClick();
        Button[] gap = new Button[1];
        // Shorter drags in the same direction as the scroll to the end, up to 20 of them, until
        // the gap button is on screen.
        for (int i = 0; i < 20 && gap[0] == null; i++) {
            AppHarness.drag(swipe, 100, 300, 100);
            gap[0] = gapButton();
        }
        gap[0].performClick();
        // Filling the gap swaps the gap row for the 5 missing tweets: 57 − 1 + 5 = 61, written as
        // 36 + 25.
        AppHarness.await(() -> rows() == 36 + 25);
        assertNull(gapButton());
        assertTrue(screen().contains("gap news 5"));
    }

    Button gapButton() {
        for (int i = 0; i < list.getChildCount(); i++) {
            View b = list.getChildAt(i).findViewById(R.id.load_more_button);
            // Matching the label as well as isShown takes only a visible gap button, not a
            // load_more_button that is hidden or shows other text.
            if (b instanceof Button && b.isShown() && "Load missing tweets".contentEquals(((Button) b).getText())) {
                return (Button) b;
            }
        }
        return null;
    }

    @Test
    public void rateLimitTellsTheResetAndBlocksAndAConnectionErrorShowsItsMessage() throws Exception {
        open(0);
        int before = rows();
        // nothing new: no badge
        pull();
        // The top progress bar hiding marks the refresh as done, so the unchanged count means
        // nothing new arrived.
        AppHarness.await(() -> !home.findViewById(R.id.progress_newItem).isShown());
        assertEquals(before, rows());
        assertEquals(View.GONE, home.findViewById(R.id.slide_earlier).getVisibility());

        AppHarness.server().limited.add("statuses/home_timeline.json");
        pull();
        AppHarness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("in \\d+.*"));
        // until the reset, a pull starts no request
        AppHarness.server().limited.clear();
        ShadowToast.reset();
        pull();
        // With the server limit cleared and the toasts reset, the pull still starts no service and
        // shows a new wait toast, so the block is kept by the app, not by the server.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertTrue(ShadowToast.getTextOfLatestToast().matches("in \\d+.*"));
    }

    @Test
    public void filterBarNarrowsTheListUntilBack() throws Exception {
        open(0);
        int all = rows();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.view_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_filter, 0);
        AppHarness.await(() -> home.findViewById(R.id.filter_edit_text) != null);
        EditText edit = ((TwitterFilterEditText) home.findViewById(R.id.filter_edit_text)).getEditText();
        edit.setText("coffee");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHarness.await(() -> rows() == 2);
        assertTrue(screen().contains("Good morning! Coffee first"));
        assertFalse(screen().contains("Short clip from the trip"));
        // an empty word adds no tag and changes nothing
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Lets queued work run before checking that the empty word left the 2 rows.
        AppHarness.await(() -> true);
        assertEquals(2, rows());

        // Back closes the filter and restores the full count taken before it.
        home.onBackPressed();
        AppHarness.await(() -> rows() == all);
        assertTrue(screen().contains("Short clip from the trip"));
    }
}
