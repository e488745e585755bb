/*
 * Exercises the mutes management page and the block list through the UI. mutesPage opens the mutes
 * page from the own profile, and small helpers walk the visible view tree to find toolbars, list
 * views, rows and check boxes. menu taps a toolbar action and, when text is given, fills the first
 * EditText of the dialog it opens and confirms it. Results are checked both in the shown lists and
 * in the relationships the harness server reports through ProfileTest.relation.
 */
package com.drabera.silfalite.fragment;

import static com.drabera.silfalite.AppHarness.await;
import static com.drabera.silfalite.AppHarness.texts;
import static com.drabera.silfalite.fragment.ProfileTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.Toolbar;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MutesTest {

    /** From the home timeline, the own profile (menu item 3) and its "Manage mutes". */
    static View mutesPage(HomeActivity home) throws Exception {
        View root = home.getWindow().getDecorView();
        await(() -> texts(root).contains("@bob"));
        AppHarness.tapMenuBar(home, 3);
        await(() -> texts(root).contains("Tea, trains"));
        // copy_text is the first visible view with that id on the own profile, and clicking it
        // opens the mutes page; its label is not checked.
        find(root, R.id.copy_text, null).performClick();
        await(() -> texts(root).contains("Mute retweet"));
        return root;
    }


    /**
     * Collects, depth first in child order, every view of the given type under v, skipping any
     * subtree that is not VISIBLE. A root that is itself hidden yields an empty list. out is
     * filled and returned so calls can index it directly.
     */
    static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** Taps the mutes page's menu item; in a dialog it opens, types the text and presses OK. */
    static void menu(View root, int item, String typed) throws Exception {
        // The first visible Toolbar in tree order is taken as the mutes page's bar; get(0) throws
        // if none is shown.
        Toolbar bar = all(root, Toolbar.class, new ArrayList<>()).get(0);
        bar.getMenu().performIdentifierAction(item, 0);
        // The await's condition already holds, so this only passes once through the harness's wait
        // before returning or reading the dialog.
        await(() -> true);
        if (typed == null) return;
        // The dialog is taken as the most recent one Robolectric recorded, and its first visible
        // EditText receives the text.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        all(d.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText(typed);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }

    static void tab(View root, String title) throws Exception {
        // Clicks every visible TextView whose text equals the title exactly, so any other view
        // with the same text would be clicked as well.
        for (TextView t : all(root, TextView.class, new ArrayList<>())) if (t.getText().toString().equals(title)) t.performClick();
        await(() -> true);
    }

    /**
     * Joins the texts of each visible ListView, each followed by a bar. With two visible lists
     * that are both empty the result is "||", which the empty-keyword check expects.
     */
    static String rows(View root) {
        StringBuilder b = new StringBuilder();
        for (ListView l : all(root, ListView.class, new ArrayList<>())) b.append(texts(l)).append("|");
        return b.toString();
    }

    /** The shown list's row with the keyword. */
    static View row(View root, String keyword, ListView[] list) {
        // A row matches only when its whole text is the keyword plus one newline, so "coffee" does
        // not match a row reading "coffee beans". The matching list is handed back through
        // list[0], and null means no attached row matched.
        for (ListView l : all(root, ListView.class, new ArrayList<>()))
            for (int i = 0; i < l.getChildCount(); i++)
                if (texts(l.getChildAt(i)).equals(keyword + "\n")) { list[0] = l; return l.getChildAt(i); }
        return null;
    }

    static boolean checked(View root, String keyword) {
        // Throws NullPointerException when no row matches, so it is only called for rows expected
        // to be shown.
        return ((CheckBox) row(root, keyword, new ListView[1]).findViewById(R.id.enabled_checkbox)).isChecked();
    }

    static void tapRow(View root, String keyword, boolean longPress) throws Exception {
        ListView[] l = new ListView[1];
        View row = row(root, keyword, l);
        // The child index is passed as the adapter position, which equals it only while the list's
        // first visible position is 0.
        int at = l[0].indexOfChild(row);
        if (longPress) {
            // A long press calls the list's long-click listener directly and confirms the dialog
            // it opens with OK. A short press is a touch tap 10 pixels in from the row's left edge
            // at its vertical middle.
            l[0].getOnItemLongClickListener().onItemLongClick(l[0], row, at, l[0].getItemIdAtPosition(at));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            AppHarness.tap(l[0], row.getLeft() + 10, row.getTop() + row.getHeight() / 2f);
        }
        await(() -> true);
    }

    @Test
    public void mutesPageAddsTogglesDeletesAndSyncs() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        View root = mutesPage(home);

        // an empty keyword adds nothing; a keyword is added and leaves its tweets out of the home timeline
        menu(root, R.id.action_add, "");
        // The empty keyword leaves both lists empty: two bars with nothing between them.
        assertEquals("||", rows(root));
        menu(root, R.id.action_add, "coffee");
        assertTrue(checked(root, "coffee"));
        menu(root, R.id.action_add, "don't");
        // Adding the same keyword a second time leaves a single row, as the following check shows.
        menu(root, R.id.action_add, "don't");
        assertEquals("coffee\ndon't\n||", rows(root));
        AppHarness.tapMenuBar(home, 0);
        await(() -> texts(root).contains("$AAPL up again") && !texts(root).contains("Watch this"));
        AppHarness.tapMenuBar(home, 3);
        await(() -> texts(root).contains("Mute retweet"));

        // sync: the stand-in's muted users and no-retweet users
        menu(root, R.id.action_sync, null);
        // The sync has finished once a synced user's name appears in one of the lists.
        await(() -> rows(root).contains("erin"));
        tab(root, "Mute retweet");
        assertTrue(checked(root, "dave"));

        // turn off bob's retweets, mute bob; toggle erin off, delete the keyword
        menu(root, R.id.action_add, "bob");
        // On the Mute retweet tab, adding a name turns off that user's retweets; this is checked
        // through the server's relationship from 1001 to 1002.
        assertFalse(ProfileTest.relation(1002).getBoolean("want_retweets"));
        tab(root, "Mute user");
        menu(root, R.id.action_add, "bob");
        assertTrue(ProfileTest.relation(1002).getBoolean("muting"));
        // A short tap on a user row clears its check box, and the server's muting flag for 1005
        // follows it.
        tapRow(root, "erin", false);
        assertFalse(checked(root, "erin"));
        assertFalse(ProfileTest.relation(1005).getBoolean("muting"));
        tab(root, "Mutes keyword");
        tapRow(root, "coffee", true);
        // row returns null once the long-pressed keyword has been deleted.
        assertEquals(null, row(root, "coffee", new ListView[1]));
    }

    @Test
    public void blockListShowsTheBlockedAndUnblocks() throws Exception {
        HomeActivity home = AppHarness.signIn("bob");
        View root = home.getWindow().getDecorView();
        await(() -> texts(root).contains("@dave"));
        AppHarness.tapMenuBar(home, 3);
        await(() -> texts(root).contains("Photos of rivers"));
        // share_text on the own profile opens the block list, which is ready when the blocked
        // user's name shows.
        find(root, R.id.share_text, null).performClick();
        await(() -> texts(root).contains("Erin"));
        // The block button in the row holding that name unblocks. The row disappears, and the
        // server reports that 1002 no longer blocks 1005.
        find(root, R.id.block_button, "Erin").performClick();
        await(() -> !texts(root).contains("Erin"));
        assertFalse(ProfileTest.relation(1002, 1005).getBoolean("blocking"));
    }
}
