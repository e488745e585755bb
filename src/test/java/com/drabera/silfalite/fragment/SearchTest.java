package com.drabera.silfalite.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toolbar;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static View searchFor(HomeActivity home, String keyword) throws Exception {
        View root = home.getWindow().getDecorView();
        AppHarness.await(() -> AppHarness.texts(root).contains("@bob"));
        Toolbar bar = root.findViewById(R.id.view_toolbar);
        bar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        EditText edit = root.findViewById(R.id.search_edit_text);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return root;
    }

    static int rows(View root) {
        RecyclerView list = root.findViewById(R.id.fragment_search_recycler);
        return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static AlertDialog options(View root) throws Exception {
        Toolbar bar = root.findViewById(R.id.searchbar_toolbar);
        bar.getMenu().performIdentifierAction(R.id.searchbar_menu_update_search, 0);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void searchingTweetsListsTheMatchingTweets() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        View root = searchFor(home, "coffee");
        AppHarness.await(() -> rows(root) == 3);
        assertTrue(AppHarness.texts(root.findViewById(R.id.fragment_search_recycler)).contains("Coffee first"));

        // the options dialog: everything / mixed checked, "coffee" saved; unsaving it deletes it in the stand-in
        AlertDialog dialog = options(root);
        assertEquals(R.id.actionFilterNones, ((RadioGroup) dialog.findViewById(R.id.search_type_options)).getCheckedRadioButtonId());
        assertEquals(R.id.actionResultMixed, ((RadioGroup) dialog.findViewById(R.id.result_type_options)).getCheckedRadioButtonId());
        CheckBox save = dialog.findViewById(R.id.save_search_button);
        assertTrue(save.isChecked());
        save.setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.await(() -> true);
        System.out.println(AppHarness.standIn("GET", "saved_searches/list.json", 1001));
    }
}
