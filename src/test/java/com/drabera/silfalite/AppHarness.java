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

    /** Calls the stand-in's REST API as the given seed user, e.g. ("POST", "statuses/update.json?status=hi", 1002); returns the body. */
    public static String standIn(String method, String pathAndQuery, long userId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + "1.1/" + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "oauth_token=" + userId + "-t").openConnection();
        c.setRequestMethod(method);
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The stand-in started last (by signIn or startServer). */
    public static ApiServer currentServer() {
        return server;
    }

    /** Pulls the given view's content down by a finger, as for pull-to-refresh. */
    public static void pullDown(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{android.view.MotionEvent.ACTION_DOWN, 10}, {android.view.MotionEvent.ACTION_MOVE, 200}, {android.view.MotionEvent.ACTION_MOVE, 400}, {android.view.MotionEvent.ACTION_UP, 400}}) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], view.getWidth() / 2f, e[1], 0));
        }
    }
}
