package com.drabera.silfalite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.model.TwitterAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInSavesTheAccountAndRestartsIntoItsHome() throws Exception {
        HomeActivity next = AppHarness.signIn("alice");

        TwitterAccount account = TwitterAccount.findByUserId(1001);
        assertNotNull(account);
        assertTrue(account.token.startsWith("1001-"));
        // alice's home timeline, with the tweets of the users she follows
        AppHarness.await(() -> AppHarness.texts(next.getWindow().getDecorView()).contains("@bob"));
    }

    @Test
    public void deniedSignInLeavesNoAccountAndTheWelcomePage() throws Exception {
        AppHarness.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHarness.answerAuthorizePage(AppHarness.openSignIn(home), "alice", false);
        AppHarness.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(TwitterAccount.isTableEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.content).getVisibility());
        assertTrue(home.findViewById(R.id.content).isClickable());
    }
}
