/*
 * Sets up what the app expects from its surroundings before any activity starts, then offers the
 * steps a test uses to drive it: launching and following activities, running the paused main
 * looper, answering permission requests and logging in. The constructor must run first in each
 * test, because it starts the server, points both base-URL properties at it and creates the
 * manifest's content providers. stop must run at the end to release the port. Activity starts
 * never happen by themselves: the app's startActivity calls only queue intents, which nextStarted
 * and follow read and turn into real activities.
 */
package com.almebex.sport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Does the host's part around the app under Robolectric, as Android and the user's system would:
 * the replacement server and the server-address setting, runtime-permission answers, the main
 * looper, creating the activities that the app's own intents ask for, and the browser behind the
 * login WebView.
 */
public class Host {
    /**
     * The set that grantAll grants in one step, for tests that skip the permission dialog.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACTIVITY_RECOGNITION};

    /** The app keeps its HTTP client for the whole process, so every test's server takes the same port. */
    private static int port;

    public final StubServer server;
    public final Application app;

    public Host() throws Exception {
        // Android's VM name: Retrofit then hands its callbacks to the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        // The first Host passes the static field's default of 0; the port the server then reports
        // is kept, so every later Host asks for that same port.
        server = StubServer.start(port);
        port = server.port();
        // The API and app base URLs both point at the same server.
        System.setProperty("sport.apiBaseUrl", server.baseUrl());
        System.setProperty("sport.appBaseUrl", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // A device with its external storage mounted and free space on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File storage : new File[]{Environment.getExternalStorageDirectory(), app.getFilesDir()}) {
            // The arguments are total, free and available blocks: 1 << 20 blocks in all with 1 <<
            // 19 free and available, so half of each storage reads as free, for both external
            // storage and the files directory.
            ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        }
        // Android creates the manifest's content providers when the process starts.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is loaded by its class name and created with its manifest
            // ProviderInfo, so content URIs under its authority resolve; the install test's read
            // through the file provider depends on this.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    public void stop() {
        server.stop();
    }

    /** Runs what the main looper holds now. */
    public void idle() {
        // Runs only tasks already due; delayed messages wait for advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on, running what falls due. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the main looper and the app's network threads run until the condition holds; the
     * looper's clock moves on with the time that passes.
     */
    public void await(String what, BooleanSupplier condition) {
        // The 15-second limit is wall-clock time, while each turn also moves the looper clock on
        // by 10 ms, so delays the app posted run out while real threads do the network work.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            advance(10);
            // The condition is checked after each advance, so a callback delivered during that
            // advance can satisfy it on the same turn.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Sleeping gives the app's background threads and the server time to make progress
                // before the next turn.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Answers the app's pending permission request as the user would on the system dialog. */
    public void answerPermissions(Activity activity, boolean grant) {
        // Answers only the most recent request; an activity that has requested nothing gives null
        // here and a NullPointerException on the next line.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so a grant keeps it as
        // is; a refusal fills every entry with -1, PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // Granting also changes the app's permission state, so later permission checks agree
            // with the answer.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, -1);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public void grantAll() {
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that the app asked for, or null; the system's permission dialog is skipped. */
    public Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Permission requests are queued as activity starts with this action; they are dropped
        // here because answerPermissions answers them.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** Waits for the app to ask for an activity of the given class, then creates it as Android would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(Class<T> type) {
        // A lambda cannot assign a local variable, so the matched intent is passed out through a
        // one-element array.
        Intent[] found = new Intent[1];
        await("start of " + type.getSimpleName(), () -> {
            Intent next;
            // Intents for other activities are consumed and discarded during the search, so a test
            // that needs them must read them before calling follow.
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // The app's own intent is passed on, so any extras it set reach the new activity.
        return launch(type, found[0]);
    }

    /**
     * The browser behind the login WebView: loads the page the WebView was given, submits its form
     * with the account, and hands what the page's getToken() returns to the app's callbacks after
     * each page load, JSON-encoded as WebView does.
     */
    public void logIn(Activity login, String username, String password) throws Exception {
        WebView webView = login.findViewById(R.id.vw_webview);
        // The login activity must already have loaded its page, because the URL is read from the
        // WebView's last load.
        String url = shadowOf(webView).getLastLoadedUrl();
        // A plain GET fetches the page as first shown, then a POST with the form fetches the page
        // the server returns after sign-in; each response goes through pageLoaded.
        pageLoaded(webView, url, http(url, null));
        // Both fields are URL-encoded in UTF-8, as a browser does for form posts.
        String form = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        pageLoaded(webView, url, http(url, form));
    }

    /** Logs the account in on the server's login page and stores its token as the app would. */
    public String signIn(String username) throws Exception {
        // Posts the form with password 123456 straight to the server's login page, with no WebView
        // involved.
        String page = http(server.baseUrl() + "cas/applogin.html", "username=" + username + "&password=123456");
        // The token sits in the page inside an escaped JSON string, so the pattern matches
        // backslash-quote around result and captures the run of letters and digits that follows.
        Matcher m = Pattern.compile("\\\\\"result\\\\\":\\\\\"([A-Za-z0-9]+)").matcher(page);
        if (!m.find()) {
            throw new AssertionError("no token for " + username);
        }
        // Stores the token where the app reads it, so the next ActivitySplash or ActivityMain
        // starts as that user, as the tests rely on.
        com.almebex.sport.util.UserPrefs.setToken(m.group(1));
        return m.group(1);
    }

    private void pageLoaded(WebView webView, String url, String page) {
        // onPageFinished runs first, as in a browser; the callback read below must therefore be
        // the one the app registered while handling it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // Pulls out the expression that getToken returns; a page without the function, or one
        // returning a literal null, answers with the string null.
        Matcher m = Pattern.compile("function getToken\\(\\) \\{ return (.*?); \\}").matcher(page);
        String value = "null";
        if (m.find() && !m.group(1).equals("null")) {
            // The captured expression is a JSON string literal, and decoding then re-encoding it
            // gives what WebView passes to evaluateJavascript callbacks: page text return "abc"
            // reaches the app as "abc" with its quotes.
            value = new Gson().toJson(new Gson().fromJson(m.group(1), String.class));
        }
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        // Runs what the app posted in response before the next page load.
        idle();
    }

    static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url.replaceFirst("(//[^/]+)//", "$1/")).openConnection();
        // A null form sends a GET; any form turns the request into a POST with a URL-encoded body.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on error status codes, so a failed response surfaces as an
        // exception in the test.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** The texts a user sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view counts only when it and all its ancestors are visible and some part of it lies
        // inside the window; a hidden group cuts off its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped, and buttons count too because they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in order, so the texts come out in view-tree order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
