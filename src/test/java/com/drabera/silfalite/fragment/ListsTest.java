/*
 * Drives the lists screen, which openLists reaches as menu bar tab 4. The tests walk the owned and
 * member-of pages, and a list timeline with refresh, older pages, filter and bookmark. They also
 * create, edit and delete lists, remove a member, subscribe and add a user from a profile, and
 * check the rate-limit toast. press and clickInRow act on the latest dialog and on a row's button,
 * each followed by an empty await so the click's work runs.
 */
package com.drabera.silfalite.fragment;

import static org.junit.Assert.*;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.util.StringUtils;
import com.drabera.silfalite.model.TwitterSubscribed;
import com.drabera.silfalite.model.TwitterUserSubscribed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    static View content(HomeActivity home) {
        // frame_content holds the current page, so screen reads only its texts.
        return home.findViewById(R.id.frame_content);
    }

    static String screen(HomeActivity home) {
        return AppHarness.texts(content(home));
    }

    /** Signs in as alice and opens her lists from the menu bar. */
    static HomeActivity openLists() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen(home).contains("@bob"));
        AppHarness.tapMenuBar(home, 4);
        // Both list names must show, so the lists page has finished loading.
        AppHarness.await(() -> screen(home).contains("Friends") && screen(home).contains("Secret"));
        return home;
    }

    @Test
    public void listsTabsAndListTimeline() throws Exception {
        HomeActivity home = openLists();
        // Written before the Friends timeline is opened, so that timeline starts with the value 3
        // already stored.
        home.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("timeline_tweets_limit", 3).commit();
        // two pages: the lists she owns or follows, and those she is a member of
        String subscribed = AppHarness.texts(AppHarness.shown(content(home), R.id.subscribed_list));
        String memberOf = AppHarness.texts(AppHarness.shown(content(home), R.id.memberships_list));
        assertTrue(subscribed.contains("Friends") && subscribed.contains("Secret"));
        // Three subscribed rows are stored for account 1001 in both arguments, although only two
        // names are checked on screen.
        assertEquals(3, TwitterUserSubscribed.getSubscribedListsCursor(1001, 1001).getCount());
        assertTrue(memberOf.contains("Tech") && !memberOf.contains("Friends"));

        AppHarness.clickText(content(home), "Friends");
        AppHarness.await(() -> screen(home).contains("Watch this"));
        int loaded = TwitterSubscribed.getByAccountAndList(1001, 301).getCount();

        // refresh: a new tweet of a member comes in
        AppHarness.api(1004, "POST", "statuses/update.json?status=Fresh%20build%20out");
        AppHarness.pull(AppHarness.shown(content(home), R.id.mediaSwipeRefreshLayout));
        // the new tweet comes above the row in view, counted on the badge; tapping it goes to the top
        AppHarness.await(() -> AppHarness.shown(content(home), R.id.badgeText) != null && "1".contentEquals(((android.widget.TextView) AppHarness.shown(content(home), R.id.badgeText)).getText()));
        AppHarness.shown(content(home), R.id.loadNewer).performClick();
        AppHarness.await(() -> screen(home).contains("Fresh build out"));

        // older: scrolling to the end, again as each page comes, loads the pages before the oldest
        RecyclerView timeline = AppHarness.shown(content(home), R.id.mediaListView);
        // SearchTest.scroll sits in the condition, so it runs on each poll and scrolls again as
        // each page arrives, until 7 + 1 = 8 rows are stored for list 301.
        AppHarness.await(() -> SearchTest.scroll(timeline, 100000) && TwitterSubscribed.getByAccountAndList(1001, 301).getCount() == 7 + 1);
        assertTrue(screen(home).contains("@alice Sure, see you there!"));

        // leaving the app and coming back keeps the timeline on screen
        AppHarness.leaveAndReturn(home);
        assertTrue(screen(home).contains("@alice Sure, see you there!"));

        // the filter's media button keeps the two tweets with a photo (one a retweet), until back
        AppHarness.clickToolbarMenu(content(home), R.id.action_drawer_apply_filter);
        AppHarness.shown(content(home), R.id.button_filter2).performClick();
        RecyclerView rows = AppHarness.shown(content(home), R.id.mediaListView);
        AppHarness.await(() -> rows.getAdapter().getItemCount() == 2);
        assertFalse(screen(home).contains("@alice Sure, see you there!"));
        home.onBackPressed();
        // Back clears the filter, returning to all 8 stored rows.
        AppHarness.await(() -> rows.getAdapter().getItemCount() == 8);

        // bookmark into the menu
        AppHarness.clickToolbarMenu(content(home), R.id.drawer_list_bookmark_item);
        assertFalse(TwitterBookmark.isListNotBookmarked(1001, 301));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the shown dialog's button with this label. */
    static void press(String label) throws Exception {
        // Tries the positive, negative and neutral buttons in that order; a missing button is
        // skipped, and a label on none of them fails the test.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog().getButton(which) != null && label.contentEquals(dialog().getButton(which).getText())) {
                dialog().getButton(which).performClick();
                AppHarness.await(() -> true);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The clickable view of the given id in the row showing the text. */
    static void clickInRow(HomeActivity home, String text, int id) throws Exception {
        View v = AppHarness.findText(content(home), text);
        // Climbs from the text until an ancestor holds the id, the row containing both.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(id).performClick();
        AppHarness.await(() -> true);
    }

    @Test
    public void ownerCreatesEditsAndDeletesLists() throws Exception {
        HomeActivity home = openLists();
        // an empty name sends nothing
        AppHarness.clickToolbarMenu(content(home), R.id.abc_add);
        press("Save");
        assertNull(shadowOf(home.getApplication()).peekNextStartedService());

        AppHarness.clickToolbarMenu(content(home), R.id.abc_add);
        ((EditText) dialog().findViewById(R.id.list_name)).setText("Family");
        ((EditText) dialog().findViewById(R.id.list_description)).setText("Home people");
        press("Save");
        AppHarness.await(() -> screen(home).contains("Family"));
        // The new list is checked on the server as well as on screen.
        assertTrue(AppHarness.api(1001, "GET", "lists/list.json?user_id=1001").contains("\"name\":\"Family\""));

        // edit name, description and mode of Friends
        AppHarness.clickText(content(home), "Friends");
        AppHarness.await(() -> screen(home).contains("Watch this"));
        AppHarness.clickToolbarMenu(content(home), R.id.drawer_list_edit_item);
        assertEquals("Friends", ((EditText) dialog().findViewById(R.id.list_name)).getText().toString());
        ((EditText) dialog().findViewById(R.id.list_name)).setText("Close friends");
        ((EditText) dialog().findViewById(R.id.list_description)).setText("Closest");
        ((CheckBox) dialog().findViewById(R.id.private_list)).setChecked(true);
        press("Save");
        String shown = AppHarness.api(1001, "GET", "lists/show.json?list_id=301");
        // The server's list JSON is passed as the failure message, so a missing field shows what
        // came back.
        assertTrue(shown, shown.contains("\"name\":\"Close friends\"") && shown.contains("\"mode\":\"private\"") && shown.contains("Closest"));

        // subscribers, then members, one of whom the owner removes
        AppHarness.clickToolbarMenu(content(home), R.id.drawer_list_subscribers_item);
        // The subscribers screen replaces the list timeline, so "Watch this" must be gone.
        AppHarness.await(() -> screen(home).contains("Bob Stone") && !screen(home).contains("Watch this"));
        home.onBackPressed();
        AppHarness.await(() -> true);
        AppHarness.clickToolbarMenu(content(home), R.id.drawer_list_members_item);
        AppHarness.await(() -> screen(home).contains("Dave Kim") && screen(home).contains("Bob Stone"));
        // remove_button sits in Dave's row; removing him takes him off the screen and off the
        // server's member list.
        clickInRow(home, "Dave Kim", R.id.remove_button);
        AppHarness.await(() -> !screen(home).contains("Dave Kim"));
        assertFalse(AppHarness.api(1001, "GET", "lists/members.json?list_id=301").contains("dave"));

        // the lists page shows the new name; delete, after the confirmation
        home.onBackPressed();
        AppHarness.await(() -> true);
        home.onBackPressed();
        AppHarness.await(() -> screen(home).contains("Close friends") && screen(home).contains("Closest"));
        AppHarness.clickText(content(home), "Close friends");
        AppHarness.clickToolbarMenu(content(home), R.id.drawer_list_delete_item);
        press("OK");
        AppHarness.await(() -> !screen(home).contains("Close friends"));
        assertFalse(AppHarness.api(1001, "GET", "lists/list.json?user_id=1001").contains("Close friends"));
    }


    @Test
    public void subscribeAndAddAUserFromTheirProfile() throws Exception {
        HomeActivity home = openLists();
        // Tech is bob's: alice unsubscribes, then subscribes again
        AppHarness.clickText(AppHarness.shown(content(home), R.id.memberships_list), "Tech");
        // Either text ends the wait, whichever part of the Tech list shows first.
        AppHarness.await(() -> screen(home).contains("App builders") || screen(home).contains("@dave"));
        AppHarness.clickToolbarMenu(content(home), R.id.drawer_list_subscribe_item);
        // The first click on the subscribe item unsubscribes, checked on the server.
        assertFalse(AppHarness.apiGet("lists/subscribers.json?list_id=302").contains("\"screen_name\":\"alice\""));
        // The item must be enabled again before the second click subscribes.
        AppHarness.await(() -> AppHarness.<android.widget.Toolbar>shown(content(home), R.id.toolbar).getMenu().findItem(R.id.drawer_list_subscribe_item).isEnabled());
        AppHarness.clickToolbarMenu(content(home), R.id.drawer_list_subscribe_item);
        assertTrue(AppHarness.apiGet("lists/subscribers.json?list_id=302").contains("\"screen_name\":\"alice\""));

        // bob's profile (the list owner's avatar), "lists", then alice's list Secret
        home.onBackPressed();
        AppHarness.await(() -> true);
        // The Tech row's image opens a profile whose lists text opens a dialog listing Secret.
        clickInRow(home, "Tech", R.id.image);
        AppHarness.await(() -> AppHarness.shown(content(home), R.id.lists_text) != null);
        AppHarness.shown(content(home), R.id.lists_text).performClick();
        AppHarness.await(() -> AppHarness.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Secret") != null);
        AppHarness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Secret");
        // Picking Secret adds the profile's user to list 303, as the server's member JSON shows.
        assertTrue(AppHarness.apiGet("lists/members.json?list_id=303").contains("\"screen_name\":\"bob\""));
    }

    @Test
    public void rateLimitedListsShowTheWait() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen(home).contains("@bob"));
        // Only lists/list.json is limited, so the home still loads and only the lists page meets
        // the limit.
        AppHarness.startServer().limited.add("lists/list.json");
        AppHarness.tapMenuBar(home, 4);
        // the stand-in's window ends at the next quarter hour
        long reset = (System.currentTimeMillis() / 900000 + 1) * 900;
        assertEquals(StringUtils.formatTimeUntil(home, reset), ShadowToast.getTextOfLatestToast());
        // The limited load leaves no list names on the page.
        assertFalse(screen(home).contains("Friends"));
    }
}
