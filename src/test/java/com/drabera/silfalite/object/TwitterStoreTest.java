/*
 * Feeds TwitterStore's savers twitter4j objects made from JSON that user and status build, then
 * reads the rows back through the model queries the screens use. raw first ties each object to its
 * JSON text. Every page is saved twice, and a COUNT(*) over the table checks that the second save
 * adds no rows.
 */
package com.drabera.silfalite.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.drabera.silfalite.model.TwitterHomeTimeline;
import com.drabera.silfalite.model.TwitterUser;
import com.drabera.silfalite.model.TwitterUserMemberships;
import com.drabera.silfalite.model.TwitterUserSubscribed;
import com.drabera.silfalite.model.TwitterUserTimeline;
import com.drabera.silfalite.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import twitter4j.TwitterObjectFactory;

/** The savers the timeline, profile and list jobs rest on, with twitter4j objects built from JSON. */
@RunWith(RobolectricTestRunner.class)
public class TwitterStoreTest {

    /**
     * The account id every row is saved under.
     */
    static final long ALICE = 1001;

    static String user(long id, String sn) {
        // Builds a minimal user JSON. The display name is the screen name plus " N", the bio is
        // "bio of " plus it, and the avatar URL ends in the screen name and _normal.png.
        return "{\"id\":" + id + ",\"name\":\"" + sn + " N\",\"screen_name\":\"" + sn + "\",\"description\":\"bio of " + sn
                + "\",\"location\":\"Paris\",\"following\":true,\"profile_image_url\":\"http://127.0.0.1/" + sn + "_normal.png\","
                + "\"created_at\":\"Thu Mar 21 10:00:00 +0000 2024\"}";
    }

    static String status(long id, long userId, String sn, String text, String retweeted) {
        // The seconds digit of created_at is id % 10, so ids 501 and 502 get different times. A
        // non-null retweeted is nested as retweeted_status.
        return "{\"id\":" + id + ",\"text\":\"" + text + "\",\"created_at\":\"Wed Dec 16 10:00:0" + (id % 10) + " +0000 2026\","
                + "\"user\":" + user(userId, sn) + (retweeted == null ? "" : ",\"retweeted_status\":" + retweeted) + "}";
    }

    /** Keeps the raw JSON with the object, as twitter4j does for an answer when its JSON store is on. */
    static <T> T raw(T object, String json) throws Exception {
        // registerJSONObject is not public, so reflection opens it; invoke gets a null target
        // because it is called as a static method.
        java.lang.reflect.Method register = TwitterObjectFactory.class.getDeclaredMethod("registerJSONObject", Object.class, Object.class);
        register.setAccessible(true);
        register.invoke(null, object, json);
        return object;
    }

    static int count(String table) {
        // COUNT(*) gives one row with one column, read after moving to the first row; the cursor
        // is closed before returning.
        Cursor c = Cache.openDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void timelineSaversLandWhereTheTimelineQueriesReadAndKeepOneRowPerStatus() throws Exception {
        // bob retweets carol's tweet into alice's home; the same page saved twice
        String json = status(502, 1002, "bob", "RT @carol: hello", status(501, 1003, "carol", "hello", null));
        for (int i = 0; i < 2; i++) {
            TwitterStore.saveHomeTimeline(raw(TwitterObjectFactory.createStatus(json), json), ALICE);
            TwitterStore.saveUserTimeline(raw(TwitterObjectFactory.createStatus(json), json), ALICE, 1002);
        }
        // The home timeline keeps one row for the retweet, and the status table keeps two, one
        // each for 502 and 501, despite two saves through two savers.
        assertEquals(1, count("twitterhometimeline"));
        assertEquals(2, count("twitterstatus"));

        Cursor home = TwitterHomeTimeline.queryByAccountAndFilter(ALICE, AppUtils.buildMuteFilter(ALICE));
        assertEquals(1, home.getCount());
        home.moveToFirst();
        // The home row shows the original's text and author, with the retweeter's display name and
        // id in the retweeted columns.
        assertEquals("hello", home.getString(home.getColumnIndex("text")));
        assertEquals("carol", home.getString(home.getColumnIndex("screenName")));
        assertEquals("bob N", home.getString(home.getColumnIndex("retweetedName")));
        assertEquals(1002, home.getLong(home.getColumnIndex("retweetedUserId")));
        // Only checks that postedAt was set from created_at.
        assertTrue(home.getLong(home.getColumnIndex("postedAt")) > 0);
        home.close();

        // The user timeline for 1002 also holds one row, and its author is the original's.
        Cursor timeline = TwitterUserTimeline.queryByAccount(ALICE, 1002);
        assertEquals(1, timeline.getCount());
        timeline.moveToFirst();
        assertEquals("carol", timeline.getString(timeline.getColumnIndex("screenName")));
        timeline.close();
    }

    @Test
    public void profileAndListSaversLandWhereTheProfileAndListsScreensRead() throws Exception {
        // The same user JSON goes both to createUser and to raw.
        TwitterStore.saveUser(raw(TwitterObjectFactory.createUser(user(1002, "bob")), user(1002, "bob")), ALICE);
        TwitterUser bob = TwitterUser.findByAccountAndUser(ALICE, 1002);
        assertEquals("bob", bob.screenName);
        assertEquals("bio of bob", bob.description);
        assertEquals("Paris", bob.location);
        // The JSON's "following": true is stored as 1.
        assertEquals(1, bob.following);

        // alice's own list (her subscriptions), and bob's list that alice is a member of
        String own = "{\"id\":7,\"name\":\"reads\",\"slug\":\"reads\",\"mode\":\"public\",\"member_count\":2,\"subscriber_count\":0,"
                + "\"created_at\":\"Wed Dec 16 10:00:00 +0000 2026\",\"user\":" + user(ALICE, "alice") + "}";
        // bobs is own with a new id and name and with bob as owner, made by plain string
        // replacement.
        String bobs = own.replace("\"id\":7,\"name\":\"reads\"", "\"id\":8,\"name\":\"bob picks\"").replace(user(ALICE, "alice"), user(1002, "bob"));
        for (int i = 0; i < 2; i++) {
            // Both savers take the account id twice, as the account and as the user whose lists
            // these are. After two saves each list still gives one row.
            TwitterStore.saveUserSubscribed(raw(TwitterObjectFactory.createUserList(own), own), ALICE, ALICE);
            TwitterStore.saveUserMembership(raw(TwitterObjectFactory.createUserList(bobs), bobs), ALICE, ALICE);
        }
        Cursor subscribed = TwitterUserSubscribed.getSubscriptionsCursor(ALICE);
        assertEquals(1, subscribed.getCount());
        subscribed.moveToFirst();
        assertEquals("reads", subscribed.getString(subscribed.getColumnIndex("title")));
        subscribed.close();

        Cursor memberships = TwitterUserMemberships.getMembershipsCursor(ALICE, ALICE);
        assertEquals(1, memberships.getCount());
        memberships.moveToFirst();
        assertEquals("bob picks", memberships.getString(memberships.getColumnIndex("title")));
        // The membership row carries the list owner's avatar URL from the user JSON.
        assertEquals("http://127.0.0.1/bob_normal.png", memberships.getString(memberships.getColumnIndex("profileImageURL")));
        memberships.close();
    }
}
