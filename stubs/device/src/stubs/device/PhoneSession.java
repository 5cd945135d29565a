// Stand-in of the phone's screen and finger (see Phone): the launcher, the activity stack the system keeps, the
// results other apps would return, and a text picture of the screen. Not a test; it reads actions from stdin.
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfig;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = PhoneServices.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {
    private static final int DESTROYED = 0, STOPPED = 1, PAUSED = 2, RESUMED = 3;
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final List<Screen> stack = new ArrayList<>();   // the app's one task, its top last
    private ShadowActivity.IntentForResult pending;   // what the app asked another app or the system's dialog for
    private Activity asker;                           // and the activity that asked
    private Activity seen;
    private PhoneNetwork network;
    private NetworkInfo connected;
    private int toasts;
    private int screenOff = -1;   // while the power key has the screen off: how far along its lifecycle the top activity was
    private View snackbar;   // the last snackbar seen
    private final List<String> snackbars = new ArrayList<>();   // what those seen since the last print said
    private android.graphics.Canvas screen;   // any activity: its shadow reads the starts the whole app made

    @Test
    public void session() throws Exception {
        StandInServer server = StandInServer.start(0);
        network = new PhoneNetwork(server.port());
        pointAppAt(network.url());
        installSystemParts();
        Intent launch = launcher();
        System.out.println("server " + server.url() + " (the phone reaches it at " + network.url() + "); launching " + launch.getComponent().getClassName());
        start(launch, -1);
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                act(line);
            } catch (Throwable e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    /** The setting that points the app at this machine: every host the code reads goes to the stand-in. */
    private static void pointAppAt(String url) {
        AppConfig.apiUrl = url;
        AppConfig.storageApiUrl = url;
        AppConfig.webUrl = url;
        AppConfig.webMobileUrl = url + "/#/m";
        AppConfig.imageUploadUrl = url + "/DCloudStorageServer/PortalIMG";
        AppConfig.contactImageUrl = url + "/uploads/contacts/";
        AppConfig.helpUrl = url + "/help";
        AppConfig.mqttHost = "127.0.0.1";
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e5a1e5a1e5a1e");
    }

    private void act(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "screen": break;
            case "wait": settle(); break;
            case "tap": tap(line.substring(4).trim()); settle(); break;
            case "type": {
                View v = find(w[1]);
                if (!(v instanceof EditText)) { System.out.println("no such field"); return; }
                v.requestFocus();   // as a finger's tap does: the field before loses the focus
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                settle();
                break;
            }
            case "back": back(); settle(10); break;
            case "pick": pick(line.substring(4).trim()); settle(); break;
            case "allow": case "deny": answerPermission(w[0].equals("allow")); settle(); break;
            case "home": userLeaving(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)); for (Screen s : stack) s.down(STOPPED); settle(); break;
            case "power": power(); settle(); break;
            case "turn": turn(); settle(); break;
            case "launcher": if (stack.isEmpty()) start(launcher(), -1); else top().resume(); settle(); break;
            case "open": start(new Intent(Intent.ACTION_VIEW, Uri.parse(w[1])).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1); settle(); break;
            case "share": share(line.substring(5).trim().split("\\s+")); settle(); break;
            case "install": install(w[1]); break;
            case "offline": case "online": network(w[0].equals("online")); settle(); break;
            case "pull": pull(w[1]); settle(); break;
            case "page": page(line); settle(); break;
            case "start": startFromOutside(line.split("\\s+")); settle(); break;
            case "grant": shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission(w[1])); break;
            case "gallery": System.out.println("in the gallery: " + PhoneGallery.put(w[1], w.length > 2 ? w[2] : "Camera")); break;
            case "camera": PhoneCamera.pointAt(w[1]); settle(); break;
            case "usb": plugUsb(w.length > 1 && w[1].equals("on")); settle(); break;
            case "swipe": swipe(find(w[1]), w.length > 2 && w[2].equals("down")); settle(); break;
            case "drag": drag(line.substring(4).trim().split("\\s+")); settle(); break;
            case "shot": shot(w[1]); return;
            default: System.out.println("actions: screen, tap ID|TEXT, type ID TEXT, back, pick FILE, allow, deny, grant PERMISSION, start CLASS [key=value …], open URI, share FILE…, home, launcher, power, turn, install PACKAGE, offline, online, pull ID, page NAME METHOD ARGS…, usb on|off, swipe ID [up|down], drag KEY N M, gallery FILE [ALBUM], camera FILE, wait, shot FILE, quit"); return;
        }
        print();
    }

    /** What the phone's system has besides the app: a document picker the app's file requests resolve to (answered by `pick`). */
    private void installSystemParts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.PickActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(picker, filter);
    }

    private static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }


    /** The system's permission dialog: Allow grants what the app asked for, Deny refuses it; the answer goes back through Android's own result path. */
    private void answerPermission(boolean allow) {
        if (pending == null || !PERMISSIONS.equals(pending.intent.getAction())) {
            System.out.println("nothing asks for a permission");
            return;
        }
        String[] asked = pending.intent.getStringArrayExtra(NAMES);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] results = new int[asked.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        answer(Activity.RESULT_OK, new Intent(PERMISSIONS).putExtra(NAMES, asked).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The other app (or the system's dialog) closes: the activity that asked gets the answer, then resumes if it is on top. */
    private void answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = pending;
        pending = null;
        for (Screen s : stack) {
            if (s.get() != asker) continue;
            if (s == top()) s.started();
            if (asked.requestCode >= 0) shadowOf(s.get()).receiveResult(asked.intent, resultCode, parcelled(data));
            if (s == top()) s.resume();
        }
    }

    /**
     * The system's activity manager starting a manifest-declared activity (full or simple class name) in a new task,
     * with extras `key=text`, `key:int=1`, `key:long=1`, `key:bool=true` or `key:strings=a,b`.
     */
    private void startFromOutside(String[] w) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = null;
        for (android.content.pm.ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(w[1]) || info.name.endsWith("." + w[1])) intent = new Intent().setClassName(context, info.name);
        }
        if (intent == null) { System.out.println("no such activity in the manifest"); return; }
        for (int i = 2; i < w.length; i++) {
            String key = w[i].substring(0, w[i].indexOf('=')), value = w[i].substring(w[i].indexOf('=') + 1);
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "";
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (type) {
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "strings": intent.putExtra(key, value.split(",")); break;
                case "files": intent.putExtra(key, new ArrayList<>(Arrays.stream(value.split(",")).map(File::new).toList())); break;
                case "": intent.putExtra(key, value); break;
                default:   // key:CLASS={json}, an app object the host would hand over
                    Object o = new com.google.gson.Gson().fromJson(value, Class.forName(type));
                    if (o instanceof android.os.Parcelable) intent.putExtra(key, (android.os.Parcelable) o);
                    else intent.putExtra(key, (java.io.Serializable) o);
            }
        }
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
    }

    /** The power key: the screen off (the top activity paused and stopped, without a leave hint), or on again (it restarts and resumes, if it was in front). */
    private void power() {
        if (screenOff < 0) {
            screenOff = stack.isEmpty() ? DESTROYED : top().state;
            for (Screen s : stack) s.down(STOPPED);
            System.out.println("the screen is off");
            return;
        }
        if (screenOff == RESUMED) top().resume();
        else if (screenOff == PAUSED) top().started();   // behind the permission dialog
        screenOff = -1;
    }

    /** The phone turned to the other orientation: the top activity gets the configuration change and, unless its manifest entry handles that itself, is recreated as Android does (its state saved and restored). */
    private void turn() {
        boolean land = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        top().c.configurationChange().visible().windowFocusChanged(true);
    }

    /** The phone's USB cable plugged in, with USB debugging (the adb_enabled setting) on or off: the system's sticky USB_STATE broadcast. */
    private void plugUsb(boolean debugging) {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, debugging ? 1 : 0);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, debugging ? 1 : 0);   // a phone reads it through either table
        context.sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true));
        shadowOf(Looper.getMainLooper()).idle();
        printToast();   // before the app's warning ends it
    }

    /** A finger dragging over a view by half its height, up (the default) or down. */
    private static void swipe(View v, boolean down) {
        if (v == null) { System.out.println("no such view"); return; }
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, from = v.getHeight() * (down ? 0.25f : 0.75f), to = v.getHeight() * (down ? 0.75f : 0.25f);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, to, 0));
    }

    private static String permission(String name) {
        return name.contains(".") ? name : "android.permission." + name;
    }

    /** Answers what another app was asked for with a file of this machine: a picker returns it, a camera writes it into EXTRA_OUTPUT. */
    private void pick(String path) throws java.io.IOException {
        if (pending == null || pending.requestCode < 0 || PERMISSIONS.equals(pending.intent.getAction())) { System.out.println("nothing asks for a file"); return; }
        Uri output = pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) { answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path)))); return; }
        try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            Files.copy(Paths.get(path), out);
        }
        answer(Activity.RESULT_OK, null);
    }

    /** The back key: it closes the other app or system dialog in front (Deny, or no answer), else the top window, a dialog before its activity. */
    private void back() {
        if (pending != null) {
            if (PERMISSIONS.equals(pending.intent.getAction())) answerPermission(false);
            else answer(Activity.RESULT_CANCELED, null);
            return;
        }
        List<View> windows = windows();
        if (windows.isEmpty()) return;
        View w = windows.get(windows.size() - 1);
        long t = android.os.SystemClock.uptimeMillis();
        w.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        w.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** A finger on the top window: the view with that id or text, or the Nth of them (`tap KEY N`); a disabled view refuses it, an unclickable one is reported and still feels the finger. */
    private void tap(String key) {
        List<View> found = findAll(key);
        if (found.isEmpty() && !windows().isEmpty() && tapDrawn(windows().get(windows().size() - 1), key)) return;
        int n = 1;
        if (found.isEmpty() && key.matches(".+\\s\\d+")) {
            n = Integer.parseInt(key.substring(key.lastIndexOf(' ') + 1));
            found = findAll(key.substring(0, key.lastIndexOf(' ')).trim());
        }
        if (n < 1 || found.size() < n) { System.out.println("no such view"); return; }
        View v = found.get(n - 1);
        View row = v;   // a row of a list is tapped through its list
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        boolean listRow = row.getParent() instanceof AdapterView && !v.isClickable();
        if (!listRow && !v.isEnabled()) {
            System.out.println("(disabled)");
            return;
        }
        if (!listRow && !v.isClickable()) System.out.println("(not clickable)");   // the finger still lands: a touch listener under it sees it
        touch(v);
    }

    /** A finger down and up at the view's centre, dispatched through the top window as a phone does: the click follows from it. */
    private void touch(View v) {
        View window = windows().get(windows().size() - 1);
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);   // out of reach, a user scrolls to it first
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on text a view draws itself (a calendar's days), found as the phone's accessibility sees it. */
    private static boolean tapDrawn(View v, String key) {
        android.graphics.Rect on = new android.graphics.Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(on)) return false;
        android.view.accessibility.AccessibilityNodeProvider nodes = v.getAccessibilityNodeProvider();
        for (int id = 0; nodes != null && id < 100; id++) {
            try {
                android.view.accessibility.AccessibilityNodeInfo node = nodes.createAccessibilityNodeInfo(id);
                if (node != null && key.contentEquals(node.getText())) return nodes.performAction(id, android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK, null);
            } catch (RuntimeException e) {
                // no such virtual view
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (tapDrawn(((ViewGroup) v).getChildAt(i), key)) return true;
        return false;
    }

    /** A finger long-presses the Nth view with that id or text, moves in steps to just past the Mth's centre and lifts (a drag list's reordering). */
    private void drag(String[] w) {
        List<View> found = findAll(String.join(" ", Arrays.copyOf(w, w.length - 2)));
        int from = Integer.parseInt(w[w.length - 2]), to = Integer.parseInt(w[w.length - 1]);
        if (from < 1 || to < 1 || found.size() < Math.max(from, to)) { System.out.println("no such view"); return; }
        View root = found.get(from - 1).getRootView(), target = found.get(to - 1);
        int[] a = new int[2], b = new int[2];
        found.get(from - 1).getLocationInWindow(a);
        target.getLocationInWindow(b);
        float x0 = a[0] + found.get(from - 1).getWidth() / 2f, y0 = a[1] + found.get(from - 1).getHeight() / 2f;
        float x = b[0] + target.getWidth() / 2f + Math.signum(b[0] - a[0]) * target.getWidth() / 4f;   // a quarter past the centre:
        float y = b[1] + target.getHeight() / 2f + Math.signum(b[1] - a[1]) * target.getHeight() / 4f;   // the dragged view's edge passes the target's
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));   // held: a long press
        for (int step = 1; step <= 8; step++) {   // a slow finger: the list lays out and animates each move before the next step
            t = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x0 + (x - x0) * step / 8, y0 + (y - y0) * step / 8, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Another app shares files with the app through its share sheet: SEND, or SEND_MULTIPLE for several. */
    private void share(String[] paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) uris.add(Uri.fromFile(new File(path)));
        String type = paths.length == 1 ? URLConnection.guessContentTypeFromName(paths[0]) : null;
        Intent send = new Intent(paths.length > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND).setType(type != null ? type : "*/*");
        if (paths.length > 1) send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        else send.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        start(send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
    }

    /** A partner app is installed from the store: the package manager knows it, with a launcher screen. */
    private static void install(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        org.robolectric.shadows.ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        manager.installPackage(info);
        ComponentName main = new ComponentName(name, name + ".MainActivity");
        manager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        manager.addIntentFilterForActivity(main, filter);
        System.out.println("installed " + name);
    }

    /** The phone's network off or on: the link to the stand-in drops (open connections too) and the system reports no network. */
    private void network(boolean on) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connected == null) connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? connected : null);
        network.up(on);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A finger pulling a pull-to-refresh list down: its spinner shows and its listener is told. */
    private void pull(String key) throws ReflectiveOperationException {
        View v = find(key);
        while (v != null && !(v instanceof SwipeRefreshLayout)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) { System.out.println("no pull-to-refresh list there"); return; }
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) v).setRefreshing(true);
        if (listener.get(v) != null) ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }

    /**
     * What the top screen's web page would do: calls the JavaScript interface its web view registered under NAME, on
     * a bridge thread as a page's call arrives ("quoted" arguments may hold spaces).
     */
    private void page(String line) throws Exception {
        List<String> w = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) w.add(m.group(1) != null ? m.group(1) : m.group(2));
        WebView web = null;
        for (View window : windows()) if (web == null) web = webView(window);
        Object bridge = web == null || w.size() < 3 ? null : shadowOf(web).getJavascriptInterface(w.get(1));
        if (bridge == null) { System.out.println("no such page interface"); return; }
        for (Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(w.get(2)) || method.getParameterCount() != w.size() - 3) continue;
            Object[] args = new Object[method.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                String value = w.get(i + 3);
                args[i] = type == int.class ? Integer.valueOf(value) : type == long.class ? Long.valueOf(value) : type == boolean.class ? Boolean.valueOf(value) : value;
            }
            method.setAccessible(true);
            Thread bridgeThread = new Thread(() -> {
                try { method.invoke(bridge, args); } catch (ReflectiveOperationException e) { System.out.println("error: " + e.getCause()); }
            }, "JavaBridge");
            bridgeThread.start();
            bridgeThread.join();
            return;
        }
        System.out.println("no such method");
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Lets background work and the main looper settle, then follows the activities the app started or finished. */
    private void settle() throws InterruptedException {
        settle(30);
    }

    /** As settle, over the given tenths of a second of the phone's clock (a quick second press of back is 1 s). */
    private void settle(int rounds) throws InterruptedException {
        for (int round = 0; round < rounds; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the phone's clock runs
            for (View w : windows()) {   // and draws its frames, which drive animations such as the drawer's
                if (w.getWidth() > 0) w.draw(screen());
                seeSnackbars(w);   // a short one is gone before the action's clock stops
            }
            if (!follow()) Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One screen-sized surface every window draws its frames into. */
    private android.graphics.Canvas screen() {
        if (screen == null) {
            android.util.DisplayMetrics size = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            screen = new android.graphics.Canvas(Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888));
        }
        return screen;
    }

    /** A result nothing in the app waits for: its code and the extras the screen set, values as JSON. */
    private static String result(int code, Intent data) {
        StringBuilder out = new StringBuilder(code == Activity.RESULT_OK ? "RESULT_OK" : code == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : String.valueOf(code));
        android.os.Bundle extras = data == null ? null : data.getExtras();
        for (String key : extras == null ? new java.util.TreeSet<String>() : new java.util.TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            String text;
            try {
                text = value instanceof String ? (String) value : new com.google.gson.Gson().toJson(value);
            } catch (RuntimeException e) {
                text = String.valueOf(value);
            }
            out.append(' ').append(key).append('=').append(text);
        }
        return out.toString();
    }

    /** Follows what the app started (first) and finished: a finished top gives its result back and the one below returns. */
    private boolean follow() {
        boolean moved = false;
        // Robolectric logs every start, from an activity or the application, in two lists: follow one, empty both.
        ShadowActivity.IntentForResult next;
        while (seen != null && (next = shadowOf(seen).getNextStartedActivityForResult()) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            start(next.intent, next.requestCode);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.get().isFinishing() && !s.get().isDestroyed()) continue;
            stack.remove(i);
            s.down(PAUSED);
            Screen below = i == stack.size() && i > 0 && pending == null ? stack.get(i - 1) : null;
            if (below != null) below.started();
            if (s.requestCode >= 0 && s.resultTo != null && !s.resultTo.isDestroyed()) {
                // the request code it asked with (a forwarded request's, not matched again by intent), the data parcelled
                shadowOf(s.resultTo).internalCallDispatchActivityResult(null, s.requestCode, shadowOf(s.get()).getResultCode(), parcelled(shadowOf(s.get()).getResultIntent()));
            } else if (shadowOf(s.get()).getResultCode() != Activity.RESULT_CANCELED || shadowOf(s.get()).getResultIntent() != null) {
                System.out.println("  finished with " + result(shadowOf(s.get()).getResultCode(), shadowOf(s.get()).getResultIntent()));
            }
            if (below != null) below.resume();
            s.down(DESTROYED);
            moved = true;
        }
        return moved;
    }
    /**
     * The system's activity manager, in Android's order (pause the old screen, create, start and resume the new one,
     * then stop the old one) and with the launch flags the app sets; another app's screen covers the app until it answers.
     */
    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        userLeaving(intent);
        Screen from = stack.isEmpty() ? null : top();
        ComponentName component = resolve(intent);
        if (component == null) { ask(intent, requestCode, from); return; }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + component.getClassName());
            return;
        }
        int flags = intent.getFlags();
        Activity resultTo = requestCode >= 0 && from != null ? from.get() : null;
        if ((flags & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && from != null) {
            requestCode = from.requestCode;
            resultTo = from.resultTo;
            from.requestCode = -1;
        }
        Screen old = null;
        for (Screen s : stack) if (s.get().getClass() == type && !s.get().isFinishing()) old = s;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Screen s : stack) s.get().finish();
        } else if (old != null && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Screen s : stack.subList(stack.indexOf(old) + 1, stack.size())) s.get().finish();
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) { bringBack(old, intent); return; }
            old.get().finish();
        } else if (old != null && ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 || (old == from && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0))) {
            bringBack(old, intent);
            return;
        }
        if (from != null) from.down(PAUSED);
        Screen s = new Screen(Robolectric.buildActivity(type, parcelled(intent)).setup(), requestCode, resultTo);
        stack.add(s);
        seen = s.get();
        if (from != null && !s.get().isFinishing() && !translucent(s.get())) from.down(STOPPED);
    }

    /** Android's performUserLeaving: a start the user made (no FLAG_ACTIVITY_NO_USER_ACTION) tells the resumed top activity it is left (onUserInteraction, onUserLeaveHint) before its pause. */
    private void userLeaving(Intent intent) {
        if (!stack.isEmpty() && top().state == RESUMED && (intent.getFlags() & Intent.FLAG_ACTIVITY_NO_USER_ACTION) == 0) top().c.userLeaving();
    }

    /** What an activity receives: its own copy of the intent, parcelled across the system as on a phone. */
    private static Intent parcelled(Intent intent) {
        if (intent == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            copy.setExtrasClassLoader(PhoneSession.class.getClassLoader());
            return copy;
        } finally {
            p.recycle();
        }
    }

    /** An activity already in the task comes to the top and gets the new intent instead of a new instance. */
    private void bringBack(Screen s, Intent intent) {
        Screen from = top();
        from.down(PAUSED);
        stack.remove(s);
        stack.add(s);
        s.started();
        s.c.newIntent(parcelled(intent));
        s.resume();
        if (from != s && !from.get().isFinishing()) from.down(STOPPED);
    }

    /** The app asks another app, or the system's permission dialog: that covers the app (the dialog only pauses it) until it answers. */
    private void ask(Intent intent, int requestCode, Screen from) {
        pending = new ShadowActivity.IntentForResult(intent, requestCode);
        asker = from == null ? null : from.get();
        boolean permission = PERMISSIONS.equals(intent.getAction());
        if (from != null) from.down(permission ? PAUSED : STOPPED);
        boolean granted = permission;   // a permission already granted is answered at once, without a dialog
        for (String name : permission ? intent.getStringArrayExtra(NAMES) : new String[0]) {
            granted &= RuntimeEnvironment.getApplication().checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) answerPermission(true);
        else System.out.println("the app asks another app: " + intent);
    }

    private static boolean translucent(Activity a) {
        android.content.res.TypedArray theme = a.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        try {
            return theme.getBoolean(0, false);
        } finally {
            theme.recycle();
        }
    }

    /** One activity of the task: its controller, where its result goes, and how far along its lifecycle it is. */
    private static final class Screen {
        final ActivityController<? extends Activity> c;
        int requestCode;
        Activity resultTo;
        int state = RESUMED;

        Screen(ActivityController<? extends Activity> c, int requestCode, Activity resultTo) {
            this.c = c;
            this.requestCode = requestCode;
            this.resultTo = resultTo;
        }

        Activity get() { return c.get(); }

        /** Down its lifecycle as far as `to`: pause, stop, destroy. */
        void down(int to) {
            if (state == RESUMED && to < RESUMED) c.pause();
            if (state >= PAUSED && to < PAUSED) c.stop();
            if (state >= STOPPED && to < STOPPED) c.destroy();
            state = Math.min(state, to);
        }

        void started() {
            if (state == STOPPED) c.restart();
            state = Math.max(state, PAUSED);
        }

        void resume() {
            started();
            if (state == PAUSED) c.resume();
            state = RESUMED;
        }
    }


    private static ComponentName resolve(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName().equals(context.getPackageName()) ? intent.getComponent() : null;
        }
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null || !info.activityInfo.packageName.equals(context.getPackageName())) return null;
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    /** The top activity's windows, its own first, then the dialogs, sheets and popups it opened (a finished one's are gone). */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews"), params = global.getDeclaredField("mParams");
            views.setAccessible(true);
            params.setAccessible(true);
            Activity top = stack.isEmpty() ? null : top().get();
            View decor = top == null ? null : top.getWindow().getDecorView();
            List<View> out = new ArrayList<>(), all = (List<View>) views.get(instance);
            if (decor != null && decor.isShown()) out.add(decor);
            for (int i = 0; i < all.size(); i++) {   // not another activity's own window
                View v = all.get(i);
                boolean activity = ((List<android.view.WindowManager.LayoutParams>) params.get(instance)).get(i).type == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
                if (v != decor && v.isShown() && !activity && (owner(v) == top || owner(v) == null)) out.add(v);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity owner(View window) {
        Context c = window.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private View find(String key) {
        List<View> found = findAll(key);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views of the top window with that id name or text, in screen order, each as a finger reaches it. */
    private List<View> findAll(String key) {
        List<View> windows = windows(), found = new ArrayList<>();
        if (!windows.isEmpty()) findAll(windows.get(windows.size() - 1), key, found);
        return found;
    }

    private static void findAll(View v, String key, List<View> found) {
        if (!v.isShown()) return;
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            View at = clickable(v);
            if (!found.contains(at)) found.add(at);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), key, found);
    }

    private static View clickable(View v) {
        View at = v;
        while (at != null && !at.isClickable() && at.getParent() instanceof View && !(at.getParent() instanceof AdapterView)) at = (View) at.getParent();
        return at != null && at.isClickable() ? at : v;
    }

    private void print() {
        System.out.println("screen: " + (stack.isEmpty() ? "(no activity)" : top().get().getClass().getName()));
        printToast();
        for (View window : windows()) {
            System.out.println("  window " + window.getClass().getSimpleName());
            print(window, "    ");
        }
        if (pending != null) System.out.println("  waiting for another app: " + pending.intent);
    }

    /** The toast shown since the last one printed, if any, and the snackbars shown since then. */
    private void printToast() {
        if (ShadowToast.shownToastCount() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        for (View w : windows()) seeSnackbars(w);
        for (String text : snackbars) System.out.println("  snackbar: " + text);
        snackbars.clear();
    }

    /** Notes what a snackbar the window shows says, once for each snackbar. */
    private void seeSnackbars(View v) {
        if (v instanceof SnackbarContentLayout && v.isShown() && v != snackbar) {
            snackbar = v;
            snackbars.add(((SnackbarContentLayout) v).getMessageView().getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) seeSnackbars(((ViewGroup) v).getChildAt(i));
    }

    private static void print(View v, String indent) {
        if (!v.isShown()) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : v instanceof WebView ? loaded((WebView) v) : "";
        if (id != null || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    /** What a web view was handed, as Robolectric's draws no page: the address it last loaded, and its data's length when it was given data. */
    private static String loaded(WebView web) {
        ShadowWebView.LoadDataWithBaseURL base = shadowOf(web).getLastLoadDataWithBaseURL();
        String url = shadowOf(web).getLastLoadedUrl() != null ? shadowOf(web).getLastLoadedUrl() : base != null ? base.baseUrl : null;
        String data = base != null ? base.data : shadowOf(web).getLastLoadData() != null ? shadowOf(web).getLastLoadData().data : null;
        return (url != null ? "loaded " + url : "") + (data != null ? (url != null ? ", " : "") + "data of " + data.length() + " characters" : "");
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null;   // a generated id names no resource
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void shot(String file) throws Exception {
        View root = top().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
