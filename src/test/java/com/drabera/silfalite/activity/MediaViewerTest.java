/*
 * Checks the media viewer opened from timeline rows: a photo at its index with swipe, double-tap
 * zoom and the long-press menu's save, share and tweet items; a video's variant list and playback
 * of the chosen variant; a youtube link handed off as a VIEW intent; and the error state when a
 * photo can't be loaded. Gestures are built from raw MotionEvents with touch(), and the main
 * looper is advanced by hand so the timing between presses and the zoom animation play out.
 * shownImage() finds the visible page by its left edge, because the pager also keeps neighbouring
 * pages as children. The tests sign in as alice and find rows by their tweet text.
 */
package com.drabera.silfalite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.drabera.silfalite.AppHarness;
import com.drabera.silfalite.R;
import com.drabera.silfalite.widget.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    /** Taps the i-th preview of the row's media. */
    static void tapMedia(HomeActivity home, String text, int i) throws Exception {
        ((ViewGroup) AppHarness.tweetRow(home, text).findViewById(R.id.media_grid)).getChildAt(i).performClick();
    }

    static void touch(View view, long down, int action, float x) {
        // Every event of one gesture shares the down time and sits at half the view's height, so
        // only the action and x change; the last argument is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    /**
     * Two down/up pairs at x=100, with 50 ms of looper time after each event, keep each press and
     * the gap between the taps short.
     */
    static void doubleTap(View image) {
        for (int tap = 0; tap < 2; tap++) {
            long down = SystemClock.uptimeMillis();
            touch(image, down, MotionEvent.ACTION_DOWN, 100);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            touch(image, down, MotionEvent.ACTION_UP, 100);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // the zoom animates
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Page n starts at n * (pager width + 40); with a 480-pixel pager, item 1 starts at 520 and
     * item 0 at 0. Returns null if no child sits at that offset.
     */
    static TouchImageView shownImage(TwitterPhotoActivity photo) {
        ViewPager pager = photo.findViewById(R.id.container_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // the pages sit 40 pixels apart
            if (page.getLeft() == pager.getCurrentItem() * (pager.getWidth() + 40)) {
                return page.findViewById(R.id.iv_image_zoom);
            }
        }
        return null;
    }


    @Test
    public void aPhotoOpensTheViewerOnItToSwipeZoomSaveShareAndTweet() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        tapMedia(home, "Sunset over the river", 1);
        TwitterPhotoActivity photo = AppHarness.next(home, TwitterPhotoActivity.class);
        ViewPager pager = photo.findViewById(R.id.container_pager);
        // Tapping the second preview (index 1) opens the viewer on page 1.
        assertEquals(1, pager.getCurrentItem());

        // A drag from x=20 to x=260 moves right, which pages back, so the wait expects item 0.
        long down = SystemClock.uptimeMillis();
        touch(pager, down, MotionEvent.ACTION_DOWN, 20);
        touch(pager, down, MotionEvent.ACTION_MOVE, 120);
        touch(pager, down, MotionEvent.ACTION_MOVE, 260);
        touch(pager, down, MotionEvent.ACTION_UP, 260);
        // Beyond the page change, the condition requires the page's image to be a BitmapDrawable,
        // so zooming starts only on a loaded picture.
        AppHarness.await(() -> pager.getCurrentItem() == 0 && shownImage(photo) != null && shownImage(photo).getDrawable() instanceof BitmapDrawable);

        TouchImageView image = shownImage(photo);
        doubleTap(image);
        // The first double tap zooms in and the second one resets it.
        AppHarness.await(() -> image.isZoomed());
        doubleTap(image);
        AppHarness.await(() -> !image.isZoomed());

        // the device's storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The saved picture is expected in a folder named after the app inside the public Pictures
        // directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getString(R.string.app_name));
        String[] options = new String[3];
        // Each pass long-presses again and waits for a dialog other than the previous one,
        // compared by identity, then records and clicks item i; the three passes pick save, share
        // link and share tweet in turn.
        for (int i = 0; i < 3; i++) {
            android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            image.performLongClick();
            AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            options[i] = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(i).toString();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            AppHarness.await(() -> true);
        }
        // Only the save item writes a file: exactly one, named IMG_ plus digits plus .png, and not
        // empty.
        String[] saved = dir.list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].matches("IMG_\\d+\\.png") && new File(dir, saved[0]).length() > 0);
        // the latest first
        Intent tweet = shadowOf(photo).getNextStartedActivity();
        Intent share = shadowOf(photo).getNextStartedActivity();
        // The share is a plain ACTION_SEND whose text holds a link containing "/media/".
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/media/"));
        assertEquals(TwitterTweetActivity.class.getName(), tweet.getComponent().getClassName());
        // The composer receives the same text as the share, under "text" in its "params" bundle.
        assertEquals(share.getStringExtra(Intent.EXTRA_TEXT), tweet.getBundleExtra("params").getString("text"));
        // The menu labels are checked in the order the three passes clicked them.
        assertEquals("Save image|Share picture link|Share tweet", String.join("|", options));
    }

    @Test
    public void aVideoOffersItsVariantsAndPlaysTheChosenOneAndYoutubeOpensAViewIntent() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tapMedia(home, "Short clip from the trip", 0);
        // Tapping a video preview opens a variant list, told apart from any earlier dialog by
        // identity.
        AppHarness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // Each variant entry begins with its content type; the first one is video/mp4.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString().startsWith("video/mp4"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TwitterVideoActivity video = AppHarness.next(home, TwitterVideoActivity.class);
        // The VideoView gets the chosen variant's uri, which has to end in .mp4 and answer a real
        // connection with 200.
        String url = shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString();
        assertTrue(url.endsWith(".mp4"));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        tapMedia(home, "Watch this", 0);
        // A youtube link is not played in the app; home starts a VIEW intent with the watch url.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=abcDEF12345", view.getDataString());
    }

    @Test
    public void aPhotoTheStandInCannotServeShowsTheViewersErrorState() throws Exception {
        HomeActivity home = AppHarness.signIn("alice");
        // a fresh process: no image of an earlier test in memory
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        // The field is private and static, so it is made accessible and set to null on the class
        // rather than on an instance.
        picasso.setAccessible(true);
        picasso.set(null, null);
        AppHarness.server().forgetMedia(108);
        tapMedia(home, "Sunset over the river", 0);
        TwitterPhotoActivity photo = AppHarness.next(home, TwitterPhotoActivity.class);
        // Each check runs one more second of looper time; the wait ends once the unable-to-load
        // toast is the latest.
        AppHarness.await(() -> {
            // the image loader tries again after a while
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return photo.getString(R.string.unable_load_image).equals(ShadowToast.getTextOfLatestToast());
        });
        // On failure the viewer stays open, shows no bitmap, and hides the page's progress bar.
        assertFalse(photo.isFinishing());
        assertFalse(shownImage(photo).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, ((View) shownImage(photo).getParent()).findViewById(R.id.pb_loading).getVisibility());
    }
}
