package lib.push.core.fetch;

import app.core.net.ApiUrl;
import app.core.net.CookieManager;
import app.core.net.MetaJsonRequest;
import app.core.net.RequestManager;
import lib.push.core.queue.MessageQueue;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Brings the messages waiting on the server into the app's MessageQueue.
 */
public class FetchTask extends Thread {
    public final Context context;
    public final String apiKey;
    public final int webId;

    public FetchTask(Context context, String apiKey, int webId) {
        this.context = context;
        this.apiKey = apiKey;
        this.webId = webId;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", apiKey);
        params.put("website_id", String.valueOf(webId));
        MetaJsonRequest request = new MetaJsonRequest.MetaJsonRequestBuilder()
                .setMethod(Request.Method.POST).setUrl(ApiUrl.MESSAGES.url).addParams(params)
                .setCookieManager(CookieManager.create(context)).build();
        RequestManager.getInstance(context).addRequest(request);
        try {
            JSONArray messages = request.future.get(60, TimeUnit.SECONDS).getJSONArray("messages");
            MessageQueue queue = new MessageQueue(context);
            for (int i = 0; i < messages.length(); i++) {
                queue.add(messages.getJSONObject(i));
            }
        } catch (Exception e) {
            Log.e("FetchTask", "fetch failed", e);
        }
    }
}
