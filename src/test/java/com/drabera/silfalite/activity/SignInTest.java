package com.drabera.silfalite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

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

    private WebView openSignIn(HomeActivity home) throws Exception {
        home.findViewById(R.id.content).performClick();
        WebView[] web = new WebView[1];
        AppHarness.await(() -> {
            web[0] = ShadowDialog.getLatestDialog() == null ? null : (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.oauth_webview);
            return web[0] != null && org.robolectric.Shadows.shadowOf(web[0]).getLastLoadedUrl() != null;
        });
        return web[0];
    }

    @Test
    public void signInSavesTheAccountAndRestartsIntoItsHome() throws Exception {
        AppHarness.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHarness.answerAuthorizePage(openSignIn(home), "alice", true);
        AppHarness.await(home::isFinishing);

        TwitterAccount account = TwitterAccount.findByUserId(1001);
        assertNotNull(account);
        assertTrue(account.token.startsWith("1001-"));
        HomeActivity next = AppHarness.next(home, HomeActivity.class);
        // alice's home timeline, with the tweets of the users she follows
        AppHarness.await(() -> AppHarness.texts(next.getWindow().getDecorView()).contains("@bob"));
    }

    @Test
    public void deniedSignInLeavesNoAccountAndTheWelcomePage() throws Exception {
        AppHarness.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHarness.answerAuthorizePage(openSignIn(home), "alice", false);
        AppHarness.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(TwitterAccount.isTableEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.content).getVisibility());
        assertTrue(home.findViewById(R.id.content).isClickable());
    }
}
