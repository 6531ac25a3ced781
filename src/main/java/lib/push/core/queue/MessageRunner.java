package lib.push.core.queue;

import app.core.net.ActionDispatcher;
import app.core.net.JsonCache;
import lib.push.core.PreferenceStore;

import com.ralterel.sdk.Ralterel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Takes each queued message in turn: an SDK action (it carries sdk_action_type) goes to
 * ActionDispatcher, any other is JSON data for the app's listener, or for JsonCache while none is
 * set.
 */
public class MessageRunner implements Runnable {
    public final MessageQueue queue;

    public MessageRunner(MessageQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            while (true) {
                handle(queue.take());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void handle(JSONObject message) {
        if (message.has("sdk_action_type")) {
            Map<String, String> params = new HashMap<>();
            for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, message.optString(key));
            }
            ActionDispatcher.handleAction(queue.context, params, message.optString(Ralterel.MESSAGE_ID));
        } else if (PreferenceStore.jsonDataListener != null) {
            PreferenceStore.notifyJsonData(message.toString());
        } else {
            JsonCache.getInstance().addEntry(queue.context, message.toString());
        }
    }
}
