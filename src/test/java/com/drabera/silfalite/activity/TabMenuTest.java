package com.drabera.silfalite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.widget.MenuBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class TabMenuTest {
    HomeActivity home;

    String screen() {
        return AppHarness.texts(home.findViewById(R.id.frame_content));
    }

    MenuBar bar() {
        return (MenuBar) home.findViewById(R.id.frame_menu);
    }

    View tab(int position) {
        return bar().getMenuItem().getChildAt(position);
    }

    /** The sub-menu column of a tab. */
    ViewGroup column(int position) {
        return (ViewGroup) ((ViewGroup) bar().getSubMenuItem().getChildAt(0)).getChildAt(position);
    }

    @Test
    public void tabsSwitchPagesKeepTheirStacksAndBackPopsWithinTheTab() throws Exception {
        home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen().contains("Short clip from the trip"));
        // a tweet opened on the home tab stacks its detail page there
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list_timeline);
        list.getChildAt(0).findViewById(R.id.container).performClick();
        AppHarness.await(() -> screen().startsWith("Tweet\n"));

        AppHarness.tapMenuBar(home, 1);
        AppHarness.await(() -> screen().contains("@alice Sure, see you there!"));
        assertTrue(screen().startsWith("Mentions\n"));
        assertTrue(screen().contains("Anyone tried the new release? @alice"));

        // back on the home tab, its detail page is still on top
        AppHarness.tapMenuBar(home, 0);
        AppHarness.await(() -> screen().startsWith("Tweet\n"));
        home.onBackPressed();
        AppHarness.await(() -> screen().startsWith("Home\n"));
        // the home tab had nothing left to pop: back closes it and shows the tab used before
        home.onBackPressed();
        AppHarness.await(() -> screen().startsWith("Mentions\n"));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Holds a finger on a tab until its sub-menu is up, then lifts it over the given sub-menu item. */
    void pickFromSubMenu(int position, int item) throws Exception {
        View tab = tab(position);
        int[] at = new int[2];
        tab.getLocationOnScreen(at);
        float x = at[0] + tab.getWidth() / 2f, y = at[1] + tab.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View target = column(position).getChildAt(item);
        target.getLocationOnScreen(at);
        float tx = at[0] + target.getWidth() / 2f, ty = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, now, MotionEvent.ACTION_MOVE, tx, ty, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(t, now, MotionEvent.ACTION_UP, tx, ty, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void subMenuOpensMutesWhereAMutedWordLeavesTheHomeTimeline() throws Exception {
        home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen().contains("Short clip from the trip"));
        // the sub-menu of tab 3: favorites, lists, mutes, manage bookmarks
        pickFromSubMenu(3, 2);
        AppHarness.await(() -> screen().length() > 0 && !screen().contains("Short clip"));
        assertTrue(screen().contains("Mutes keyword"));
        addMute(0, "coffee");
        // a user, on the mutes' second tab
        addMute(1, "carol");

        AppHarness.tapMenuBar(home, 0);
        AppHarness.await(() -> screen().startsWith("Home\n"));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list_timeline);
        AppHarness.await(() -> list.getAdapter().getItemCount() == 10 - 2 - 2);
        assertFalse(screen().contains("Short clip from the trip"));
        assertFalse(screen().contains("Watch this"));
        // the picked page stays on tab 3; the page it replaced is in its sub-menu now
        AppHarness.tapMenuBar(home, 3);
        AppHarness.await(() -> screen().contains("Mutes keyword"));
    }

    @Test
    public void aBookmarkedListAppearsInTheSubMenuOpensAndItsRemovalSticks() throws Exception {
        home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen().contains("Short clip from the trip"));
        pickFromSubMenu(3, 1);
        AppHarness.await(() -> screen().contains("App builders"));
        tapRow("Tech");
        AppHarness.await(() -> screen().startsWith("Tech\n") && screen().contains("$AAPL up again"));
        toolbar().getMenu().performIdentifierAction(R.id.drawer_list_bookmark_item, 0);
        assertEquals(1, TwitterBookmark.countEnabledBookmarks(1001, 1));

        // from the home tab, the bookmark in tab 3's sub-menu (lists is tab 3's page now) opens the list
        AppHarness.tapMenuBar(home, 0);
        AppHarness.await(() -> screen().startsWith("Home\n"));
        assertEquals(5, column(3).getChildCount());
        pickFromSubMenu(3, 3);
        AppHarness.await(() -> screen().startsWith("Tech\n"));

        // the picked bookmark became tab 3's page and the lists went back into the sub-menu, after
        // the item that manages the bookmarks: there, deleting one sticks
        assertEquals(11, bar().getSubMenuInfo().get(3).get(3).type);
        pickFromSubMenu(3, 3);
        AlertDialog manage = ShadowAlertDialog.getLatestAlertDialog();
        View header = manage.getListView().getChildAt(0).findViewById(R.id.spinner_item_header);
        header.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHarness.await(() -> !manage.isShowing());
        assertTrue(TwitterBookmark.isBookmarkEmpty(1001));
        assertTrue(bar().getSubMenuInfo().get(3).stream().noneMatch(a -> a.type == 7));
    }

    @Test
    public void listsPickedWhileOnTheTabsStackBecomeItsOnlyPage() throws Exception {
        home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen().contains("Short clip from the trip"));
        // tab 3's profile opens its lists, and a list over them
        AppHarness.tapMenuBar(home, 3);
        AppHarness.await(() -> screen().startsWith("Alice Martin\n"));
        ((RecyclerView) first(home.findViewById(R.id.frame_content), v -> v instanceof RecyclerView && v.isShown())).scrollBy(0, 3000);
        tapRow("Lists");
        AppHarness.await(() -> screen().contains("App builders"));
        tapRow("Tech");
        AppHarness.await(() -> screen().startsWith("Tech\n") && screen().contains("$AAPL up again"));
        // lists from the sub-menu: the lists page already on the stack is the tab's page now, alone
        pickFromSubMenu(3, 1);
        AppHarness.await(() -> screen().startsWith("Lists\n") && screen().contains("App builders"));
        assertFalse(screen().contains("Tea, trains"));
        assertEquals(Arrays.asList("silfa:fragment:TwitterUserListFragment:1001"), home.fragmentStack);
    }

    /** Clicks the clickable row around the shown text. */
    void tapRow(String text) {
        View row = first(home.findViewById(R.id.frame_content), v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
    }

    /** The first view under v (depth first) that the test accepts. */
    static View first(View v, Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = first(((ViewGroup) v).getChildAt(i), test);
        }
        return found;
    }

    /** The toolbar of the page on screen (hidden pages keep theirs in the hierarchy). */
    Toolbar toolbar() {
        return (Toolbar) first(home.findViewById(R.id.frame_content), v -> v instanceof Toolbar && v.isShown());
    }

    void addMute(int tab, String value) throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        toolbar().getMenu().performIdentifierAction(R.id.action_add, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = (EditText) first(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
        edit.setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> screen().contains(value));
    }
}
