package com.drabera.silfalite.activity;

import static com.drabera.silfalite.AppHarness.await;
import static com.drabera.silfalite.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toolbar;

import apistub.ApiServer;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ComposeTweetTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    static TwitterTweetActivity compose(HomeActivity home) throws Exception {
        await(() -> texts(home.getWindow().getDecorView()).contains("@bob"));
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.view_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_refresh, 0);
        return AppHarness.next(home, TwitterTweetActivity.class);
    }

    /** Grants the permissions the activity asked for last, as the system would. */
    static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** Pulls the home timeline down, as a user refreshes it. */
    static void pull(HomeActivity home) {
        View swipe = home.findViewById(R.id.swipe_timeline);
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        }
    }

    @Test
    public void tweetWithPhotosAndLocationReachesTheStandInAndHome() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        TwitterTweetActivity tweet = compose(home);
        tweet.tweetEditor.setText("Picnic today");
        for (int i = 0; i < 4; i++) {
            tweet.findViewById(R.id.attach_button).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            grant(tweet);
            Intent pick = shadowOf(tweet).getNextStartedActivityForResult().intent;
            shadowOf(tweet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(AppHarness.pickedPhoto(dir.getRoot(), "p" + i)));
        }
        assertEquals(4, tweet.mediaPaths.size());
        assertTrue(!tweet.attachButton.isClickable());
        // the last known location of the gps provider
        LocationManager locations = (LocationManager) tweet.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location("gps");
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(locations).setLastKnownLocation("gps", here);
        tweet.findViewById(R.id.location_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        grant(tweet);
        await(() -> tweet.latitude == 48.85);
        // a second account, signed in from the composer
        tweet.findViewById(R.id.account_button).performClick();
        WebView[] web = new WebView[1];
        await(() -> (web[0] = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.oauth_webview)) != null
                && shadowOf(web[0]).getLastLoadedUrl() != null);
        AppHarness.answerAuthorizePage(web[0], "bob", true);
        await(() -> tweet.accounts.size() == 2);

        tweet.findViewById(R.id.tweet_send_button).performClick();
        HomeActivity after = AppHarness.next(tweet, HomeActivity.class);
        AppHarness.fireAlarms();
        Map<String, Object> posted = AppHarness.server().lastStatusBy(1001);
        assertEquals("Picnic today", ((String) posted.get("text")).replaceFirst(" http\\S*$", ""));
        assertEquals(4, ((List<?>) ((Map<?, ?>) posted.get("extended_entities")).get("media")).size());
        assertEquals(List.of(48.85, 2.35), ((Map<?, ?>) posted.get("geo")).get("coordinates"));
        assertEquals("Picnic today", ((String) AppHarness.server().lastStatusBy(1002).get("text")).replaceFirst(" http\\S*$", ""));
        pull(after);
        await(() -> {
            after.findViewById(R.id.list_timeline).scrollBy(0, -100000);
            return texts(after.getWindow().getDecorView()).contains("Picnic today");
        });
    }
}
