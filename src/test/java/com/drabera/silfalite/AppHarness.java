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
        return startServer(null);
    }

    /** The same, from the given seed JSON (null: the stand-in's seed.json). */
    public static ApiServer startServer(String seed) throws Exception {
        if (server != null) {
            server.stop();
        }
        return server = ApiServer.start(seed).route();
    }

    /** Runs the started services (IntentServices on this thread) and the main looper until cond holds. */
    public static void await(BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 60000;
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
                // as the system: each start goes to the one running instance until it stops
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> running = runningServices().get(type);
                if (running == null) {
                    runningServices().put(type, running = Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create());
                }
                running.withIntent(intent).startCommand(0, ++startIds);
            }
        }
        Intent stopped;
        while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            org.robolectric.android.controller.ServiceController<?> running = stopped.getComponent() == null ? null : runningServices().remove(Class.forName(stopped.getComponent().getClassName()));
            if (running != null) {
                running.destroy();
            }
        }
        for (java.util.Iterator<org.robolectric.android.controller.ServiceController<? extends android.app.Service>> it = runningServices().values().iterator(); it.hasNext(); ) {
            org.robolectric.android.controller.ServiceController<?> running = it.next();
            if (shadowOf(running.get()).isStoppedBySelf()) {
                it.remove();
                running.destroy();
            }
        }
    }

    private static final java.util.Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private static android.app.Application servicesOf;
    private static int startIds;

    /** The plain Services running in this test's application, by class. */
    private static java.util.Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> runningServices() {
        if (servicesOf != RuntimeEnvironment.getApplication()) {
            services.clear();
            servicesOf = RuntimeEnvironment.getApplication();
        }
        return services;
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
        return signInPage();
    }

    /** From a fresh start (and a fresh stand-in), signs in as the seed user and returns that account's home. */
    public static HomeActivity signIn(String screenName) throws Exception {
        return signIn(screenName, null);
    }

    public static HomeActivity signIn(String screenName, String seed) throws Exception {
        startServer(seed);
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

    /** Waits for the sign-in WebView (in the latest dialog) to show the authorize page. */
    public static WebView signInPage() throws Exception {
        WebView[] web = new WebView[1];
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            web[0] = dialog == null ? null : (WebView) dialog.findViewById(R.id.oauth_webview);
            return web[0] != null && shadowOf(web[0]).getLastLoadedUrl() != null;
        });
        return web[0];
    }

    /** Opens the HomeActivity the given one started; when that home hands over to the splash, follows it to the next home. */
    public static HomeActivity home(Activity from) throws Exception {
        HomeActivity home = next(from, HomeActivity.class);
        if (!home.isFinishing()) {
            return home;
        }
        com.drabera.silfalite.activity.TwitterSplashActivity splash = next(home, com.drabera.silfalite.activity.TwitterSplashActivity.class);
        await(splash::isFinishing);
        return next(splash, HomeActivity.class);
    }

    /** The running stand-in (the one the last signIn or startServer started). */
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

    public static ApiServer server() {
        return server;
    }

    /** Posts a tweet to the stand-in as the given seed user, as that user's own client would. */
    public static void postAs(long userId, String text) throws Exception {
        String answer = apiPost(userId, "statuses/update.json?status=" + java.net.URLEncoder.encode(text, "UTF-8"));
        if (answer.contains("\"errors\"")) {
            throw new AssertionError("post failed: " + answer);
        }
    }

    /** A finger drag over a view from one point to another, in small steps, as the user makes it. */
    public static void drag(View view, float x, float fromY, float toY) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown list row (scrolling the shown lists from their top as needed) whose view of the given id has a text containing text, or null. */
    public static View row(Activity activity, int id, String text) {
        java.util.List<android.support.v7.widget.RecyclerView> lists = new java.util.ArrayList<>();
        lists(activity.getWindow().getDecorView(), lists);
        for (android.support.v7.widget.RecyclerView list : lists) {
            for (int dir = -1; dir <= 1; dir += 2) {
                for (int turn = 0; turn < 40; turn++) {
                    for (int i = 0; dir > 0 && i < list.getChildCount(); i++) {
                        View v = list.getChildAt(i).findViewById(id);
                        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
                            return list.getChildAt(i);
                        }
                    }
                    String before = position(list);
                    list.scrollBy(0, dir * list.getHeight() / 2);
                    shadowOf(Looper.getMainLooper()).idle();
                    if (position(list).equals(before)) {
                        break;
                    }
                }
            }
        }
        return null;
    }

    /** The row of the tweet whose text holds text, once the shown lists have it. */
    public static View tweetRow(Activity activity, String text) throws Exception {
        await(() -> row(activity, R.id.tweet_text, text) != null);
        return row(activity, R.id.tweet_text, text);
    }

    private static String position(View list) {
        return texts(list) + (((ViewGroup) list).getChildCount() == 0 ? "" : ((ViewGroup) list).getChildAt(0).getTop());
    }

    private static void lists(View view, java.util.List<android.support.v7.widget.RecyclerView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.support.v7.widget.RecyclerView) {
            out.add((android.support.v7.widget.RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The stand-in's answer to an API call (e.g. "POST", "statuses/destroy/101.json?id=1") made as the given seed user. */
    public static String api(long userId, String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.base + "1.1/" + path + (path.contains("?") ? "&" : "?") + "oauth_token=" + userId + "-t").openConnection();
            c.setRequestMethod(method);
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A GET of an API path (e.g. "statuses/show/101.json") as the signed-in alice. */
    public static String apiGet(String path) {
        return api(1001, "GET", path);
    }

    /** A POST of an API path (e.g. "statuses/destroy/101.json") as the given seed user. */
    public static String apiPost(long userId, String path) {
        return api(userId, "POST", path);
    }

    /** Pulls the given view (a pull-to-refresh layout) down with the finger, as a user does. */
    public static void pull(View view) throws Exception {
        drag(view, view.getWidth() / 2f, 5, 400);
    }

    /** Taps the menu bar's item at the given position (0 home, 1 mentions, 2 messages, 3 profile, 4 lists), as a finger would. */
    public static void tapMenuBar(Activity home, int position) throws Exception {
        View item = ((com.drabera.silfalite.widget.MenuBar) home.findViewById(R.id.frame_menu)).getMenuItem().getChildAt(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a running tab animation ends first
        tap(item, 1, 1);
    }

    /** A finger's press and lift at a point of the view, then the pressed state's time passes. */
    public static void tap(View view, float x, float y) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        await(() -> true);
    }

    /** A finger's long press on a view: down, held past the long-press timeout, then up at the same spot. */
    public static void longPress(View view) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system hands a service a copy of the intent, as started; some screens start two from one intent (registered for every test in robolectric.properties). */
    @org.robolectric.annotation.Implements(className = org.robolectric.shadows.ShadowContextImpl.CLASS_NAME)
    public static class StartServiceCopy extends org.robolectric.shadows.ShadowContextImpl {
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
