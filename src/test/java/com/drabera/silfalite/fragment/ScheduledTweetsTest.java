/*
 * Covers the queue of scheduled tweets. A tweet is scheduled through ComposeTweetTest, its stored
 * TwitterTweetUpdate row is read back from the database, and the queue dialog reached from the own
 * profile is used to edit or delete it. Alarms registered under the UPDATE prefix and the row's
 * failure notification are checked alongside the row. Firing those alarms makes the app post to
 * the harness server, and the second test makes that post fail with a rate limit before retrying
 * it from the notification.
 */
package com.drabera.silfalite.fragment;

import static com.drabera.silfalite.AppHarness.await;
import static com.drabera.silfalite.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.drabera.silfalite.activity.ComposeTweetTest.UPDATE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.activity.ComposeTweetTest;
import com.drabera.silfalite.activity.HomeActivity;
import com.drabera.silfalite.activity.TwitterTweetActivity;
import com.drabera.silfalite.model.TwitterTweetUpdate;
import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduledTweetsTest {

    /** Own profile (menu bar item 3), then its scheduled-tweets row; returns the queue's view. */
    static View openQueue(HomeActivity home) throws Exception {
        // favorites_text on the own profile opens the queue in a dialog; the latest dialog's decor
        // view is returned once its scheduleToolbar exists.
        AppHarness.tapMenuBar(home, 3);
        await(() -> home.findViewById(R.id.favorites_text) != null && home.findViewById(R.id.favorites_text).isShown());
        home.findViewById(R.id.favorites_text).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.scheduleToolbar) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void queueListsScheduledTweetsEditsAndDeletesThem() throws Exception {
        HomeActivity home = ComposeTweetTest.sendScheduled(ComposeTweetTest.compose(AppHarness.signIn("alice")), "Plan A");
        // executeSingle reads one row; only one tweet has been scheduled, so it is that tweet's
        // id.
        long id = new Select().from(TwitterTweetUpdate.class).<TwitterTweetUpdate>executeSingle().getId();
        View queue = openQueue(home);
        await(() -> texts(queue).contains("Plan A"));
        // edit: the alarm is cancelled and the composer reopens with the tweet
        queue.findViewById(R.id.item_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // No alarm with the UPDATE prefix remains once edit is chosen.
        assertTrue(AppHarness.alarms(UPDATE).isEmpty());
        TwitterTweetActivity edit = AppHarness.next(home, TwitterTweetActivity.class);
        TextView editor = (TextView) edit.findViewById(R.id.tweet_editor);
        assertEquals("Plan A", editor.getText().toString());
        editor.setText("Plan B");
        edit.findViewById(R.id.tweet_send_button).performClick();
        // Sending from the editor returns to a new HomeActivity. The same row id is updated in
        // place with the new text, and exactly one alarm is keyed by UPDATE plus that id.
        HomeActivity after = AppHarness.next(edit, HomeActivity.class);
        TwitterTweetUpdate row = TwitterTweetUpdate.findById(id);
        assertEquals("Plan B", row.text);
        assertEquals(3, row.state);
        assertEquals(1, AppHarness.alarms(UPDATE + id).size());
        // delete: the row and its alarm go
        View queue2 = openQueue(after);
        await(() -> texts(queue2).contains("Plan B"));
        queue2.findViewById(R.id.item_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> !texts(queue2).contains("Plan B"));
        // Deleting removes the row and leaves no alarm with the UPDATE prefix.
        assertNull(TwitterTweetUpdate.findById(id));
        assertTrue(AppHarness.alarms(UPDATE).isEmpty());
    }

    @Test
    public void refusedPostEndsInTheFailedQueueAndItsNotificationRetriesIt() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        // statuses/update.json is limited before the tweet is scheduled, so firing the alarm hits
        // the limit.
        AppHarness.server().limited.add("statuses/update.json");
        home = ComposeTweetTest.sendScheduled(ComposeTweetTest.compose(home), "Rainy day");
        long id = new Select().from(TwitterTweetUpdate.class).<TwitterTweetUpdate>executeSingle().getId();
        AppHarness.fireAlarms(UPDATE);
        TwitterTweetUpdate row = TwitterTweetUpdate.findById(id);
        // The refused row stays in the database with state -2 and an error text, which the queue
        // shows on the line below the tweet.
        assertEquals(-2, row.state);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure notification is looked up by a tag built from a fixed prefix and the row id,
        // with notification id 0.
        Notification failed = shadowOf(notifications).getNotification("silfa:intent:twitter:tweet:error:notification:" + id, 0);
        assertEquals("Rainy day", shadowOf(failed).getContentText());
        View queue = openQueue(home);
        await(() -> texts(queue).contains("Rainy day\n" + row.error));
        // the limit is over; the notification's tap retries
        AppHarness.server().limited.clear();
        // Sending the notification's content intent schedules a new alarm keyed by UPDATE plus the
        // id. Firing it posts the text as 1001, after which the row, the notification and the
        // queue entry are all gone.
        failed.contentIntent.send();
        await(() -> !AppHarness.alarms(UPDATE + id).isEmpty());
        AppHarness.fireAlarms(UPDATE);
        assertEquals("Rainy day", AppHarness.server().lastStatusBy(1001).get("text"));
        assertNull(TwitterTweetUpdate.findById(id));
        assertNull(shadowOf(notifications).getNotification("silfa:intent:twitter:tweet:error:notification:" + id, 0));
        await(() -> !texts(queue).contains("Rainy day"));
    }
}
