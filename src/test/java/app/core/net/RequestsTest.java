/*
 * Exercises the app.core.net request layer against a PushServer reached through the queue
 * AndroidHost installs. It covers MetaJsonRequest and MetaFormRequest in both sync mode (the
 * future) and async mode (the listener), the filtering done by CookieManager, ActionDispatcher
 * actions and FormRequestWorker jobs. setUp gives each test a fresh server and host, and tearDown
 * stops the server. Assertions read what the server recorded, through last.
 */
package app.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static stub.AndroidHost.await;

import android.content.Context;

import androidx.work.WorkManager;

import com.android.volley.Request;
import com.ralterel.sdk.core.works.FormRequestWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AndroidHost;
import stub.PushServer;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private PushServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
        app = new AndroidHost(server).app;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the most recent recorded request for the path, or null when there is none. Each
     * later match overwrites found, so the last request wins.
     */
    private PushServer.Received last(String path) {
        PushServer.Received found = null;
        for (PushServer.Received r : server.received) {
            if (r.path.equals(path)) found = r;
        }
        return found;
    }

    /**
     * The first request has no setAsync, so its result arrives through its future. The second
     * request uses a newly created CookieManager, yet it still sends "ralterel_token=<token>;".
     * This shows the cookie saved from the subscribe response is shared by managers created from
     * the same context.
     */
    @Test
    public void jsonRequestsKeepTheServersCookieAndSendItOnTheNextRequest() throws Exception {
        MetaJsonRequest.MetaJsonRequestBuilder sync = new MetaJsonRequest.MetaJsonRequestBuilder()
                .setMethod(Request.Method.POST).setUrl(ApiUrl.SUBSCRIBE.url)
                .setCookieManager(CookieManager.create(app));
        sync.params.put("api_key", "k");
        MetaJsonRequest subscribe = sync.build();
        RequestManager.getInstance(app).addRequest(subscribe);
        await(() -> subscribe.future.isDone());
        String token = subscribe.future.get(1, TimeUnit.SECONDS).getString("token");
        assertEquals("k", last("/subscribe").fields.get("api_key"));

        final JSONObject[] answer = new JSONObject[1];
        MetaJsonRequest.MetaJsonRequestBuilder async = new MetaJsonRequest.MetaJsonRequestBuilder()
                .setMethod(Request.Method.POST).setUrl(ApiUrl.DEVICE.url)
                .setCookieManager(CookieManager.create(app)).setAsync(true);
        async.listener = response -> answer[0] = response;
        RequestManager.getInstance(app).addRequest(async.build());
        // await keeps idling the main looper, which lets the async listener fill answer[0].
        await(() -> answer[0] != null);
        assertEquals("ok", answer[0].getString("status"));
        assertEquals("ralterel_token=" + token + ";", last("/device").cookie);
    }

    /**
     * Stopping the server first makes every connection fail. Both request kinds must then complete
     * their futures exceptionally rather than leave them pending, and the await relies on that to
     * end. The JSON request is built without setMethod, so it goes out with the builder's default
     * method.
     */
    @Test
    public void failedSyncRequestsEndTheirFutures() {
        server.stop();
        MetaJsonRequest json = new MetaJsonRequest.MetaJsonRequestBuilder().setUrl(ApiUrl.DEVICE.url)
                .setCookieManager(CookieManager.create(app)).build();
        MetaFormRequest.MetaFormRequestBuilder builder = new MetaFormRequest.MetaFormRequestBuilder();
        builder.url = ApiUrl.DEVICE.url;
        MetaFormRequest form = builder.build();
        RequestManager.getInstance(app).addRequest(json);
        RequestManager.getInstance(app).addRequest(form);
        await(() -> json.future.isDone() && form.future.isDone());
        assertThrows(ExecutionException.class, () -> json.future.get());
        assertThrows(ExecutionException.class, () -> form.future.get());
    }

    /**
     * The saved header "ralterel_token=t1; Path=/" goes back out as "ralterel_token=t1;", with the
     * Path attribute dropped. A form request's listener receives the raw response body as a
     * String.
     */
    @Test
    public void formRequestsSendTheirFieldsWithTheCookie() {
        CookieManager.create(app).saveCookies("ralterel_token=t1; Path=/");
        MetaFormRequest.MetaFormRequestBuilder builder = new MetaFormRequest.MetaFormRequestBuilder();
        builder.method = Request.Method.POST;
        builder.url = ApiUrl.UPDATE_OPERATOR.url;
        builder.async = true;
        builder.cookieManager = CookieManager.create(app);
        builder.params.put("operator", "Irancell");
        List<String> answers = new ArrayList<>();
        builder.listener = answers::add;
        RequestManager.getInstance(app).addRequest(builder.build());
        await(() -> !answers.isEmpty());
        assertEquals("{\"status\":\"ok\"}", answers.get(0));
        assertEquals("Irancell", last("/operator").fields.get("operator"));
        assertEquals("ralterel_token=t1;", last("/operator").cookie);
    }

    /**
     * Traced: "a=1; ralterel_token=xyz; b=2" keeps only "ralterel_token=xyz;". A header without
     * the token, and a null header, both leave that value in place. A new token "abc" replaces it.
     */
    @Test
    public void theCookieManagerKeepsOnlyTheRalterelToken() {
        CookieManager cookies = CookieManager.create(app);
        cookies.saveCookies("a=1; ralterel_token=xyz; b=2");
        assertEquals("ralterel_token=xyz;", cookies.getCookies());
        cookies.saveCookies("session=other; Path=/");
        cookies.saveCookies(null);
        assertEquals("ralterel_token=xyz;", cookies.getCookies());
        cookies.saveCookies("ralterel_token=abc");
        assertEquals("ralterel_token=abc;", cookies.getCookies());
    }

    /**
     * The active_user action posts the notification id "n-7" as a field. It sends the stored
     * cookie both as the ralterel_token form field and as the Cookie header.
     */
    @Test
    public void activeUserReportsTheNotificationIdWithTheSessionToken() {
        CookieManager.create(app).saveCookies("ralterel_token=t2; Path=/");
        Map<String, String> params = new HashMap<>();
        params.put("sdk_action_type", "active_user");
        ActionDispatcher.handleAction(app, params, "n-7");
        await(() -> last("/active_user") != null);
        assertEquals("n-7", last("/active_user").fields.get("notification_id"));
        assertEquals("ralterel_token=t2;", last("/active_user").fields.get("ralterel_token"));
        assertEquals("ralterel_token=t2;", last("/active_user").cookie);
    }

    /**
     * The preference is written only through the first builder, and that builder is given an
     * explicit url. The second has only baseUrl, so its request goes to "/". It arrives with no
     * fields, which shows each builder sends its own preferences.
     */
    @Test
    public void eachWorkerRequestSendsOnlyItsOwnPreferencesToItsUrlOrTheBaseUrl() {
        FormRequestWorker.Builder first = new FormRequestWorker.Builder(app);
        first.preferences.edit().putString("notification_id", "n-1").apply();
        first.url = ApiUrl.ACTIVE_USER_URL.url;
        FormRequestWorker.Builder second = new FormRequestWorker.Builder(app);
        second.baseUrl = AndroidHost.SERVER;
        WorkManager.getInstance().enqueue(first.build());
        WorkManager.getInstance().enqueue(second.build());
        await(() -> last("/active_user") != null && last("/") != null);
        assertEquals("n-1", last("/active_user").fields.get("notification_id"));
        assertTrue(last("/").fields.isEmpty());
    }

    /**
     * The asserts run without any await, so the interval "300000" must already be stored when
     * handleAction returns. Neither call, including the one with null params, posts anything to
     * /active_user.
     */
    @Test
    public void locationIntervalStoresTheIntervalAndNullParamsDoNothing() {
        Map<String, String> params = new HashMap<>();
        params.put("sdk_action_type", "location_interval");
        params.put("sdk_action", "300000");
        ActionDispatcher.handleAction(app, params, "n-8");
        ActionDispatcher.handleAction(app, null, "n-9");
        assertEquals("300000", lib.push.core.PreferenceStore.getString(app,
                ConfigKey.RALTEREL_CONFIGURATION_FILE_NAME.key));
        assertNull(last("/active_user"));
    }
}
