/*
 * Tests folder sharing between two users of company 10001 against a StandInServer. user01 shares
 * its Documents folder read-only with connectId 1003, and user03 then finds it among shared
 * directories with read but not write. user01 raises that member's access to write, checks the
 * folder's member list and releases the share, after which user03 no longer finds it. Every step
 * goes through call, which sends one FileShareRequest carrying the session id that signIn stored,
 * so each call after a signIn acts as that user. signIn must run before the first call.
 */
package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalvenix.android.wedrive.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import stubs.server.StandInServer;

/** Sharing a folder between two seeded users of company 10001, through the requests DZSharedSettingActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * Started fresh before each test and stopped after it; StandIn.stop lets work in flight land
     * first, so no answer reaches the next test.
     */
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // A null seed selects the default one, so each test starts from the same seeded users and
        // folders.
        server = StandIn.start(null);
        // Matches the company key that signIn later reads from the LOGIN answer.
        AppPrefs.setCurrentCompanyNo(context, "10001");
    }

    @After
    public void stop() { StandIn.stop(server); }

    /** Signs in as the user and opens the storage session, as the login screen and DZStorageActivity do. */
    private void signIn(String id, String password) throws Exception {
        JSONObject login = StandIn.login(server, id, password).getJSONObject("resultData");
        CompanyStateStore.saveAuthAToken(login.getString("AUTH_A_TOKEN"));
        CompanyStateStore.saveAuthRToken(login.getString("AUTH_R_TOKEN"));
        CompanyStateStore.saveHashKey(login.getString("HASH_KEY"));
        // Exchanges the refresh token for the storage token; the answer's first result holds one
        // object per company number, and only the 10001 entry is read.
        JSONObject token = call("LOGIN", "TokenID", login.getString("AUTH_R_TOKEN"), "portalID", id)
                .getJSONArray("resultList").getJSONObject(0).getJSONObject("10001");
        // The session id is the object token and the refresh token joined by "@@"; every later
        // call sends it as its token id.
        CompanyStateStore.setSessionId(token.getString("objectTokenId") + "@@" + login.getString("AUTH_R_TOKEN"));
    }

    /** One object-storage call with the given service key and fields; the session is the TokenID unless given. */
    private JSONObject call(String serviceKey, String... fields) throws Exception {
        FileShareRequest request = new FileShareRequest(context);
        request.setTokenId(CompanyStateStore.getSessionId());
        // fields is read as key/value pairs, so an odd count makes fields[i + 1] run past the end
        // and throw.
        for (int i = 0; i < fields.length; i += 2) request.getValues().put(fields[i], fields[i + 1]);
        // A one-slot array lets the anonymous callback pass its result out; an error is stored as
        // an AssertionError so the waiting loop below ends on it too.
        Object[] result = new Object[1];
        request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
            @Override public void onSuccess(Object response) { result[0] = response; }
            @Override public void error(Object response) { result[0] = new AssertionError(serviceKey + ": " + response); }
        }, serviceKey, "");
        // Polls up to 400 rounds of about 10 ms (roughly 4 seconds), idling the main looper each
        // round so a callback posted to it can run.
        for (int i = 0; result[0] == null; i++) {
            assertTrue(serviceKey + " timed out", i < 400);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A failed call is rethrown here on the test thread, where JUnit sees it, and not inside
        // the callback.
        if (result[0] instanceof AssertionError) throw (AssertionError) result[0];
        // The answer is parsed from its string form, so it must be the text of a JSON object.
        return new JSONObject(result[0].toString());
    }

    /**
     * Linear search that returns the first item whose key equals value, or null when none does,
     * including on an empty array; optString makes an item without the key a non-match.
     */
    private static JSONObject named(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; i < items.length(); i++) if (value.equals(items.getJSONObject(i).optString(key))) return items.getJSONObject(i);
        return null;
    }

    @Test
    public void sharedFolderReachesTheMemberWithItsAccessUntilReleased() throws Exception {
        // The Documents entry's fileUniqueKey identifies the folder in every later call.
        signIn("user01", "wedrive01!");
        String documents = named(call("FILE_LIST", "FileUniqueKey", "user01@").getJSONArray("resultList"),
                "fileName", "Documents").getString("fileUniqueKey");
        // An access set with only read true; it is reused below, where a string replace turns
        // write on.
        String read = "{\"read\":true,\"write\":false,\"upload\":false,\"download\":false,\"delete\":false}";
        call("SHARED_DIRECTORY_TO_USER", "FolderUniqueKey", documents, "ShareUserJson",
                "[{\"connectId\":\"1003\",\"accessType\":" + read + ",\"userName\":\"Seoyeon Lee\",\"memberType\":\"MEMBER\",\"sharedType\":\"share\",\"companyNo\":\"10001\"}]");

        // Signing in again replaces the stored session, so the next calls act as user03.
        signIn("user03", "wedrive03!");
        JSONObject received = named(call("SHARED_DIRECTORY").getJSONArray("resultList"), "fileName", "Documents");
        // The share was read-only, so read must be true and write false.
        assertTrue(received.getJSONObject("accessType").getBoolean("read"));
        assertEquals(false, received.getJSONObject("accessType").getBoolean("write"));

        signIn("user01", "wedrive01!");
        // Only member 1003's access changes; the member list below must then show write as true.
        call("SHARED_USER_ACCESS_TYPE_UPDATE", "UserNo", "1003", "CompanyNo", "10001", "FolderUniqueKey", documents,
                "AccessType", read.replace("\"write\":false", "\"write\":true"));
        JSONObject member = named(call("SHARED_DIRECTORY_USER_LIST", "FolderUniqueKey", documents)
                .getJSONArray("resultList"), "connectId", "1003");
        assertTrue(member.getJSONObject("accessType").getBoolean("write"));
        // Release takes a JSON list of folder keys; here the list holds just Documents.
        call("SHARED_DIRECTORY_RELEASE", "FolderUniqueKeyJson", "[" + documents + "]");

        signIn("user03", "wedrive03!");
        // After the release the folder must be gone from user03's shared list entirely, so named
        // returns null.
        assertEquals(null, named(call("SHARED_DIRECTORY").getJSONArray("resultList"), "fileName", "Documents"));
    }
}
