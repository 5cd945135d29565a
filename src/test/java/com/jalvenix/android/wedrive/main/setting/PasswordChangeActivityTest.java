package com.jalvenix.android.wedrive.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvenix.android.wedrive.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeActivityTest {

    @Test
    public void wrongCurrentPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
        StandInServer server = signIn("user03", "wedrive03!");
        try {
            PasswordChangeActivity screen = Robolectric.setupActivity(PasswordChangeActivity.class);
            ((TextView) screen.findViewById(R.id.et_password_old)).setText("nope12345");
            ((TextView) screen.findViewById(R.id.et_password_new)).setText("Lantern77x");
            ((TextView) screen.findViewById(R.id.et_password_confirm)).setText("Lantern77x");
            screen.findViewById(R.id.btn_change_password).performClick();
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            PopupWindow refused = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            refused.dismiss();
            assertTrue(screen.findViewById(R.id.tv_err_msg_old).isShown());

            ((TextView) screen.findViewById(R.id.et_password_old)).setText("wedrive03!");
            screen.findViewById(R.id.btn_change_password).performClick();
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != refused);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            assertTrue(screen.isFinishing());
            assertEquals(200, login(server, "user03", "Lantern77x").getInt("resultCode"));
        } finally {
            server.stop();
        }
    }

    static StandInServer signIn(String id, String password) throws Exception {
        System.setProperty("http.agent", "Dalvik/2.1.0");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        StandInServer server = StandInServer.start(0);
        AppConfig.apiUrl = AppConfig.storageApiUrl = AppConfig.webUrl = server.url();
        JSONObject data = login(server, id, password).getJSONObject("resultData");
        CompanyStateStore.saveAuthAToken(data.getString("AUTH_A_TOKEN"));
        CompanyStateStore.saveAuthRToken(data.getString("AUTH_R_TOKEN"));
        CompanyStateStore.saveHashKey(data.getString("HASH_KEY"));
        CompanyStateStore.saveCachedUserId(id);
        AppPrefs.setCurrentCompanyNo(RuntimeEnvironment.getApplication(), "10001");
        return server;
    }

    static JSONObject login(StandInServer server, String id, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/auth/login/mobile").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("portal_id=" + id + "&portal_password=" + password).getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes()));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
