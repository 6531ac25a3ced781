/*
 * Reports this device to the push server on the task's own thread. run gathers the device, OS, app
 * and SIM operator details and the system apps from DeviceUtils, then posts them to the DEVICE
 * address through ServerTask.post.
 */
package lib.push.core.device;

import app.core.DeviceUtils;
import app.core.net.ApiUrl;
import lib.push.core.ServerTask;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the device's details to the server.
 */
public class DeviceTask extends ServerTask {
    public DeviceTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("android_id", DeviceUtils.getAndroidId(context));
        params.put("device_name", DeviceUtils.getDeviceName());
        params.put("os_version", DeviceUtils.getOsVersion());
        params.put("app_version", DeviceUtils.getAppVersion(context));
        params.put("operator", DeviceUtils.getSimOperator(context));
        params.put("system_apps", DeviceUtils.getSystemAppsJson(context));
        // A failed or timed-out post is only logged and the task ends; the server's answer is not
        // read.
        try {
            post(ApiUrl.DEVICE.url, params);
        } catch (Exception e) {
            Log.e("DeviceTask", "device report failed", e);
        }
    }
}
