/*
 * Checks that a tweet posted with coordinates opens a map centred on them, with one marker.
 * Account 1002 posts a geotagged status, a pull brings it into the home timeline, and its row
 * opens the detail page. The geo button then opens the map fragment, which is looked up by its tag
 * until its map field is set.
 */
package com.drabera.silfalite.fragment;

import static org.junit.Assert.assertEquals;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TweetPlaceMapTest {

    @Test
    public void aTweetWithAPlaceOpensTheMapCentredOnItWithAMarker() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        // the newest tweet, at the top of the list, which is where a pull works
        AppHarness.tweetRow(home, "Short clip");
        AppHarness.apiPost(1002, "statuses/update.json?status=Picnic&lat=48.8566&long=2.3522");
        AppHarness.pull(home.findViewById(R.id.swipe_timeline));
        AppHarness.tweetRow(home, "Picnic").findViewById(R.id.container).performClick();
        // The button must be both present and shown, since a view that exists can still be hidden.
        AppHarness.await(() -> home.findViewById(R.id.geo_button) != null && home.findViewById(R.id.geo_button).isShown());
        home.findViewById(R.id.geo_button).performClick();
        AppHarness.await(() -> {
            // Each poll moves the looper on a second, so delayed map setup gets to run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            MapFragment map = (MapFragment) home.f().a("silfa:fragment:TwitterMapInfoFragment");
            return map != null && map.map != null;
        });
        MapFragment map = (MapFragment) home.f().a("silfa:fragment:TwitterMapInfoFragment");
        // camera.a.a and camera.a.b are compared with the posted lat and long, to within 1e-6.
        assertEquals(48.8566, map.map.camera.a.a, 1e-6);
        assertEquals(2.3522, map.map.camera.a.b, 1e-6);
        assertEquals(1, map.map.markers.size());
    }
}
