// Stand-in of the phone's screen and finger (see Phone): the launcher, the activity stack the system keeps, the
// results other apps would return, and a text picture of the screen. Not a test; it reads actions from stdin.
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private ShadowActivity.IntentForResult pending;
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private int startId;
    private Activity seen;
    private android.graphics.Canvas screen;   // any activity: its shadow reads the starts the whole app made

    @Test
    public void session() throws Exception {
        StandInServer server = StandInServer.start(0);
        pointAppAt(server.url());
        installSystemParts();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("server " + server.url() + "; launching " + launch.getComponent().getClassName());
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
            case "tap": {
                View v = find(line.substring(4).trim());
                if (v == null) { System.out.println("no such view"); return; }
                View row = v;   // a row of a list is tapped through its list
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int at = list.getPositionForView(row);
                    list.performItemClick(row, at, list.getItemIdAtPosition(at));
                } else if (v.isEnabled()) {
                    v.performClick();
                } else {
                    System.out.println("(disabled)");
                }
                settle();
                break;
            }
            case "type": {
                View v = find(w[1]);
                if (!(v instanceof EditText)) { System.out.println("no such field"); return; }
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                settle();
                break;
            }
            case "back": top().get().onBackPressed(); settle(); break;
            case "pick": pick(line.substring(4).trim()); settle(); break;
            case "allow": allow(); settle(); break;
            case "start": startFromOutside(line.split("\\s+")); settle(); break;
            case "grant": shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission(w[1])); break;
            case "gallery": System.out.println("in the gallery: " + PhoneGallery.put(w[1], w.length > 2 ? w[2] : "Camera")); break;
            case "shot": shot(w[1]); return;
            default: System.out.println("actions: screen, tap ID|TEXT, type ID TEXT, back, pick FILE, allow, grant PERMISSION, start CLASS [key=value …], wait, shot FILE, quit"); return;
        }
        print();
    }

    /**
     * What the phone's system has besides the app: a document picker the app's file requests resolve to (answered by
     * `pick`), and the app's own services, created once and bound to whoever binds them.
     */
    @SuppressWarnings("unchecked")
    private void installSystemParts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.PickActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(picker, filter);
        for (ServiceInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
            try {
                ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name)).create();
                services.put(info.name, service);
                android.os.IBinder binder = service.get().onBind(new Intent());
                if (binder != null && binder.getClass().getName().startsWith(context.getPackageName())) {   // the app's own binders
                    shadowOf((android.app.Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, info.name), binder);
                }
            } catch (RuntimeException | LinkageError e) {
                System.out.println("service " + info.name + " does not start here: " + e);
            }
        }
    }

    /** The system's permission dialog: Allow grants what the app asked for and tells the app. */
    private void allow() {
        if (pending == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(pending.intent.getAction())) {
            System.out.println("nothing asks for a permission");
            return;
        }
        String[] asked = pending.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int requestCode = pending.requestCode;
        pending = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        top().get().onRequestPermissionsResult(requestCode, asked, new int[asked.length]);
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
                default: intent.putExtra(key, value);
            }
        }
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
    }

    private static String permission(String name) {
        return name.contains(".") ? name : "android.permission." + name;
    }

    /** Answers what another app (file or photo picker, camera) was asked for, with a file of this machine. */
    private void pick(String path) {
        if (pending == null) { System.out.println("nothing asks for a file"); return; }
        Intent data = new Intent().setData(Uri.fromFile(new File(path)));
        ShadowActivity.IntentForResult asked = pending;
        pending = null;
        shadowOf(top().get()).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    /** Lets background work and the main looper settle, then follows the activities the app started or finished. */
    private void settle() throws InterruptedException {
        for (int round = 0; round < 30; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the phone's clock runs
            for (View w : windows()) {   // and draws its frames, which drive animations such as the drawer's
                if (w.getWidth() > 0) w.draw(screen());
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

    private boolean follow() {
        boolean moved = false;
        Intent started;   // the system runs the app's started services
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> service = services.get(started.getComponent().getClassName());
            if (service == null || started.getExtras() == null) continue;   // Robolectric logs each bind as a start too
            service.get().onStartCommand(started, 0, ++startId);
            moved = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ShadowActivity finished = shadowOf(a);
                stack.remove(i).pause().stop().destroy();
                int code = requestCodes.remove(i);
                if (code >= 0 && i > 0) {
                    Intent result = finished.getResultIntent();
                    shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), finished.getResultCode(), result);
                }
                if (!stack.isEmpty()) stack.get(stack.size() - 1).resume();
                moved = true;
            }
        }
        // Robolectric logs every start, from an activity or the application, in two lists: follow one, empty both.
        ShadowActivity.IntentForResult next;
        while (seen != null && (next = shadowOf(seen).getNextStartedActivityForResult()) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            start(next, next.requestCode);
            moved = true;
        }
        return moved;
    }

    private void start(ShadowActivity.IntentForResult asked, int requestCode) {
        if (resolve(asked.intent) == null) {
            pending = asked;
            System.out.println("the app asks another app: " + asked.intent);
            return;
        }
        start(asked.intent, requestCode);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ComponentName component = resolve(intent);
        if (component == null) { System.out.println("the app asks another app: " + intent); return; }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) { stack.remove(stack.size() - 1).pause().stop().destroy(); requestCodes.remove(requestCodes.size() - 1); }
            } else if (!stack.isEmpty()) {
                top().pause().stop();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
            seen = top().get();
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + component.getClassName());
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

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Every window on the screen, the top one last: the top activity, then dialogs, sheets and popups over it. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                if (v.isShown()) out.add(v);
            }
            int top = stack.isEmpty() ? -1 : out.indexOf(top().get().getWindow().getDecorView());
            return top < 0 ? out : out.subList(top, out.size());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private View find(String key) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), key);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String key) {
        if (!v.isShown()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), key);
                if (found != null) return clickable(found);
            }
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) return v;
        return null;
    }

    private static View clickable(View v) {
        View at = v;
        while (at != null && !at.isClickable() && at.getParent() instanceof View && !(at.getParent() instanceof AdapterView)) at = (View) at.getParent();
        return at != null && at.isClickable() ? at : v;
    }

    private void print() {
        System.out.println("screen: " + (stack.isEmpty() ? "(no activity)" : top().get().getClass().getName()));
        for (View window : windows()) {
            System.out.println("  window " + window.getClass().getSimpleName());
            print(window, "    ");
        }
        if (pending != null) System.out.println("  waiting for another app: " + pending.intent);
    }

    private static void print(View v, String indent) {
        if (!v.isShown()) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (id != null || !text.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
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
