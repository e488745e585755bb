/*
 * Tests the search screen against the harness server. openBar opens the home toolbar's search
 * field, search types a query and fires the field's own IME action, and rows reads the result
 * RecyclerView's adapter count. Paging is checked through the server's lastParams, options through
 * the dialog helpers options and pick, saved searches through saved_searches/list.json, and people
 * results through the TwitterSearchUsers table. The tests cover newer and older tweet pages,
 * filters and people search, live streaming, an empty query and a rate limit.
 */
package com.drabera.silfalite.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toolbar;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static AutoCompleteTextView openBar(HomeActivity home) throws Exception {
        View root = home.getWindow().getDecorView();
        AppHarness.await(() -> AppHarness.texts(root).contains("@bob"));
        ((Toolbar) root.findViewById(R.id.view_toolbar)).getMenu().performIdentifierAction(R.id.menu_search, 0);
        return root.findViewById(R.id.search_edit_text);
    }

    static View search(AutoCompleteTextView bar, String keyword) {
        bar.setText(keyword);
        // Masking imeOptions with IME_MASK_ACTION gives the action the field declares, so the
        // query is submitted as the keyboard's key would submit it; the returned root view holds
        // the results.
        bar.onEditorAction(bar.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return bar.getRootView();
    }

    static String suggestions(AutoCompleteTextView bar) {
        StringBuilder out = new StringBuilder();
        // Renders each adapter item into a fresh view parented to the field's parent and joins
        // their texts in adapter order.
        for (int i = 0; i < bar.getAdapter().getCount(); i++) {
            out.append(AppHarness.texts(((android.widget.ListAdapter) bar.getAdapter()).getView(i, null, (android.view.ViewGroup) bar.getParent())));
        }
        return out.toString();
    }

    static int rows(View root) {
        RecyclerView list = root.findViewById(R.id.fragment_search_recycler);
        // -1 means no visible list or no adapter, which keeps it distinct from a loaded but empty
        // list (0) that the filter test waits for.
        return list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static int peopleStored() {
        // Counts the rows stored in the TwitterSearchUsers table, which shows how many people
        // pages have loaded.
        return new com.activeandroid.query.Select().from(com.drabera.silfalite.model.TwitterSearchUsers.class).count();
    }

    static boolean scroll(RecyclerView list, int dy) {
        // Always returns true, so a scroll can sit inside an await condition and repeat until the
        // other part of the condition holds.
        list.scrollBy(0, dy);
        return true;
    }

    static String saved() {
        try {
            return AppHarness.api(1001, "GET", "saved_searches/list.json");
        } catch (Exception e) {
            // Any request failure becomes an AssertionError, so saved can be called inside an
            // await lambda.
            throw new AssertionError(e);
        }
    }

    static AlertDialog options(View root) {
        ((Toolbar) root.findViewById(R.id.searchbar_toolbar)).getMenu().performIdentifierAction(R.id.searchbar_menu_update_search, 0);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(View root, int id) {
        AlertDialog dialog = options(root);
        // A choice is clicked by its id and confirmed with OK, which applies it to the current
        // search.
        dialog.findViewById(id).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void searchTweetsWithNewerAndOlderPagesAndSaveAndDeleteTheSearch() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        AutoCompleteTextView bar = openBar(home);
        // suggestions: the saved searches, then users as typed
        AppHarness.await(() -> bar.getAdapter() != null && bar.getAdapter().getCount() > 0);
        // Before any typing, the suggestions begin with the two saved searches.
        assertTrue(suggestions(bar).startsWith("#android\ncoffee\n"));
        bar.setText("bo");
        // Typing "bo" narrows the user suggestions, and clearing the field brings back the saved
        // searches together with all users.
        AppHarness.await(() -> suggestions(bar).contains("@bob") && !suggestions(bar).contains("@dave"));
        bar.setText("");
        AppHarness.await(() -> suggestions(bar).contains("@dave"));
        assertTrue(suggestions(bar).startsWith("#android\ncoffee\n"));
        // 21 matches: the 18 made here and the seed's 111, 106 (a retweet) and 101; a page holds 20
        for (int i = 0; i < 18; i++) {
            AppHarness.postAs(1004, "Coffee number " + i);
        }
        View root = search(bar, "coffee");
        // The first page stops at 20 of the 21 matches.
        AppHarness.await(() -> rows(root) == 20);

        // newer page: a tweet made in the stand-in comes with a pull, counted on the badge
        AppHarness.api(1002, "POST", "statuses/update.json?status=More%20coffee%20please");
        AppHarness.pull(root.findViewById(R.id.fragment_search_swipe_refresh));
        AppHarness.await(() -> rows(root) == 21);
        assertEquals("1\n", AppHarness.texts(root.findViewById(R.id.searchbar_button_more)));

        // older page: scrolling to the end asks for the tweets from the oldest shown (106) down, once
        RecyclerView list = root.findViewById(R.id.fragment_search_recycler);
        Map<String, Map<String, String>> asked = AppHarness.server().lastParams;
        // Each 500-pixel scroll repeats until the request for older tweets carries max_id 106, the
        // oldest shown, after which one older match (101) arrives and brings the count to 22.
        AppHarness.await(() -> scroll(list, 500) && "106".equals(asked.get("search/tweets.json").get("max_id")));
        AppHarness.await(() -> rows(root) == 22);
        // the next one brings nothing older, and paging stops
        AppHarness.await(() -> scroll(list, 500) && "101".equals(asked.get("search/tweets.json").get("max_id")));
        // Removing the recorded params after the empty page lets the check below tell whether
        // further scrolling sends any search request.
        asked.remove("search/tweets.json");
        AppHarness.await(() -> scroll(list, -500) && scroll(list, 500));
        assertEquals(null, asked.get("search/tweets.json"));
        assertEquals(22, rows(root));

        // the options dialog shows the search as saved; unsaving deletes it in the stand-in, saving makes it again
        AlertDialog dialog = options(root);
        // The dialog opens with no filter and mixed results selected, and with save checked
        // because the query is a saved search.
        assertEquals(R.id.actionFilterNones, ((RadioGroup) dialog.findViewById(R.id.search_type_options)).getCheckedRadioButtonId());
        assertEquals(R.id.actionResultMixed, ((RadioGroup) dialog.findViewById(R.id.result_type_options)).getCheckedRadioButtonId());
        CheckBox save = dialog.findViewById(R.id.save_search_button);
        assertTrue(save.isChecked());
        save.setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unchecking save and pressing OK deletes the saved search on the server; reopening the
        // dialog shows it unchecked, and checking it again recreates it.
        AppHarness.await(() -> !saved().contains("coffee"));
        dialog = options(root);
        save = dialog.findViewById(R.id.save_search_button);
        assertFalse(save.isChecked());
        save.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> saved().contains("coffee"));
    }

    @Test
    public void optionsFilterTheTweetsOrSearchPeopleAndNoResultLeavesAnEmptyList() throws Exception {
        // the seed with 20 more people whose names match, so people come in two pages
        twitter4j.JSONObject seed = new twitter4j.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/apistub/seed.json")), "UTF-8"));
        for (int i = 1; i <= 20; i++) {
            seed.getJSONArray("users").put(new twitter4j.JSONObject().put("id", 2000 + i).put("screen_name", "riverfan" + i).put("name", "River Fan " + i));
        }
        HomeActivity home = AppHarness.signIn("alice", seed.toString());
        View root = search(openBar(home), "river");
        AppHarness.await(() -> rows(root) == 1);
        pick(root, R.id.actionFilterVideo);
        // no video matches: the list stays empty once loaded
        AppHarness.await(() -> rows(root) == 0 && root.findViewById(R.id.fragment_search_progressbar_loading).getVisibility() == View.GONE);
        pick(root, R.id.actionFilterImages);
        AppHarness.await(() -> rows(root) == 1);
        pick(root, R.id.actionResultPopular);
        // Popular results give no tweets, and choosing recent brings the one match back.
        AppHarness.await(() -> rows(root) == 0);
        pick(root, R.id.actionResultRecent);
        AppHarness.await(() -> rows(root) == 1);
        assertTrue(AppHarness.texts(root.findViewById(R.id.fragment_search_recycler)).contains("Sunset over the river"));
        pick(root, R.id.actionFilterPeople);
        // People search first stores 20 users, and the list begins with the profile whose bio
        // mentions rivers.
        AppHarness.await(() -> peopleStored() == 20 && AppHarness.texts(root.findViewById(R.id.fragment_search_recycler)).startsWith("@bob\nBob Stone\nPhotos of rivers"));
        // scrolling to the end brings the second page; a page of fewer than 20 people is the last
        AppHarness.await(() -> scroll(root.findViewById(R.id.fragment_search_recycler), 500) && peopleStored() == 21);
        assertEquals("2", AppHarness.server().lastParams.get("users/search.json").get("page"));
        AppHarness.await(() -> scroll(root.findViewById(R.id.fragment_search_recycler), 500));
        assertEquals("2", AppHarness.server().lastParams.get("users/search.json").get("page"));
    }

    @Test
    public void liveSearchAddsTheMatchingTweetsTheStandInGets() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        View root = search(openBar(home), "coffee");
        AppHarness.await(() -> rows(root) == 3);
        ((Toolbar) root.findViewById(R.id.searchbar_toolbar)).getMenu().performIdentifierAction(R.id.searchbar_menu_refresh, 0);
        // The refresh item turns streaming on, runServices runs the services it started, and the
        // streaming bar must then be visible.
        AppHarness.runServices();
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_search_progressbar_streaming).getVisibility());
        Thread.sleep(1000);
        AppHarness.api(1004, "POST", "statuses/update.json?status=Streamed%20coffee");
        // The streamed tweet adds a row, and the more badge counts 1.
        AppHarness.await(() -> rows(root) == 4);
        assertEquals("1\n", AppHarness.texts(root.findViewById(R.id.searchbar_button_more)));
        // Streaming off closes the filter stream, even once a collection has run
        System.gc();
        ((Toolbar) root.findViewById(R.id.searchbar_toolbar)).getMenu().performIdentifierAction(R.id.searchbar_menu_refresh, 0);
        // Tapping refresh a second time turns streaming off, and the server must then report no
        // open stream for 1001.
        AppHarness.await(() -> AppHarness.server().streams(1001, true) == 0);
    }

    @Test
    public void anEmptyQueryIsNotSentAndARateLimitedSearchShowsTheWait() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        AutoCompleteTextView bar = openBar(home);
        View root = search(bar, "");
        AppHarness.await(() -> true);
        // An empty query creates no result list, so the recycler is not found at all.
        assertEquals(null, root.findViewById(R.id.fragment_search_recycler));
        AppHarness.server().limited.add("search/");
        // With "search/" in the limited set, this search must show a toast containing digits and
        // leave the loading bar GONE.
        search(bar, "coffee");
        AppHarness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().matches(".*\\d+.*"));
        assertEquals(View.GONE, root.findViewById(R.id.fragment_search_progressbar_loading).getVisibility());
    }
}
