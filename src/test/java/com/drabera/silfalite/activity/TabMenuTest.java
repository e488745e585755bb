package com.drabera.silfalite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;
import android.view.ViewGroup;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterBookmark;
import com.drabera.silfalite.widget.MenuBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabMenuTest {
    HomeActivity home;

    String screen() {
        return AppHarness.texts(home.findViewById(R.id.frame_content));
    }

    View tab(int position) {
        return ((ViewGroup) ((MenuBar) home.findViewById(R.id.frame_menu)).getMenuItem()).getChildAt(position);
    }

    @Test
    public void tabsSwitchPagesKeepTheirStacksAndBackPopsWithinTheTab() throws Exception {
        home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen().contains("Short clip from the trip"));
        // a tweet opened on the home tab stacks its detail page there
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list_timeline);
        list.getChildAt(0).findViewById(R.id.container).performClick();
        AppHarness.await(() -> screen().startsWith("Tweet\n"));

        AppHarness.tap(tab(1));
        AppHarness.await(() -> screen().contains("@alice Sure, see you there!"));
        assertTrue(screen().startsWith("Mentions\n"));
        assertTrue(screen().contains("Anyone tried the new release? @alice"));

        // back on the home tab, its detail page is still on top
        AppHarness.tap(tab(0));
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
        MenuBar bar = (MenuBar) home.findViewById(R.id.frame_menu);
        View tab = tab(position);
        int[] at = new int[2];
        tab.getLocationOnScreen(at);
        float x = at[0] + tab.getWidth() / 2f, y = at[1] + tab.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup column = (ViewGroup) ((ViewGroup) bar.getSubMenuItem().getChildAt(0)).getChildAt(position);
        View target = column.getChildAt(item);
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

        AppHarness.tap(tab(0));
        AppHarness.await(() -> screen().startsWith("Home\n"));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list_timeline);
        AppHarness.await(() -> list.getAdapter().getItemCount() == 10 - 2 - 2);
        assertFalse(screen().contains("Short clip from the trip"));
        assertFalse(screen().contains("Watch this"));
        // the picked page stays on tab 3; the page it replaced is in its sub-menu now
        AppHarness.tap(tab(3));
        AppHarness.await(() -> screen().contains("Mutes keyword"));
    }

    @Test
    public void aBookmarkedListAppearsInTheSubMenuOpensAndItsRemovalSticks() throws Exception {
        home = AppHarness.signIn("alice");
        AppHarness.await(() -> screen().contains("Short clip from the trip"));
        pickFromSubMenu(3, 1);
        AppHarness.await(() -> screen().contains("App builders"));
        View row = find(home.findViewById(R.id.frame_content), "Tech");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        AppHarness.await(() -> screen().startsWith("Tech\n") && screen().contains("$AAPL up again"));
        shownToolbar(home.findViewById(R.id.frame_content)).getMenu().performIdentifierAction(R.id.drawer_list_bookmark_item, 0);
        assertEquals(1, TwitterBookmark.countEnabledBookmarks(1001, 1));

        // from the home tab, the bookmark in tab 3's sub-menu (lists is tab 3's page now) opens the list
        AppHarness.tap(tab(0));
        AppHarness.await(() -> screen().startsWith("Home\n"));
        assertEquals(5, column(3).getChildCount());
        pickFromSubMenu(3, 3);
        AppHarness.await(() -> screen().startsWith("Tech\n"));

        // the picked bookmark became tab 3's page and the lists went back into the sub-menu, after
        // the item that manages the bookmarks: there, deleting one sticks
        assertEquals(11, ((MenuBar) home.findViewById(R.id.frame_menu)).getSubMenuInfo().get(3).get(3).type);
        pickFromSubMenu(3, 3);
        android.app.AlertDialog manage = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        View header = manage.getListView().getChildAt(0).findViewById(R.id.spinner_item_header);
        header.performLongClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHarness.await(() -> !manage.isShowing());
        assertTrue(TwitterBookmark.isBookmarkEmpty(1001));
        assertTrue(((MenuBar) home.findViewById(R.id.frame_menu)).getSubMenuInfo().get(3).stream().noneMatch(a -> a.type == 7));
    }

    ViewGroup column(int position) {
        MenuBar bar = (MenuBar) home.findViewById(R.id.frame_menu);
        return (ViewGroup) ((ViewGroup) bar.getSubMenuItem().getChildAt(0)).getChildAt(position);
    }

    /** The toolbar of the page on screen (hidden pages keep theirs in the hierarchy). */
    static android.widget.Toolbar shownToolbar(View v) {
        if (v instanceof android.widget.Toolbar && v.isShown()) {
            return (android.widget.Toolbar) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.Toolbar e = shownToolbar(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    static View find(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View e = find(((ViewGroup) v).getChildAt(i), text);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    void addMute(int tab, String value) throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        shownToolbar(home.findViewById(R.id.frame_content)).getMenu().performIdentifierAction(R.id.action_add, 0);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.EditText edit = findEdit(dialog.getWindow().getDecorView());
        edit.setText(value);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> screen().contains(value));
    }

    static android.widget.EditText findEdit(View v) {
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.EditText e = findEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }
}
