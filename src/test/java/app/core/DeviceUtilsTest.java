/*
 * Checks DeviceUtils under Robolectric against the shadow Build values, the shadow package manager
 * and the preferences of the shared test application. It covers how the device name is built,
 * which installed packages are listed, when a Firebase token counts as changed and when a device
 * counts as subscribed. Each test writes state through the same application object and then reads
 * the result back through DeviceUtils in the same method.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.core.net.ConfigKey;
import lib.push.core.PreferenceStore;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The model "Pixel 5" does not begin with the manufacturer, so the name becomes "Google Pixel
     * 5". The model "Google Pixel" already carries it, so it comes back unchanged rather than as
     * "Google Google Pixel".
     */
    @Test
    public void theManufacturerIsPrefixedOnlyWhenTheModelLacksIt() {
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 5");
        assertEquals("Google Pixel 5", DeviceUtils.getDeviceName());
        ShadowBuild.setModel("Google Pixel");
        assertEquals("Google Pixel", DeviceUtils.getDeviceName());
    }

    @Test
    public void onlySystemAppsAreListed() throws Exception {
        // Two packages are installed, and only the com.android one gets FLAG_SYSTEM. The JSON
        // array must therefore hold exactly one object, whose package_name is that package.
        for (String name : new String[]{"com.android.phone", "org.example.game"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.flags = name.startsWith("com.android") ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        JSONArray apps = new JSONArray(DeviceUtils.getSystemAppsJson(app));
        assertEquals(1, apps.length());
        assertEquals("com.android.phone", apps.getJSONObject(0).getString("package_name"));
    }

    /**
     * With nothing saved, any token counts as changed. " abc " is stored exactly as given,
     * untrimmed, yet "abc" no longer counts as changed, so the comparison trims. A different
     * token, "xyz", still counts as changed.
     */
    @Test
    public void aTokenChangesUnlessTheSavedOneMatchesTrimmed() {
        assertTrue(DeviceUtils.isFirebaseTokenChanged(app, "abc"));
        DeviceUtils.saveFirebaseToken(app, " abc ");
        assertEquals(" abc ", PreferenceStore.getString(app, ConfigKey.FIREBASE_TOKEN.key));
        assertFalse(DeviceUtils.isFirebaseTokenChanged(app, "abc"));
        assertTrue(DeviceUtils.isFirebaseTokenChanged(app, "xyz"));
    }

    /**
     * A missing token file and an empty one both count as unsubscribed. Only the non-empty content
     * "t" makes the device count as subscribed.
     */
    @Test
    public void aDeviceIsSubscribedOnceItHasANonEmptyToken() {
        assertFalse(DeviceUtils.isSubscribed(app));
        PreferenceStore.writeFile(app, ConfigKey.TOKEN_FILE_NAME.key, "");
        assertFalse(DeviceUtils.isSubscribed(app));
        PreferenceStore.writeFile(app, ConfigKey.TOKEN_FILE_NAME.key, "t");
        assertTrue(DeviceUtils.isSubscribed(app));
    }
}
