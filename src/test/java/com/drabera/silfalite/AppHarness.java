package com.drabera.silfalite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import apistub.ApiServer;

import com.drabera.silfalite.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: the API stand-in with twitter4j pointed at it, the main looper,
 * the services the app starts, the activities it opens, and the browser of the sign-in page.
 */
public final class AppHarness {
    private AppHarness() {
    }

    private static ApiServer server;

    /** A fresh stand-in from its seed, on the port of the last one, which it stops (twitter4j keeps its first configuration). */
    public static ApiServer startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        return server = ApiServer.start().route();
    }

    /** Runs the started services (IntentServices on this thread) and the main looper until cond holds. */
    public static void await(BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                IntentService service = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get();
                Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            } else {
                Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
            }
        }
    }

    /** Opens the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Clicks the welcome page's sign-in and waits for the authorize page in the sign-in WebView. */
    public static WebView openSignIn(HomeActivity home) throws Exception {
        home.findViewById(R.id.content).performClick();
        WebView[] web = new WebView[1];
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            web[0] = dialog == null ? null : (WebView) dialog.findViewById(R.id.oauth_webview);
            return web[0] != null && shadowOf(web[0]).getLastLoadedUrl() != null;
        });
        return web[0];
    }

    /** From a fresh start (and a fresh stand-in), signs in as the seed user and returns that account's home. */
    public static HomeActivity signIn(String screenName) throws Exception {
        startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        answerAuthorizePage(openSignIn(home), screenName, true);
        await(home::isFinishing);
        return next(home, HomeActivity.class);
    }

    /** Approves (or denies) the authorize page shown in the sign-in WebView, as a user in the browser. */
    public static void answerAuthorizePage(WebView webView, String screenName, boolean approve) throws Exception {
        String page = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(page + "&screen_name=" + screenName + (approve ? "&approve=1" : "&deny=1")).openConnection();
        c.setInstanceFollowRedirects(false);
        String callback = c.getHeaderField("Location");
        c.disconnect();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, callback);
    }

    /** All visible texts under a view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A picked photo as a gallery app hands it back: a content Uri whose MediaStore DATA column is the path of a small PNG. */
    public static android.net.Uri pickedPhoto(java.io.File dir, String name) throws Exception {
        java.io.File file = new java.io.File(dir, name + ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        android.net.Uri uri = android.net.Uri.parse("content://apistub.gallery/" + PickedMedia.paths.size());
        if (org.robolectric.shadows.ShadowContentResolver.getProvider(uri) == null) {
            Robolectric.setupContentProvider(PickedMedia.class, "apistub.gallery");
        }
        PickedMedia.paths.add(file.getAbsolutePath());
        return uri;
    }

    /** The media store's part for pickedPhoto. */
    public static class PickedMedia extends android.content.ContentProvider {
        static final java.util.List<String> paths = new java.util.ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {paths.get(Integer.parseInt(uri.getLastPathSegment()))});
            return c;
        }
        @Override public String getType(android.net.Uri uri) { return "image/png"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** The alarms set whose PendingIntent's action starts with the prefix. */
    public static java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms(String actionPrefix) {
        java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> found = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((android.app.AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms()) {
            String action = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent().getAction();
            if (action != null && action.startsWith(actionPrefix)) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** Fires those alarms (their time has come) as the system would, and runs the services they start. */
    public static void fireAlarms(String actionPrefix) throws Exception {
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms(actionPrefix)) {
            shadowOf((android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE)).fireAlarm(alarm);
        }
        runServices();
    }

    /** The stand-in that startServer (or signIn) started last. */
    public static ApiServer server() {
        return server;
    }

    /** await with a longer limit, for work the app queues behind its own AsyncTasks (the stream sync sleeps on the same serial executor). */
    public static void awaitFor(long seconds, BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (true) {
            try {
                await(cond);
                return;
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }
}
