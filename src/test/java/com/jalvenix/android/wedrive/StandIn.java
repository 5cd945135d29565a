package com.jalvenix.android.wedrive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import stubs.server.StandInServer;

/** What the tests against the stand-in server share: start it with the app pointed at it, and sign in. */
public final class StandIn {
    private StandIn() {}

    /** Starts the stand-in (on the given seed, or the default one) and points the app at it, as a phone would be. */
    public static StandInServer start(Path seed) throws Exception {
        // A phone has http.agent and an ANDROID_ID; Robolectric has neither.
        System.setProperty("http.agent", "Dalvik/2.1.0");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        StandInServer server = seed == null ? StandInServer.start(0) : StandInServer.start(0, seed);
        AppConfig.apiUrl = AppConfig.storageApiUrl = AppConfig.webUrl = server.url();
        return server;
    }

    /**
     * Runs the phone's main looper until the app's work in flight has landed: no worker of its pools (requests, their
     * executors, RxJava, coroutines, AsyncTask, the stand-in's own) runs a task, and no answer waits on the looper,
     * twice in a row, so a task just handed to a waking worker is seen too. What a test started then ends in it.
     */
    public static void settle() {
        List<String> working = null;
        for (int i = 0, quiet = 0; quiet < 2; i++) {
            quiet = (working = working()).isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            if (i == 1500) throw new AssertionError("the app's work did not settle: " + working);
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000);
        }
    }

    /** A tap as a finger makes it: once what the screen started has landed, and the clock moves first, so debounced buttons take it. */
    public static void tap(View v) {
        settle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the phone's clock run until the screen shows what a test waits for. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Each pool worker busy with a task, with where it is. */
    private static List<String> working() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(t.getValue());
            boolean worker = stack.contains("ThreadPoolExecutor$Worker.run") || stack.contains("CoroutineScheduler$Worker.run");
            boolean waiting = stack.contains("ThreadPoolExecutor.getTask") || stack.contains("CoroutineScheduler$Worker.tryPark")
                    || stack.contains("CoroutineScheduler$Worker.park") || stack.contains("TaskRunner.awaitTaskToRun")
                    || stack.contains("ReferenceQueue.remove");   // okhttp's and glide's housekeeping
            if (worker && !waiting && t.getKey() != Thread.currentThread()) {
                out.add(t.getKey().getName() + " " + Arrays.toString(Arrays.copyOf(t.getValue(), Math.min(6, t.getValue().length))));
            }
        }
        return out;
    }

    /** Lets the work in flight land (settle), then stops the stand-in, so none of it answers in the next test. */
    public static void stop(StandInServer server) {
        settle();
        server.stop();
    }

    /** The sign-in call's answer for that id and password. */
    public static JSONObject login(StandInServer server, String id, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/auth/login/mobile").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("portal_id=" + id + "&portal_password=" + password).getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes()));
    }

    /** Starts the stand-in and stores what a sign-in to company 10001 leaves behind. */
    public static StandInServer signIn(String id, String password) throws Exception {
        StandInServer server = start(null);
        signIn(server, id, password);
        return server;
    }

    /** Stores what a sign-in to company 10001 on this running stand-in leaves behind. */
    public static void signIn(StandInServer server, String id, String password) throws Exception {
        JSONObject data = login(server, id, password).getJSONObject("resultData");
        CompanyStateStore.saveAuthAToken(data.getString("AUTH_A_TOKEN"));
        CompanyStateStore.saveAuthRToken(data.getString("AUTH_R_TOKEN"));
        CompanyStateStore.saveHashKey(data.getString("HASH_KEY"));
        CompanyStateStore.saveCachedUserId(id);
        AppPrefs.setCurrentCompanyNo(RuntimeEnvironment.getApplication(), "10001");
    }
}
