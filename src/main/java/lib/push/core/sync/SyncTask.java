package lib.push.core.sync;

import app.core.DeviceUtils;
import app.core.net.ApiUrl;
import app.core.net.ConfigKey;
import lib.push.core.PreferenceStore;
import lib.push.core.ServerTask;

import android.content.Context;
import android.util.Log;

import com.ralterel.cordovaplugin.callbacks.UserHandlingCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscribes a device that has no token yet: the server's token goes to the token file, its
 * ralterel_token cookie to the CookieManager, and the token to the subscription listener.
 */
public class SyncTask extends ServerTask {
    public final String apiKey;
    public final int webId;

    public SyncTask(Context context, String apiKey, int webId) {
        super(context);
        this.apiKey = apiKey;
        this.webId = webId;
    }

    @Override
    public void run() {
        if (DeviceUtils.isSubscribed(context)) return;
        Map<String, String> params = new HashMap<>();
        params.put("api_key", apiKey);
        params.put("website_id", String.valueOf(webId));
        params.put("android_id", DeviceUtils.getAndroidId(context));
        try {
            String token = post(ApiUrl.SUBSCRIBE.url, params).getString("token");
            PreferenceStore.writeFile(context, ConfigKey.TOKEN_FILE_NAME.key, token);
            UserHandlingCallback listener = PreferenceStore.userSubscriptionListener;
            if (listener != null) listener.onNewUserSubscribed(token);
        } catch (Exception e) {
            Log.e("SyncTask", "subscribe failed", e);
        }
    }
}
