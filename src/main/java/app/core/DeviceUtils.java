/*
 * Static helpers that read device and app facts: the Android ID, a maker-and-model name, the OS
 * release, the SIM operator name, the app's version name and a JSON list of system apps.
 * saveFirebaseToken and isFirebaseTokenChanged share one preference entry. The check reports a
 * change until a token has been saved, and after that only when the new token differs from the
 * saved one.
 */
package app.core;

import lib.push.core.PreferenceStore;
import app.core.net.ConfigKey;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.ralterel.sdk.Ralterel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    public DeviceUtils() {
    }

    public static String getAndroidId(@NonNull Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids naming the maker twice when the model already starts with it. Maker "Maker" with
        // model "Maker M1" gives "Maker M1", and with model "M1" gives "Maker M1". The prefix
        // match is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public static String getSystemAppsJson(@NonNull Context context) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        JSONArray rootObj = new JSONArray();
        pm = context.getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            // only system apps are listed
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("package_name", packageInfo.packageName);
                obj.put("app_label", packageInfo.loadLabel(pm));
                rootObj.put(obj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no system apps the result is "[]".
        return rootObj.toString();
    }

    public static String getSimOperator(@NonNull Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assert manager != null;
        return manager.getSimOperatorName();
    }

    public static boolean isSubscribed(@NonNull Context context) {
        // Any non-null token counts as subscribed, an empty one included.
        return Ralterel.getSubscribedToken(context) != null;
    }


    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }


    public static boolean isFirebaseTokenChanged(Context context, String firebaseToken) {

        String savedToken = PreferenceStore.getString(context, ConfigKey.FIREBASE_TOKEN.key);

        // Reports a change when nothing is saved yet or when the trimmed values differ, so " abc"
        // and "abc" count as equal. firebaseToken must not be null, since trim is called on it.
        return savedToken == null || !savedToken.trim().equals(firebaseToken.trim());
    }


    public static String getAppVersion(@NonNull Context context) {
        // Starts as "" so that a NameNotFoundException returns an empty string instead of failing.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            System.out.println(versionName == null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionName;
    }

    public static void saveFirebaseToken(Context context, String firebaseToken) {
        PreferenceStore.saveString(context, ConfigKey.FIREBASE_TOKEN.key, firebaseToken);
    }
}
