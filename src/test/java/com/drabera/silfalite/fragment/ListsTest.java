package com.drabera.silfalite.fragment;

import static org.junit.Assert.*;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.model.TwitterSubscribed;
import com.drabera.silfalite.model.TwitterUserSubscribed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.ServiceIntentCopy.class)
public class ListsTest {

    static View content(HomeActivity home) {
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
        AppHarness.await(() -> screen(home).contains("Friends") && screen(home).contains("Secret"));
        return home;
    }

    @Test
    public void listsTabsAndListTimeline() throws Exception {
        HomeActivity home = openLists();
        home.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("timeline_tweets_limit", 3).commit();
        // two pages: the lists she owns or follows, and those she is a member of
        String subscribed = AppHarness.texts(AppHarness.shown(content(home), R.id.subscribed_list));
        String memberOf = AppHarness.texts(AppHarness.shown(content(home), R.id.memberships_list));
        assertTrue(subscribed.contains("Friends") && subscribed.contains("Secret"));
        assertEquals(3, TwitterUserSubscribed.getSubscribedListsCursor(1001, 1001).getCount());
        assertTrue(memberOf.contains("Tech") && !memberOf.contains("Friends"));

        AppHarness.clickText(content(home), "Friends");
        AppHarness.await(() -> screen(home).contains("Watch this"));
        int loaded = TwitterSubscribed.getByAccountAndList(1001, 301).getCount();

        // refresh: a new tweet of a member comes in
        AppHarness.actAs(1004, "POST", "statuses/update.json", "status=Fresh%20build%20out");
        AppHarness.pullToRefresh(AppHarness.shown(content(home), R.id.mediaSwipeRefreshLayout));
        // the new tweet comes above the row in view, counted on the badge; tapping it goes to the top
        AppHarness.await(() -> "1".contentEquals(((android.widget.TextView) AppHarness.shown(content(home), R.id.badgeText)).getText()));
        AppHarness.shown(content(home), R.id.loadNewer).performClick();
        AppHarness.await(() -> screen(home).contains("Fresh build out"));

        // older: scrolling to the end loads the page before the oldest
        ((RecyclerView) AppHarness.shown(content(home), R.id.mediaListView)).scrollBy(0, 100000);
        AppHarness.await(() -> TwitterSubscribed.getByAccountAndList(1001, 301).getCount() == 7 + 1);
        assertTrue(screen(home).contains("@alice Sure, see you there!"));

        // leaving the app and coming back keeps the timeline on screen
        AppHarness.leaveAndReturn(home);
        assertTrue(screen(home).contains("@alice Sure, see you there!"));

        // bookmark into the menu
        AppHarness.clickToolbarMenu(content(home), R.id.drawer_list_bookmark_item);
        assertFalse(TwitterBookmark.isListNotBookmarked(1001, 301));
    }
}
