package com.drabera.silfalite.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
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
}
