package lib.push.core.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Holds the app's ApplicationInfo with its manifest meta-data.
 */
public class AppInfoHolder {
    public final ApplicationInfo applicationInfo;

    public AppInfoHolder(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public static AppInfoHolder from(Context app) {
        try {
            return new AppInfoHolder(app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
