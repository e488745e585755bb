/*
 * Checks user profile pages against the harness server. This covers opening a profile from an
 * avatar, its follow, retweet, mute and block toggles, the site link, the user's tweet, like and
 * follower pages, errors for an unknown user or a rate limit, and the own profile's shortcuts.
 * Views are found by walking only visible views and, when a row text is given, by climbing to the
 * enclosing RecyclerView row to match its text. Each UI action is followed by an await on the
 * shown text and then by a read of the relationship the server returns from friendships/show.json.
 */
package com.drabera.silfalite.fragment;

import static com.drabera.silfalite.AppHarness.await;
import static com.drabera.silfalite.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.activity.TwitterMessageActivity;
import com.drabera.silfalite.activity.TwitterSettingActivity;
import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.widget.TwitterTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import twitter4j.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Adds each view with the id to out, depth first, pruning invisible subtrees. With View.NO_ID
     * it collects every visible view that has no id, which pagesOfTheUser uses to find the filter
     * field.
     */
    static void visible(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visible(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The shown view with the id, in the list row holding the text (null: anywhere). */
    static View find(View root, int id, String rowText) {
        // Candidates come in tree order. For each, the loop climbs parents until the parent is a
        // RecyclerView or not a View, so row becomes the list item, or the topmost view outside
        // any list. The first candidate whose row contains rowText wins. With rowText null no
        // climbing happens and the first visible match is returned; null means there was none.
        List<View> all = new ArrayList<>();
        visible(root, id, all);
        for (View v : all) {
            View row = v;
            while (rowText != null && row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            if (rowText == null || texts(row).contains(rowText)) return v;
        }
        return null;
    }

    static String text(View root, int id) {
        View v = find(root, id, null);
        // Appends an asterisk when the view is selected, so "Following*" means the button reads
        // Following and is selected. A missing view gives an empty string, which is how the follow
        // button being hidden while blocking is checked.
        return v == null ? "" : ((TextView) v).getText() + (v.isSelected() ? "*" : "");
    }

    /** The stand-in's relationship of the source user to the target. */
    static JSONObject relation(long source, long target) throws Exception {
        // Queries the server's friendships/show.json and returns relationship.source, whose flags
        // such as following, muting, blocking and want_retweets describe the source user's side.
        return new JSONObject(AppHarness.apiGet("friendships/show.json?source_id=" + source + "&target_id=" + target)).getJSONObject("relationship").getJSONObject("source");
    }

    static JSONObject relation(long target) throws Exception {
        // The source is fixed at 1001, so only the target varies.
        return relation(1001, target);
    }

    /**
     * Clicks the view, waits until its label and selection mark read as expected, then checks the
     * server field for 1001 toward 1002. The UI and the server must therefore agree before the
     * next toggle starts.
     */
    static void toggle(View root, int id, String shown, String field, boolean on) throws Exception {
        find(root, id, null).performClick();
        await(() -> text(root, id).equals(shown));
        assertEquals(on, relation(1002).getBoolean(field));
    }

    @Test
    public void profileFromAvatarShowsTheUserAndItsToggles() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        // The description is URL-encoded for the query string and holds the site URL plus a second
        // link, so the site field can be told apart from links in the bio.
        AppHarness.apiPost(1002, "account/update_profile.json?url=http://lyon.example.com&description=" + URLEncoder.encode("Photos of rivers at http://rivers.example.com and http://lyon.example.com", "UTF-8"));
        View root = home.getWindow().getDecorView();
        await(() -> find(root, R.id.media_image, "@bob") != null);
        find(root, R.id.media_image, "@bob").performClick();
        await(() -> texts(root).contains("Photos of rivers") && find(root, R.id.follow_text, null) != null);
        assertTrue(texts(root).contains("@bob\nFollows you\n"));
        assertEquals("Following*", text(root, R.id.follow_text));

        // a tap on the site opens it alone, whatever links the bio holds
        await(() -> text(root, R.id.quoted_text).equals("http://lyon.example.com"));
        TextView site = (TextView) find(root, R.id.quoted_text, null);
        // Taps at the x of the sixth character, offset by the left padding, at half the view's
        // height, so the touch lands inside the link text.
        AppHarness.tap(site, site.getTotalPaddingLeft() + site.getLayout().getPrimaryHorizontal(5), site.getHeight() / 2f);
        assertEquals("http://lyon.example.com", shadowOf(home).getNextStartedActivity().getDataString());
        // A null second activity shows the tap started exactly one.
        assertNull(shadowOf(home).getNextStartedActivity());

        // each toggle: the button shows the new state and the stand-in holds it
        toggle(root, R.id.retweets_text, "Show retweets", "want_retweets", false);
        toggle(root, R.id.follow_text, "Follow", "following", false);
        toggle(root, R.id.follow_text, "Following*", "following", true);
        toggle(root, R.id.retweets_text, "Show retweets*", "want_retweets", true);
        toggle(root, R.id.mute_text, "Muted*", "muting", true);
        toggle(root, R.id.mute_text, "Do not mute", "muting", false);
        // While blocking, the follow button is not visible, so text returns an empty string.
        toggle(root, R.id.block_text, "Blocked*", "blocking", true);
        assertEquals("", text(root, R.id.follow_text));
        toggle(root, R.id.block_text, "Do not block", "blocking", false);

        find(root, R.id.lists_text, null).performClick();
        // The lists dialog counts as loaded once it shows a list named Secret; it is dismissed so
        // later finds search the profile again.
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Secret"));
        ShadowDialog.getLatestDialog().dismiss();
        find(root, R.id.followers_text, null).performClick();
        // followers_text here starts a TwitterMessageActivity, whose screen must show the user's
        // name followed by the handle.
        View thread = AppHarness.next(home, TwitterMessageActivity.class).getWindow().getDecorView();
        assertTrue(texts(thread).contains("Bob Stone\n@bob"));
    }

    /** Opens bob's profile from his avatar on alice's home timeline. */
    static View bobsProfile(HomeActivity home) throws Exception {
        View root = home.getWindow().getDecorView();
        await(() -> find(root, R.id.media_image, "@bob") != null);
        find(root, R.id.media_image, "@bob").performClick();
        await(() -> texts(root).contains("Photos of rivers") && find(root, R.id.follow_text, null) != null);
        return root;
    }

    /** Taps the profile's count row with the title, scrolling the profile down to it. */
    static void openRow(View root, String title) throws Exception {
        // Scrolls the profile's RecyclerView 100 pixels at a time, at most 30 times (3000 pixels
        // in all), until a visible item_layout row with the title appears. The click throws if
        // that row never shows.
        RecyclerView list = (RecyclerView) find(root, R.id.recycler_view, null);
        for (int i = 0; i < 30 && find(root, R.id.item_layout, title) == null; i++) list.scrollBy(0, 100);
        find(root, R.id.item_layout, title).performClick();
    }

    @Test
    public void pagesOfTheUser() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        View root = bobsProfile(home);
        openRow(root, "Tweets");
        await(() -> texts(root).contains("Sunset over the river"));
        // The quote marks in this text are matched later by the quoted filter query.
        AppHarness.postAs(1002, "Say \"cheese\" at the bridge");
        // A pull on the shown swipe_refresh loads the new tweet, which tweetRow then looks for
        // among the rows.
        AppHarness.pull(AppHarness.shown(root, R.id.swipe_refresh));
        AppHarness.tweetRow(home, "Say \"cheese\" at the bridge");
        // the menu: bookmark the page, tweet to the user, filter
        Toolbar bar = (Toolbar) find(root, R.id.toolbar_index, null);
        bar.getMenu().performIdentifierAction(R.id.navigation_bookmark, 0);
        assertTrue(bar.getMenu().findItem(R.id.navigation_bookmark).isChecked());
        // Checking the bookmark item stores an enabled bookmark for account 1001 whose name is the
        // handle preceded by a space.
        assertEquals(" @bob", TwitterBookmark.getEnabledBookmarks(1001, 4, 1).get(0).name);
        bar.getMenu().performIdentifierAction(R.id.navigation_tweet, 0);
        Intent tweet = shadowOf(home).getNextStartedActivity();
        // The tweet item starts a composer whose params bundle carries the handle with a trailing
        // space as "mentions".
        assertEquals("@bob ", tweet.getBundleExtra("params").getString("mentions"));
        bar.getMenu().performIdentifierAction(R.id.navigation_filter, 0);
        // A pre-draw pass is dispatched before the visible tree is searched for the filter's
        // field.
        root.getViewTreeObserver().dispatchOnPreDraw();
        List<View> edits = new ArrayList<>();
        // Collects visible views without an id and keeps only AutoCompleteTextViews; the first one
        // left is used as the filter field.
        visible(root, View.NO_ID, edits);
        edits.removeIf(v -> !(v instanceof AutoCompleteTextView));
        ((TextView) edits.get(0)).setText("river");
        ((TextView) edits.get(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Filtering on a word hides tweets without it and keeps those with it; the quoted query
        // below must still match text that contains quote marks.
        await(() -> !texts(root).contains("Watch this"));
        assertTrue(texts(root).contains("Sunset over the river"));
        ((TextView) edits.get(0)).setText("\"cheese\"");
        ((TextView) edits.get(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> texts(root).contains("Say \"cheese\" at the bridge"));

        // likes, then followers a page (of one) at a time, and unfollow from a row
        AppHarness.server().pageSize = 1;
        // Presses back until the profile header shows again, with three presses as the bound.
        for (int k = 0; k < 3 && !texts(root).contains("Photos of rivers"); k++) {
            home.onBackPressed();
            await(() -> true);
        }
        openRow(root, "Favorites");
        await(() -> texts(root).contains("Hello @bob, lunch at noon?"));
        // The Favorites page's own toolbar bookmark item becomes checked once it is clicked.
        AppHarness.clickToolbarMenu(root, R.id.toolbar_home, R.id.menu_bookmark);
        assertTrue(((Toolbar) AppHarness.shown(root, R.id.toolbar_home)).getMenu().findItem(R.id.menu_bookmark).isChecked());
        home.onBackPressed();
        await(() -> texts(root).contains("Photos of rivers"));
        openRow(root, "Followers");
        await(() -> texts(root).contains("Alice Martin") && texts(root).contains("Dave Kim"));
        find(root, R.id.follow_button, "Dave Kim").performClick();
        // After the click, the follow button in that row reads Follow, and the server then reports
        // that 1001 no longer follows 1004.
        await(() -> ((TextView) find(root, R.id.follow_button, "Dave Kim")).getText().equals("Follow"));
        assertFalse(relation(1004).getBoolean("following"));
    }

    @Test
    public void unknownUserAndRateLimitShowTheServiceError() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        View root = home.getWindow().getDecorView();
        // bob's own client mentions a name the stand-in doesn't know
        AppHarness.postAs(1002, "Hi @ghost");
        await(() -> find(root, R.id.container, "Hi @ghost") != null);
        // Tapping the tweet's container opens its detail, recognised by the Tweet header followed
        // by the author's handle.
        find(root, R.id.container, "Hi @ghost").performClick();
        await(() -> texts(root).contains("Tweet\n@bob"));
        // the detail's mention, tapped
        for (TextView t : MutesTest.all(root, TwitterTextView.class, new ArrayList<>())) {
            // Characters 3 to 4 of "Hi @ghost" lie inside the mention, so the first ClickableSpan
            // there is the mention's span; its onClick opens the user page, which then shows Page
            // not found.
            if (t.getText().toString().equals("Hi @ghost")) ((Spanned) t.getText()).getSpans(3, 4, ClickableSpan.class)[0].onClick(t);
        }
        await(() -> texts(root).contains("Page not found"));

        // the stand-in's rate limit: the wait until its reset shows
        AppHarness.server().limited.add("users/show.json");
        home.onBackPressed();
        await(() -> texts(root).contains("Tweet\n@bob"));
        for (TextView t : MutesTest.all(root, TwitterTextView.class, new ArrayList<>())) {
            if (t.getText().toString().equals("Hi @ghost")) ((Spanned) t.getText()).getSpans(3, 4, ClickableSpan.class)[0].onClick(t);
        }
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("in \\d+(s|m)"));
    }

    @Test
    public void ownProfileShortcutsOpenTheirPages() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        View root = home.getWindow().getDecorView();
        await(() -> texts(root).contains("@bob"));
        AppHarness.tapMenuBar(home, 3);
        await(() -> texts(root).contains("Tea, trains"));
        find(root, R.id.messages_text, null).performClick();
        // messages_text only starts TwitterSettingActivity, so the started intent's component is
        // checked instead of a shown screen.
        assertEquals(TwitterSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        find(root, R.id.timeline_text, null).performClick();
        // timeline_text opens the accounts dialog listing the signed-in account, and
        // favorites_text opens the schedule queue dialog.
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Accounts\nAlice Martin\n@alice"));
        ShadowDialog.getLatestDialog().dismiss();
        find(root, R.id.favorites_text, null).performClick();
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Schedule queue"));
    }
}
