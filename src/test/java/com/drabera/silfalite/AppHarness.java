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

    /** Taps the menu bar's item at the given position (0 home, 1 mentions, 2 messages, 3 profile, 4 lists), as a finger would. */
    public static void tapMenuBar(Activity home, int position) throws Exception {
        View item = ((com.drabera.silfalite.widget.MenuBar) home.findViewById(R.id.frame_menu)).getMenuItem().getChildAt(position);
        long t = android.os.SystemClock.uptimeMillis();
        item.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        item.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        await(() -> true);
    }

    /**
     * Copies each intent handed to startService, as the system does when it parcels it: the app
     * reuses one Intent for several calls (Robolectric would keep the reference, so all of them
     * would run with the last extras). Use as @Config(shadows = AppHarness.ServiceIntentCopy.class).
     */
    @org.robolectric.annotation.Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ServiceIntentCopy extends org.robolectric.shadows.ShadowContextImpl {
        @org.robolectric.annotation.Implementation
        @Override
        protected android.content.ComponentName startService(Intent service) {
            return super.startService(new Intent(service));
        }
    }

    /** Clicks the first visible view under root showing the given text, or the nearest clickable view holding it. */
    public static void clickText(View root, String text) throws Exception {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        await(() -> true);
    }

    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user leaves the running activity and comes back to it: pause, stop, restart, start, resume. */
    public static void leaveAndReturn(Activity activity) throws Exception {
        java.lang.reflect.Constructor<?> c = ActivityController.class.getDeclaredConstructor(Activity.class, Intent.class);
        c.setAccessible(true);
        ((ActivityController<?>) c.newInstance(activity, activity.getIntent())).pause().stop().restart().start().resume();
        await(() -> true);
    }

    /** Picks an item of the toolbar menu (R.id.toolbar) shown under root, as a tap on it in the menu. */
    public static void clickToolbarMenu(View root, int itemId) throws Exception {
        clickToolbarMenu(root, R.id.toolbar, itemId);
    }

    public static void clickToolbarMenu(View root, int toolbarId, int itemId) throws Exception {
        android.widget.Toolbar toolbar = (android.widget.Toolbar) shown(root, toolbarId);
        if (toolbar.getMenu().findItem(itemId) == null || !toolbar.getMenu().findItem(itemId).isVisible()) {
            throw new AssertionError("no such menu item shown");
        }
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        await(() -> true);
    }

    /** A pull down from the top of a swipe-refresh layout. */
    public static void pullToRefresh(View layout) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float d = layout.getResources().getDisplayMetrics().density;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, 10 + 40 * d, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 10, 10 + 100 * d, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 10, 10 + 100 * d, 0));
        await(() -> true);
    }

    /** Another user acts on the stand-in through its REST API (e.g. "POST", "statuses/update.json", "status=hi"). */
    public static String actAs(long userId, String method, String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + "1.1/" + endpoint + "?" + form).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "OAuth oauth_token=\"" + userId + "-test\"");
        if (c.getResponseCode() != 200) {
            throw new AssertionError(endpoint + " answered " + c.getResponseCode());
        }
        String body = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        c.disconnect();
        return body;
    }

    /** The first view with this id under root that is shown (itself and its parents visible). */
    public static <T extends View> T shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
