/*
 * Tests the Ralterel facade end to end against PushServer. initialize reads the API key and
 * website id from manifest meta-data, subscribes, keeps the token and cookie and reports the
 * device. Queued server messages reach the JSON data listener, ActionDispatcher or JsonCache, and
 * LoginTimeChecker fetches the remote config. setUp clears the static listeners in
 * PreferenceStore, which otherwise carry over between tests. tearDown waits for the server tasks
 * to finish.
 */
package com.ralterel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AndroidHost.await;

import android.content.Context;
import android.os.Bundle;

import androidx.work.WorkManager;

import app.core.net.ConfigKey;
import app.core.net.CookieManager;
import app.core.net.JsonCache;
import app.remoteconfig.LoginTimeChecker;
import lib.push.core.PreferenceStore;

import com.ralterel.sdk.core.works.FormRequestWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AndroidHost;
import stub.PushServer;

@RunWith(RobolectricTestRunner.class)
public class RalterelTest {
    private PushServer server;
    private AndroidHost host;
    private Context app;
    private final List<String> data = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
        host = new AndroidHost(server);
        app = host.app;
        PreferenceStore.jsonDataListener = null;
        PreferenceStore.userSubscriptionListener = null;
    }

    @After
    public void tearDown() {
        AndroidHost.awaitTasks();
        server.stop();
    }

    /**
     * Returns the live meta-data Bundle of the shadow package manager, so removing keys from it
     * changes what the next initialize reads.
     */
    private Bundle metaData() throws Exception {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /**
     * The first initialize stores "YOUR_API_KEY" and website id 1. With API_KEY or WEBSITE_ID
     * missing, initialize throws. The failed call made with key "other" leaves the stored key
     * unchanged, so the check happens before anything is stored.
     */
    @Test
    public void initializeStoresTheManifestKeysAndRefusesAMissingOne() throws Exception {
        Ralterel.initialize(app);
        assertEquals("YOUR_API_KEY", PreferenceStore.getString(app, ConfigKey.API_KEY.key));
        assertEquals(1, PreferenceStore.websiteId);

        Bundle metaData = metaData();
        metaData.remove("com.ralterel.sdk.metadata.API_KEY");
        assertThrows(RuntimeException.class, () -> Ralterel.initialize(app));
        metaData.putString("com.ralterel.sdk.metadata.API_KEY", "other");
        metaData.remove("com.ralterel.sdk.metadata.WEBSITE_ID");
        assertThrows(RuntimeException.class, () -> Ralterel.initialize(app));
        assertEquals("YOUR_API_KEY", PreferenceStore.getString(app, ConfigKey.API_KEY.key));
    }

    /**
     * The listener receives exactly the server's first token, which getSubscribedToken and the
     * cookie also hold. The /device report carries app_version "1.0" and device_name
     * "robolectric".
     */
    @Test
    public void initializeSubscribesKeepsTheTokenAndCookieAndReportsTheDevice() {
        List<String> subscribed = new ArrayList<>();
        Ralterel.setUserSubscriptionListener(subscribed::add);
        Ralterel.initialize(app);
        await(() -> !subscribed.isEmpty() && !server.fields("/device").isEmpty());

        String token = server.tokens.get(0);
        assertEquals(Arrays.asList(token), subscribed);
        assertEquals(token, Ralterel.getSubscribedToken(app));
        assertEquals("ralterel_token=" + token + ";", CookieManager.create(app).getCookies());
        assertEquals("YOUR_API_KEY", server.fields("/subscribe").get(0).get("api_key"));
        assertEquals("1.0", server.fields("/device").get(0).get("app_version"));
        assertEquals("robolectric", server.fields("/device").get(0).get("device_name"));
    }

    /**
     * The message without sdk_action_type reaches the listener as its JSON string. The
     * location_interval message goes to the dispatcher, which stores "60000", and it never reaches
     * the listener, which holds only one entry.
     */
    @Test
    public void messagesGoToTheDataListenerAndActionsToTheDispatcher() throws Exception {
        server.queue(new JSONObject().put("title", "hello"));
        server.queue(new JSONObject().put("sdk_action_type", "location_interval").put("sdk_action", "60000"));
        Ralterel.setRalterelJsonDataListener(data::add);
        Ralterel.initialize(app);
        await(() -> !data.isEmpty()
                && PreferenceStore.getString(app, ConfigKey.RALTEREL_CONFIGURATION_FILE_NAME.key) != null);

        assertEquals(Arrays.asList("{\"title\":\"hello\"}"), data);
        assertEquals("60000", PreferenceStore.getString(app, ConfigKey.RALTEREL_CONFIGURATION_FILE_NAME.key));
    }

    /**
     * With no listener set, the message is written to the cache file. A listener set later
     * receives it only when getCachedJsonData is called.
     */
    @Test
    public void withoutAListenerMessagesWaitInTheCacheUntilAsked() throws Exception {
        server.queue(new JSONObject().put("title", "kept"));
        Ralterel.initialize(app);
        await(() -> PreferenceStore.getFile(app, ConfigKey.RALTEREL_CACHE_FILE_NAME.key).exists());

        Ralterel.setRalterelJsonDataListener(data::add);
        Ralterel.getCachedJsonData(app);
        assertEquals(Arrays.asList("{\"title\":\"kept\"}"), data);
    }

    /**
     * Setting instance to null mimics a new process. Both "a" and "b" still arrive, in the order
     * they were added, so entries are kept in the file. After delivery the file is gone, and the
     * next call delivers only "c".
     */
    @Test
    public void cachedDataIsDeliveredOnceInOrderAndOutlivesTheProcess() {
        JsonCache.getInstance().addEntry(app, "a");
        JsonCache.instance = null;  // as in a new process
        JsonCache.getInstance().addEntry(app, "b");
        Ralterel.setRalterelJsonDataListener(data::add);
        Ralterel.getCachedJsonData(app);
        assertEquals(Arrays.asList("a", "b"), data);
        assertFalse(PreferenceStore.getFile(app, ConfigKey.RALTEREL_CACHE_FILE_NAME.key).exists());

        JsonCache.getInstance().addEntry(app, "c");
        Ralterel.getCachedJsonData(app);
        assertEquals(Arrays.asList("a", "b", "c"), data);
    }

    /**
     * The pre-written token makes the device count as subscribed, so initialize sends no
     * /subscribe request. The fetched config lands in the "ralterel" SharedPreferences. A second
     * check inside the period adds no work, leaving one job and one request to "/".
     */
    @Test
    public void aSubscribedDeviceFetchesTheRemoteConfigOncePerCheckPeriod() throws Exception {
        PreferenceStore.writeFile(app, ConfigKey.TOKEN_FILE_NAME.key, "earlier");
        server.remoteConfig.put("theme", "dark");
        Ralterel.initialize(app);
        await(() -> "dark".equals(app.getSharedPreferences("ralterel", 0).getString("theme", null)));
        assertTrue(server.fields("/subscribe").isEmpty());

        new LoginTimeChecker(app).checkLastLoginTime();
        assertEquals(1, WorkManager.getInstance()
                .getWorkInfosByTag(FormRequestWorker.class.getName()).get().size());
        assertEquals(1, server.fields("/").size());
    }

    /**
     * Without a token, the check records no LAST_CONFIG_TIME and enqueues no FormRequestWorker.
     */
    @Test
    public void anUnsubscribedDeviceFetchesNoRemoteConfig() throws Exception {
        new LoginTimeChecker(app).checkLastLoginTime();
        assertNull(PreferenceStore.getString(app, ConfigKey.LAST_CONFIG_TIME.key));
        assertTrue(WorkManager.getInstance()
                .getWorkInfosByTag(FormRequestWorker.class.getName()).get().isEmpty());
    }
}
