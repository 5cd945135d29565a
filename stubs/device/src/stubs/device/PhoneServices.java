// Stand-in of the phone's service manager (a shadow of the app's contexts under Robolectric, see PhoneSession): an
// app service is created when it is first started or bound, not at launch, and both reach that one instance.
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** A start reaches onStartCommand through the main looper, as on a phone; a bind gets the service's own binder. */
@Implements(className = "android.app.ContextImpl")
public class PhoneServices extends ShadowContextImpl {
    private static final Map<String, Service> running = new HashMap<>();
    private static final Set<Intent.FilterComparison> bound = new HashSet<>();
    private static int startId;

    @Implementation
    protected ComponentName startService(Intent intent) {
        Service service = service(intent);
        Intent sent = new Intent(intent);
        if (service != null) new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(sent, 0, ++startId));
        return super.startService(intent);
    }

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Service service = service(intent);
        if (service != null && bound.add(new Intent.FilterComparison(intent))) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
        return super.bindService(intent, connection, flags);
    }

    @SuppressWarnings("unchecked")
    private static Service service(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name == null || !name.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) return null;
        if (!running.containsKey(name.getClassName())) {
            try {
                running.put(name.getClassName(), Robolectric.buildService((Class<? extends Service>) Class.forName(name.getClassName()), intent).create().get());
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return running.get(name.getClassName());
    }
}
