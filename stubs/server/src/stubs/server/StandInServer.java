// Stand-in of the app's HTTP server (stubs/server): the program, its routing and the public API tests use.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small working replacement of the app's server family on one loopback port: the signed gateway
 * (AppConfig.apiUrl), the token-signed login calls and object storage (AppConfig.storageApiUrl), and the
 * upload/download/preview URLs it hands out itself. Every answer is computed from {@link State}.
 *
 * <pre>
 *   StandInServer s = StandInServer.start(0);            // seed: -Dstandin.seed or stubs/server/seed.json
 *   AppConfig.apiUrl = AppConfig.storageApiUrl = AppConfig.webUrl = s.url();
 *   ...
 *   s.stop();
 * </pre>
 */
public final class StandInServer {
    /** One route: returns a Map/List (sent as JSON) or a {@link Raw}. */
    interface Handler { Object handle(Req r) throws Exception; }

    /** A non-JSON answer: bytes with a type and status. */
    static final class Raw {
        final int status; final String type; final byte[] body;
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** A gateway route body for a signed-in caller. */
    interface Authed { Object handle(Req r, State.Session s) throws Exception; }

    /** One uploaded multipart file part. */
    static final class Part { String name, fileName, type; byte[] data; }

    /** A parsed request. Fields merge the query, the form / JSON body and multipart text parts. */
    static final class Req {
        HttpExchange ex; String method, path, rawQuery, base;
        byte[] body = new byte[0];
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        String p(String k) { String v = fields.get(k); return v == null ? "" : v; }
        boolean has(String k) { return fields.containsKey(k); }
        String h(String k) { String v = ex.getRequestHeaders().getFirst(k); return v == null ? "" : v; }
        String bearer() { String a = h("Authorization"); return a.startsWith("Bearer ") ? a.substring(7).trim() : ""; }
    }

    final State state;
    final Map<String, Handler> routes = new HashMap<>();          // "METHOD /path" or "* /path"
    final Map<String, Handler> storage = new HashMap<>();         // object storage by "method" header
    final Map<String, String> smsCodes = new HashMap<>();         // last code sent per contact
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StandInServer(State state, int port) throws Exception {
        this.state = state;
        new LoginCalls(this).register();
        DriveCalls drive = new DriveCalls(this);
        drive.register();
        new ShareCalls(this, drive).register();
        new PeopleCalls(this).register();
        Handler os = this::objectStorage;
        routes.put("POST /WeDriveStorage/services/login", os);
        routes.put("POST /ObjectStorageCommon/services/login", os);
        routes.put("POST /ObjectStorageCommon/services/common", os);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on the port (0 = any free one) with the seed named by -Dstandin.seed, else stubs/server/seed.json. */
    public static StandInServer start(int port) throws Exception {
        return start(port, Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")));
    }

    public static StandInServer start(int port, Path seedFile) throws Exception {
        return new StandInServer(State.load(seedFile), port);
    }

    /** Base URL, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() { return "http://127.0.0.1:" + port(); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code "sent" to a contact number by the find-id / find-password calls, or null. */
    public String smsCode(String contact) {
        synchronized (state) { return smsCodes.get(digits(contact)); }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        StandInServer s = start(port, seed);
        System.out.println("Stand-in server listening on " + s.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) {
        try {
            Req r = parse(ex);
            Object out;
            Handler h = routes.get(r.method + " " + r.path);
            if (h == null) h = routes.get("* " + r.path);
            if (h == null) h = prefixRoute(r);
            if (h == null) {
                out = Json.of("resultCode", 404, "resultMsg", "No such call: " + r.method + " " + r.path);
            } else {
                synchronized (state) { out = h.handle(r); }
            }
            log(r, out);
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                ex.getResponseHeaders().set("Content-Type", raw.type);
                send(ex, raw.status, raw.body);
            } else {
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                send(ex, 200, Json.write(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 200, Json.write(Json.of("resultCode", 500, "resultMsg", "stand-in error: " + t,
                        "serverMsg", "stand-in error: " + t)).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Routes registered as "GET /prefix/*" match any path under the prefix. */
    private Handler prefixRoute(Req r) {
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String k = e.getKey();
            if (!k.endsWith("/*")) continue;
            int sp = k.indexOf(' ');
            String m = k.substring(0, sp), pre = k.substring(sp + 1, k.length() - 1);
            if ((m.equals("*") || m.equals(r.method)) && r.path.startsWith(pre)) return e.getValue();
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws Exception {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private void log(Req r, Object out) {
        if (Boolean.getBoolean("standin.quiet")) return;
        String what = r.h("method").isEmpty() ? "" : " [" + r.h("service") + "/" + r.h("method") + "]";
        String code = out instanceof Map ? " -> " + ((Map<?, ?>) out).get("resultCode") : out instanceof Raw ? " -> HTTP " + ((Raw) out).status : "";
        System.out.println("stand-in: " + r.method + " " + r.path + what + code);
    }

    private static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase();
        String p = ex.getRequestURI().getRawPath();
        r.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        r.path = URLDecoder.decode(r.path.replace("+", "%2B"), StandardCharsets.UTF_8);
        r.rawQuery = ex.getRequestURI().getRawQuery();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
        if (r.rawQuery != null) form(r.rawQuery, r.fields);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            r.body = b.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().startsWith("multipart/")) {
            multipart(r, type);
        } else if (text.startsWith("{")) {
            Map<String, Object> m = Json.obj(text);
            if (m != null) for (Map.Entry<String, Object> e : m.entrySet()) {
                Object v = e.getValue();
                r.fields.put(e.getKey(), v instanceof Map || v instanceof List ? Json.write(v) : State.str(v));
            }
        } else if (type.contains("form-urlencoded") || !r.path.startsWith("/objectstorage/") && text.contains("=")) {
            form(text, r.fields);
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** multipart/form-data: text parts become fields, parts with a file name become files. */
    private static void multipart(Req r, String type) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = type.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int hdrEnd = chunk.indexOf("\r\n\r\n");
            if (hdrEnd < 0) continue;
            String head = chunk.substring(0, hdrEnd);
            String data = chunk.substring(hdrEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Part part = new Part();
            part.name = headerParam(head, "name");
            part.fileName = headerParam(head, "filename");
            part.data = data.getBytes(StandardCharsets.ISO_8859_1);
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) part.type = line.substring(13).trim();
            }
            if (part.name == null || part.name.isEmpty()) continue;   // the app's empty placeholder part
            if (part.fileName != null && !part.fileName.isEmpty()) r.files.put(part.name, part);
            else r.fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
        }
    }

    private static String headerParam(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    // ---------------------------------------------------------------- shared helpers for the handler groups

    /** Object storage: one path, the operation named by the "method" header. */
    private Object objectStorage(Req r) throws Exception {
        Handler h = storage.get(r.h("method"));
        if (h == null) return err("E9999", "Unknown storage method: " + r.h("service") + "/" + r.h("method"));
        return h.handle(r);
    }

    /** The session of the bearer token of a signed call, or null; logs a signature mismatch (never refuses on it). */
    State.Session session(Req r) {
        State.Session s = state.sessions.get(r.bearer());
        if (s != null && !r.h("wehago-sign").isEmpty()) {
            String url = r.ex.getRequestURI().getRawPath() + (r.rawQuery == null ? "" : "?" + r.rawQuery);
            String ts = r.h("timestamp");
            try {
                String key = Base64.getEncoder().encodeToString(sha256(s.hashKey + ts));
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
                String want = Base64.getEncoder().encodeToString(
                        mac.doFinal((url + ts + r.h("transaction-id")).getBytes(StandardCharsets.UTF_8)));
                if (!want.equals(r.h("wehago-sign"))) System.out.println("stand-in: wehago-sign mismatch on " + url + " (not refused)");
            } catch (Exception e) {
                System.out.println("stand-in: wehago-sign not checked: " + e);
            }
        }
        return s;
    }

    /** A gateway route for signed-in callers: 401 (resultData an empty list) for an unknown bearer token. */
    Handler authed(Authed a) {
        return r -> {
            State.Session s = session(r);
            return s == null ? gw(401, "Unknown or expired token.", new java.util.ArrayList<>()) : a.handle(r, s);
        };
    }

    static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Gateway answer: {"resultCode":code,"resultMsg":msg[,"resultData":data]}. */
    static Map<String, Object> gw(int code, String msg, Object data) {
        Map<String, Object> m = Json.of("resultCode", code, "resultMsg", msg);
        if (data != null) m.put("resultData", data);
        return m;
    }

    /** Object-storage success: {"resultCode":"0000","serverMsg":"","resultList":list}. */
    static Map<String, Object> ok(List<?> list) {
        return Json.of("resultCode", "0000", "serverMsg", "", "resultList", list);
    }

    static Map<String, Object> err(String code, String msg) {
        return Json.of("resultCode", code, "serverMsg", msg, "resultMsg", msg);
    }

    /** Java List.toString text "[k1, k2]" (or JSON ["k1","k2"], or a bare key) to keys. */
    static List<String> keys(String text) {
        String t = text.trim();
        if (t.startsWith("[")) t = t.substring(1);
        if (t.endsWith("]")) t = t.substring(0, t.length() - 1);
        List<String> out = new java.util.ArrayList<>();
        for (String k : t.split(",")) {
            k = k.trim();
            if (k.startsWith("\"") && k.endsWith("\"") && k.length() >= 2) k = k.substring(1, k.length() - 1);
            if (!k.isEmpty()) out.add(k);
        }
        return out;
    }

    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }
}
