package lib.push.core.startup;

import app.remoteconfig.LoginTimeCheckable;
import app.remoteconfig.LoginTimeChecker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Has the remote config check run on the main thread, where LiveData.observeForever is meant to
 * be called.
 */
public class StartupTask extends Thread {
    public final Context context;

    public StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final LoginTimeCheckable checker = new LoginTimeChecker(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                checker.checkLastLoginTime();
            }
        });
    }
}
