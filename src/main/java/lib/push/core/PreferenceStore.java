package lib.push.core;

import app.core.net.ConfigKey;

import android.content.Context;
import android.util.Log;

import com.ralterel.cordovaplugin.callbacks.JSONNotificationCallback;
import com.ralterel.cordovaplugin.callbacks.UserHandlingCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's storage: files under the app's files dir, strings in the "ralterel" preferences (where
 * the remote config is kept too), and the listeners the app has set.
 */
public class PreferenceStore {
    public static final String PREFERENCES_NAME = "ralterel";

    public static volatile JSONNotificationCallback jsonDataListener;
    public static volatile UserHandlingCallback userSubscriptionListener;
    public static volatile int websiteId;

    /**
     * The application's own context, which identifies the app to AppInfoHolder.
     */
    public static Context getAppId(Context context) {
        return context.getApplicationContext();
    }

    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * Returns the file's text, or null when it is absent or unreadable.
     */
    public static String readFile(Context context, String name) {
        try (FileInputStream in = new FileInputStream(getFile(context, name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFile(Context context, String name, String content) {
        try (FileOutputStream out = new FileOutputStream(getFile(context, name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("PreferenceStore", "writeFile: " + name, e);
        }
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveApiKey(Context context, String apiKey) {
        saveString(context, ConfigKey.API_KEY.key, apiKey);
    }

    public static void setWebsiteId(int webId) {
        websiteId = webId;
    }

    /**
     * Hands a JSON message to the listener the app has set; without one it is dropped.
     */
    public static void notifyJsonData(String json) {
        JSONNotificationCallback listener = jsonDataListener;
        if (listener != null) listener.onNewNotification(json);
    }
}
