/*
 * Stands in for Android's service manager, which Robolectric lacks (it only records startService and bindService):
 * the first start or bind of one of the app's services creates it; started intents reach onStartCommand and bound
 * callers get its onBind binder through onServiceConnected, each posted to the main looper as Android does.
 * The app unbinds only as Now Playing is destroyed, from services it also started, and its one stopSelf comes while
 * MusicService is bound (Android keeps it then), so services stay up for the test. Like Android's activity manager, it ignores a receiver registered again with an
 * equal filter (Robolectric would deliver each broadcast to it once per call).
 */
package device;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class Services extends ShadowContextImpl {
    private final Map<String, Service> running = new HashMap<>();
    private final Map<String, IBinder> binders = new HashMap<>();
    private int startId;

    /** The services of the app under test are kept on its application context's shadow. */
    private static Services device() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getBaseContext());
    }

    /** The running instance of the intent's service, created on first use. */
    public static Service get(Intent intent) {
        Map<String, Service> running = device().running;
        String name = intent.getComponent().getClassName();
        if (!running.containsKey(name)) {
            try {
                running.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return running.get(name);
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    @Implementation
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        Intent sent = new Intent(intent);
        int id = ++device().startId;
        post(() -> get(sent).onStartCommand(sent, 0, id));
        return name;
    }

    @Implementation
    protected boolean bindService(Intent bound, ServiceConnection connection, int flags) {
        Intent intent = new Intent(bound);
        post(() -> {
            Service service = get(intent);
            Map<String, IBinder> binders = device().binders;
            String name = intent.getComponent().getClassName();
            if (!binders.containsKey(name)) binders.put(name, service.onBind(intent));
            if (binders.get(name) != null) connection.onServiceConnected(intent.getComponent(), binders.get(name));
        });
        return true;
    }

    @Implementation
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        for (ShadowApplication.Wrapper w : app.getRegisteredReceivers()) {
            if (w.broadcastReceiver == receiver && dump(w.intentFilter).equals(dump(filter))) return null;
        }
        return super.registerReceiver(receiver, filter);
    }

    private static String dump(IntentFilter filter) {
        StringBuilder text = new StringBuilder();
        filter.dump(text::append, "");
        return text.toString();
    }
}
