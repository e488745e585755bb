/*
 * Exercises the trends screen under Robolectric. openTrends waits for the signed-in home timeline,
 * opens the toolbar search and presses its search button, which starts TwitterTrendActivity. One
 * test narrows the trends by country and place and taps a trend back into the home's search. The
 * other rate-limits the trends requests and checks the toast and the hidden progress bar.
 */
package com.drabera.silfalite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toolbar;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TrendsTest {

    static TwitterTrendActivity openTrends(HomeActivity home) throws Exception {
        View root = home.getWindow().getDecorView();
        // The menu is only acted on once a timeline row shows, so the home has finished loading
        // first.
        AppHarness.await(() -> AppHarness.texts(root).contains("@bob"));
        ((Toolbar) root.findViewById(R.id.view_toolbar)).getMenu().performIdentifierAction(R.id.menu_search, 0);
        root.findViewById(R.id.button_search).performClick();
        return AppHarness.next(home, TwitterTrendActivity.class);
    }

    @Test
    public void trendsListPlacesAndATrendOpensItsSearch() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        TwitterTrendActivity trends = openTrends(home);
        View screen = trends.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Trends load asynchronously, so the row count is polled; 5 is the count before any
        // spinner is touched.
        AppHarness.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertTrue(AppHarness.texts(list).contains("#release"));

        // the stand-in's countries; France's places; Paris's trends
        Spinner country = screen.findViewById(R.id.trends_country), place = screen.findViewById(R.id.trends_location);
        assertEquals(3, country.getCount());
        // Choosing the second country reloads the place spinner, and only once it holds 2 entries
        // is the second place chosen, which in turn reloads the list to 2 trends.
        country.setSelection(1);
        AppHarness.await(() -> place.getCount() == 2);
        place.setSelection(1);
        AppHarness.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("#coffee\n#photo\n", AppHarness.texts(list));

        // tapping a trend opens its search in the home
        list.getChildAt(0).findViewById(R.id.container).performClick();
        assertTrue(trends.isFinishing());
        Intent intent = shadowOf(trends).getNextStartedActivity();
        // Robolectric records the started intent but does not deliver it, so the home's protected
        // onNewIntent is called by reflection to hand it the search.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ClassParameter.from(Intent.class, intent));
        AppHarness.await(() -> home.findViewById(R.id.fragment_search_recycler) != null);
        AppHarness.tweetRow(home, "Coffee first");
    }

    @Test
    public void rateLimitedTrendsShowTheWaitAndStopLoading() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        // The path is marked limited before the screen opens, so the very first trends request
        // meets the limit; the toast must hold a number, the wait.
        AppHarness.server().limited.add("trends/");
        TwitterTrendActivity trends = openTrends(home);
        AppHarness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().matches(".*\\d+.*"));
        assertEquals(View.GONE, trends.findViewById(R.id.progress).getVisibility());
    }
}
