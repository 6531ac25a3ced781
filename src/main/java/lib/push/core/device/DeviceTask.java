package lib.push.core.device;

import app.core.DeviceUtils;
import app.core.net.ApiUrl;
import app.core.net.CookieManager;
import app.core.net.MetaJsonRequest;
import app.core.net.RequestManager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sends the device's details to the server.
 */
public class DeviceTask extends Thread {
    public final Context context;

    public DeviceTask(Context context) {
        this.context = context;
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
        MetaJsonRequest request = new MetaJsonRequest.MetaJsonRequestBuilder()
                .setMethod(Request.Method.POST).setUrl(ApiUrl.DEVICE.url).addParams(params)
                .setCookieManager(CookieManager.create(context)).build();
        RequestManager.getInstance(context).addRequest(request);
        try {
            request.future.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e("DeviceTask", "device report failed", e);
        }
    }
}
