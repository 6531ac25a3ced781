/*
 * On its own thread, asks the push server for the messages waiting for this api key and website.
 * It adds each one, in the server's order, to the app-wide MessageQueue, where a MessageRunner
 * takes and handles them.
 */
package lib.push.core.fetch;

import app.core.net.ApiUrl;
import lib.push.core.ServerTask;
import lib.push.core.queue.MessageQueue;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Brings the messages waiting on the server into the app's MessageQueue.
 */
public class FetchTask extends ServerTask {
    public final String apiKey;
    public final int webId;

    public FetchTask(Context context, String apiKey, int webId) {
        super(context);
        this.apiKey = apiKey;
        this.webId = webId;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("api_key", apiKey);
        params.put("website_id", String.valueOf(webId));
        try {
            // The answer must hold a "messages" array. If it does not, or the post fails or times
            // out, nothing is queued and the error is logged.
            JSONArray messages = post(ApiUrl.MESSAGES.url, params).getJSONArray("messages");
            MessageQueue queue = new MessageQueue(context);
            // If an element is not an object, the ones before it stay queued and the rest are
            // skipped.
            for (int i = 0; i < messages.length(); i++) {
                queue.add(messages.getJSONObject(i));
            }
        } catch (Exception e) {
            Log.e("FetchTask", "fetch failed", e);
        }
    }
}
