package com.jalvenix.android.wedrive;

import android.provider.Settings;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;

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
