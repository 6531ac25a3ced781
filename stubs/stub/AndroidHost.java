// Stand-in for the Android host: Robolectric, doing what Android does for the app (README.md).
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.Configuration;

import dalvik.system.CloseGuard;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.core.net.RequestManager;
import lib.push.core.ServerTask;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.gardarex.phonegap.plugin.backgroundservice.sample.MyService;
import com.ixrinex.zanjanIeng.MainActivity;
import com.ixrinex.zanjanIeng.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for what Android does for the app, under Robolectric: WorkManager initialized, the
 * started service created, the main looper run. Its setting points https://app.example/ at the
 * push server stand-in, through Volley's HurlStack UrlRewriter on RequestManager's queue.
 */
public class AndroidHost {
    public static final String SERVER = "https://app.example/";

    public final Application app = RuntimeEnvironment.getApplication();

    public AndroidHost(PushServer server) {
        // Each Robolectric test is a new app process, but the SDK's static state stays: start anew.
        RequestManager.instance = null;
        RequestManager manager = RequestManager.getInstance(app);
        manager.queue.stop();
        manager.queue = Volley.newRequestQueue(app,
                new HurlStack(url -> url.replace(SERVER, server.address())));
        // The WorkManager databases of earlier runs stay open; CloseGuard would report each one.
        CloseGuard.setEnabled(false);
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor()));
    }

    /**
     * Launches the app as its launcher icon does, and creates the service it starts.
     */
    public MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        return activity;
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until the SDK's server tasks have ended, so that none outlives its run.
     */
    public static void awaitTasks() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ServerTask) await(() -> !thread.isAlive());
        }
    }

    public NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The title and text a notification shows: those of its custom layout where it has one.
     */
    public String[] shown(Notification notification) {
        if (notification.contentView == null) {
            return new String[]{String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)),
                    String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT))};
        }
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return new String[]{((TextView) view.findViewById(R.id.title)).getText().toString(),
                ((TextView) view.findViewById(R.id.text)).getText().toString()};
    }
}
