/*
 * Robolectric tests that send real requests to a loopback HTTP server and check what arrives.
 * setUp starts the server on a free port, points both base URLs at it, installs the app context
 * and Koin modules by hand, and stores fixed tokens and a hash key. Each request the server gets
 * is queued as a Seen record. The shared answer field sets the reply, or drops the connection when
 * null. assertAuthHeaders recomputes the signature header from the hash key and the received path.
 */
package app.model;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jalvenix.android.wedrive.application.DZWeDriveApplication;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.java.KoinAndroidApplication;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.api.ApiService;
import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.di.ApiModule;
import app.di.NetworkModule;
import app.form.FormBase;
import app.net.SignedRequestBuilder;
import app.net.request.FileShareRequest;
import app.prefs.CompanyStateStore;
import app.request2.NoticeRequest;

/** The three ways the app calls its server, against a loopback HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestLayerTest {

    /** One request as the server saw it. */
    static class Seen {
        /**
         * uri holds the raw path plus raw query, the exact text the signature covers.
         */
        String method, uri, body;
        Headers headers;
    }

    private HttpServer server;
    /**
     * The server thread adds records and the test thread takes them. take blocks until a request
     * has arrived.
     */
    private final BlockingQueue<Seen> seen = new LinkedBlockingQueue<>();
    /**
     * Volatile because the server thread reads the value the test thread sets before each send.
     */
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Seen s = new Seen();
            s.method = exchange.getRequestMethod();
            String query = exchange.getRequestURI().getRawQuery();
            s.uri = exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
            s.headers = exchange.getRequestHeaders();
            s.body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // Queued before any reply, so even a dropped request can still be taken.
            seen.add(s);
            if (answer == null) {   // drop the connection without an answer
                exchange.close();
                return;
            }
            byte[] bytes = answer.getBytes(UTF_8);
            // The length counts the UTF-8 bytes, not the characters, so non-ASCII answers are not
            // cut short.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Both base URLs point at this server, so form and storage requests land here.
        AppConfig.apiUrl = AppConfig.storageApiUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // Gives the http.agent system property a fixed value for any code that reads it.
        System.setProperty("http.agent", "test-agent");
        // The context and Koin modules DZWeDriveApplication.onCreate sets up.
        Application app = RuntimeEnvironment.getApplication();
        setAppContext(app);
        GlobalContext.INSTANCE.stopKoin();   // an earlier test's app may have left its Koin started
        DefaultContextExtKt.startKoin(KoinAndroidApplication.create(app)
                .modules(Arrays.asList(ApiModule.module, NetworkModule.module)));
        // Fixed tokens and hash key that assertAuthHeaders expects in the Authorization, Cookie
        // and signature headers.
        CompanyStateStore.saveAuthAToken("A-TOKEN");
        CompanyStateStore.saveAuthRToken("R-TOKEN");
        CompanyStateStore.saveHashKey("HASH-KEY");
    }

    @After
    public void tearDown() throws Exception {
        // Stops with no delay. Stopping Koin and clearing the context keep state from one test out
        // of the next.
        server.stop(0);
        GlobalContext.INSTANCE.stopKoin();
        setAppContext(null);
    }

    private static void setAppContext(Application app) throws Exception {
        // Writes the private static field through reflection; the null target in set works because
        // the field is static.
        Field context = DZWeDriveApplication.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, app);
    }

    @Test
    public void formRequestsReachTheServerSignedWithFormBodyAndServiceHeaders() throws Exception {
        answer = "{\"resultCode\":200,\"resultMsg\":\"\",\"resultData\":[]}";
        NoticeRequest notice = new NoticeRequest(Robolectric.buildActivity(Activity.class).get());
        notice.setCompanyNo("12");
        // A null service key takes the four-argument send. The "S:" prefix appears only when
        // onSuccess runs on the main thread.
        assertEquals("S:" + answer, send(notice, "POST", "/common/companynotice/getallnotice", null));

        Seen post = seen.take();
        assertEquals("POST /common/companynotice/getallnotice", post.method + " " + post.uri);
        String ts = post.headers.getFirst("timestamp");
        // setCompanyNo fills company_no in the form body, and the body's timestamp equals the
        // header's.
        assertTrue(post.body, post.body.contains("company_no=12") && post.body.contains("timestamp=" + ts));
        assertAuthHeaders(post, "mobile-android");
        // Form requests carry a 9-character transaction id; the Retrofit path below sends 32.
        assertEquals(9, post.headers.getFirst("transaction-id").length());

        answer = "{\"resultCode\":\"0000\",\"serverMsg\":\"\",\"resultList\":[]}";
        FileShareRequest share = new FileShareRequest(RuntimeEnvironment.getApplication());
        share.setTokenId("R-TOKEN");
        // With key LOGIN, the storage request goes out as a POST with service "loginService" and
        // method "login" headers.
        assertEquals("S:" + answer, send(share, "OBJECT_STORAGE", AppConfig.loginPath, "LOGIN"));

        Seen storage = seen.take();
        assertEquals("POST " + AppConfig.loginPath, storage.method + " " + storage.uri);
        assertEquals("loginService", storage.headers.getFirst("service"));
        assertEquals("login", storage.headers.getFirst("method"));
        assertTrue(storage.body, storage.body.contains("TokenID=R-TOKEN"));
        assertTrue(storage.body, storage.body.contains("timestamp=" + storage.headers.getFirst("timestamp")));
        assertAuthHeaders(storage, "mobile-android");
    }

    @Test
    public void signedRetrofitGetCarriesTheHmacOfWhatItSends() throws Exception {
        answer = "{\"resultCode\":200,\"resultMsg\":\"ok\",\"resultData\":{}}";
        HashMap<String, Object> params = new HashMap<>();
        params.put("cno", "12");
        SignedRequestBuilder builder = new SignedRequestBuilder("GET", "/auth/logout/", "AUTH", params, false, "", "");
        ApiService api = KoinJavaComponent.<ApiService>get(ApiService.class);

        // blockingGet waits for the Retrofit call to finish, so the server's record is already
        // queued for take.
        assertEquals("ok", api.logout(builder.getUrl(), builder.getHeaders(), builder.getQueryParams())
                .blockingGet().getResultMsg());
        Seen get = seen.take();
        assertEquals("GET", get.method);
        // The signed query keeps cno and adds the same timestamp as the header.
        assertTrue(get.uri, get.uri.startsWith("/auth/logout/?") && get.uri.contains("cno=12"));
        assertTrue(get.uri, get.uri.contains("timestamp=" + get.headers.getFirst("timestamp")));
        assertEquals(32, get.headers.getFirst("transaction-id").length());
        assertAuthHeaders(get, "mobile-android");
    }

    @Test
    public void successRuleSendsOnlyGoodResultCodesToOnSuccess() throws Exception {
        // The text codes "0000" and "200" count as success. "E7300" goes to error, which receives
        // the whole body.
        String[] bodies = {
                "{\"resultCode\":\"0000\",\"resultList\":[]}",
                "{\"resultCode\":\"200\",\"resultData\":{}}",
                "{\"resultCode\":\"E7300\",\"serverMsg\":\"locked\"}"};
        String[] expected = {"S:", "S:", "E:"};
        for (int i = 0; i < bodies.length; i++) {
            answer = bodies[i];
            FileShareRequest request = new FileShareRequest(RuntimeEnvironment.getApplication());
            assertEquals(expected[i] + bodies[i], send(request, "OBJECT_STORAGE", AppConfig.loginPath, "FILE_LIST"));
        }
        // With no answer the server drops the connection, and error receives null.
        answer = null;
        FileShareRequest dropped = new FileShareRequest(RuntimeEnvironment.getApplication());
        assertEquals("E:null", send(dropped, "OBJECT_STORAGE", AppConfig.loginPath, "FILE_LIST"));
    }

    /** Sends through BaseModel and waits for the callback, which must run on the main thread. */
    private static String send(FormBase form, String network, String path, String serviceKey) throws Exception {
        // A one-slot array lets the anonymous callback store a result that the method then reads.
        String[] result = new String[1];
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The prefix records the thread: a callback off the main thread gets "worker" and
                // fails the equality checks.
                result[0] = (Looper.myLooper() == Looper.getMainLooper() ? "S:" : "worker S:") + response;
            }

            @Override
            public void error(Object response) {
                result[0] = (Looper.myLooper() == Looper.getMainLooper() ? "E:" : "worker E:") + response;
            }
        };
        HashMap<String, Object> values = form.getValues();
        if (serviceKey == null) {
            form.send(network, path, values, callback);
        } else {
            form.send(network, path, values, callback, serviceKey, "");
        }
        // Polls up to 400 times at 25 ms, about 10 seconds, and idles the main looper each round
        // so callbacks posted to it run. If no callback arrives in time, the result is null.
        for (int i = 0; i < 400 && result[0] == null; i++) {
            TimeUnit.MILLISECONDS.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    /** The auth headers, and a wehago-sign that is the HMAC of the path and query the server got. */
    private static void assertAuthHeaders(Seen s, String clientId) throws Exception {
        Headers h = s.headers;
        String ts = h.getFirst("timestamp");
        assertEquals("Bearer A-TOKEN", h.getFirst("Authorization"));
        // The expected text is exact, including the space after the first equals sign.
        assertEquals("AUTH_A_TOKEN= A-TOKEN; AUTH_R_TOKEN=R-TOKEN", h.getFirst("Cookie"));
        assertEquals(clientId, h.getFirst("client-id"));
        // The key is the Base64 of SHA-256 over the hash key plus timestamp. The Base64
        // HMAC-SHA256 of uri, timestamp and transaction id must equal the received signature
        // header.
        String key = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(("HASH-KEY" + ts).getBytes(UTF_8)));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA256"));
        String sign = Base64.getEncoder().encodeToString(
                mac.doFinal((s.uri + ts + h.getFirst("transaction-id")).getBytes(UTF_8)));
        assertEquals(sign, h.getFirst("wehago-sign"));
    }
}
