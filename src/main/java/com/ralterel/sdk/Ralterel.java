package com.ralterel.sdk;

import lib.push.core.PreferenceStore;
import lib.push.core.app.AppInfoHolder;
import app.core.net.ConfigKey;
import app.core.net.JsonCache;
import lib.push.core.device.DeviceTask;
import lib.push.core.fetch.FetchTask;
import lib.push.core.queue.MessageQueue;
import lib.push.core.queue.MessageRunner;
import lib.push.core.startup.StartupTask;
import lib.push.core.sync.SyncTask;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralterel.cordovaplugin.callbacks.JSONNotificationCallback;
import com.ralterel.cordovaplugin.callbacks.UserHandlingCallback;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;

public class Ralterel {
    /**
     * Passes each cached JSON message to PreferenceStore.notifyJsonData in order, then deletes the
     * cache file. A JSONException stops the loop and keeps the file, so entries already passed are
     * passed again on the next call.
     */
    public static void getCachedJsonData(@NonNull Context context) {
        JSONArray messageList = JsonCache.getInstance().loadEntries(context);
        if (messageList != null) {
            try {
                for (int i = 0; i < messageList.length(); i++) {
                    PreferenceStore.notifyJsonData(messageList.getString(i));
                }
                File cacheFile = PreferenceStore.getFile(context,
                        ConfigKey.RALTEREL_CACHE_FILE_NAME.key);
                // Reached only when every entry was read without a JSONException.
                cacheFile.delete();
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Gets the current subscribed token from the local file
     *
     * @param context context
     * @return subscribed token, or null if the token file does not contain any useful data
     */
    @Nullable
    public static String getSubscribedToken(@NonNull Context context) {
        String token = PreferenceStore.readFile(context,
                ConfigKey.TOKEN_FILE_NAME.key);
        // An empty token file is treated the same as a missing one.
        if (token == null || token.isEmpty()) return null;
        return token;
    }

    /**
     * Initializes the Ralterel sdk. reads <key, value>'s metadata from manifest and starts
     * the background tasks
     *
     * @param context context
     * @throws RuntimeException if there is no valid key, value pair in manifest
     */
    public static void initialize(@NonNull Context context) {
        // initialize stored configs
        String apiKey = AppInfoHolder.from(PreferenceStore.getAppId(context)).applicationInfo.metaData.getString(
                "com.ralterel.sdk.metadata.API_KEY");
        // Checked before the website id so that a missing API key fails first.
        if (apiKey == null)
            throw new RuntimeException("Error read MetaData : did you forget to add MetaData to manifest?");
        int webId = AppInfoHolder.from(PreferenceStore.getAppId(context)).applicationInfo.metaData.getInt(
                "com.ralterel.sdk.metadata.WEBSITE_ID");
        // Bundle.getInt returns 0 for an absent key, so 0 is taken to mean the metadata is
        // missing.
        if (webId == 0)
            throw new RuntimeException("Error read MetaData : did you forget to add MetaData to manifest?");

        // Both values are stored before any background task starts.
        PreferenceStore.setWebsiteId(webId);
        PreferenceStore.saveApiKey(context, apiKey);

        new SyncTask(context, apiKey, webId).start();
        new DeviceTask(context).start();
        new StartupTask(context).start();
        new FetchTask(context, apiKey, webId).start();

        // process the message queue in a background thread
        MessageQueue messageQueue = new MessageQueue(context);
        // Every call to initialize starts another thread over a new MessageQueue.
        Runnable queueRunnable = new MessageRunner(messageQueue);
        new Thread(queueRunnable).start();
    }

    /**
     * Sets a listener that will be called when new json data received
     *
     * @param listener Json data listener
     */
    public static void setRalterelJsonDataListener(@Nullable JSONNotificationCallback listener) {
        // Passing null clears the listener.
        PreferenceStore.jsonDataListener = listener;
    }

    /**
     * Sets a listener to get notified when user is subscribed
     *
     * @param listener UserSubscription listener
     */
    public static void setUserSubscriptionListener(@Nullable UserHandlingCallback listener) {
        // Passing null clears the listener.
        PreferenceStore.userSubscriptionListener = listener;
    }

    /* Payload Management ***************************************************************************/

    /**
     * A key for message id to be included in Intent extras.
     */
    public static final String MESSAGE_ID = "message_id";

    /**
     * A key for button id to be included in Intent extras.
     */
    public static final String BUTTON_ID = "button_id";

    /**
     * An action taken to generate an explicit intent to start when notification received.
     */
    public static final String ACTION_NOTIFICATION_RECEIVED = "com.ralterel.sdk.Ralterel.ACTION_NOTIFICATION_RECEIVED";

    /**
     * An action taken to generate an explicit intent to start when notification is clicked.
     */
    public static final String ACTION_CLICK_RECEIVED = "com.ralterel.sdk.Ralterel.ACTION_CLICK_RECEIVED";
}
