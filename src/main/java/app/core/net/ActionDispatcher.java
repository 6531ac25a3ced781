/*
 * Routes an action from a notification's data map by its sdk_action_type. A "location_interval"
 * action parses sdk_action as a long and saves it to preferences. An "active_user" action puts the
 * notification ID and the stored cookie into a FormRequestWorker builder's preferences, points the
 * builder at the active-user URL and enqueues the one-time work request. Other types do nothing.
 */
package app.core.net;

import lib.push.core.PreferenceStore;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ralterel.sdk.core.works.FormRequestWorker;

import java.util.Map;

public class ActionDispatcher {
    public static void handleAction(Context context, Map<String, String> params, String notificationId) {
        if (params == null) return;
        assert params.get("sdk_action_type") != null;
        assert params.get("sdk_action") != null;

        // A null sdk_action_type makes this switch throw NullPointerException, because the asserts
        // above run only when assertions are enabled.
        switch (params.get("sdk_action_type")) {
            // A non-numeric sdk_action throws NumberFormatException here, before anything is
            // stored.
            case "location_interval":
                // Store new interval in preference
                long newInterval = Long.parseLong(params.get("sdk_action"));
                PreferenceStore.saveString(context,
                        ConfigKey.RALTEREL_CONFIGURATION_FILE_NAME.key,
                        String.valueOf(newInterval));
                break;
            case "active_user":

                // Send to server
                FormRequestWorker.Builder formRequestWorkerBuilder = new FormRequestWorker.Builder(context);
                // Add notification ID
                formRequestWorkerBuilder.preferences.edit().putString("notification_id", notificationId).apply();

                // get and add cookies
                CookieManager cookieManager = CookieManager.create(context);
                String cookies = cookieManager.getCookies();
                // The worker gets the cookie string exactly as CookieManager stored it, for
                // example "ralterel_token=xyz;".
                formRequestWorkerBuilder.preferences.edit().putString("ralterel_token", cookies).apply();
                formRequestWorkerBuilder.url = ApiUrl.ACTIVE_USER_URL.url;
                OneTimeWorkRequest formRequestWorker = formRequestWorkerBuilder.build();
                WorkManager.getInstance().enqueue(formRequestWorker);
            default:
        }
    }
}
