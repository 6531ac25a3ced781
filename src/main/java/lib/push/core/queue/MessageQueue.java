package lib.push.core.queue;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * The messages waiting to be handled, one queue per application: every MessageQueue made with the
 * same app's context shares it. The context is the one the messages are handled with.
 */
public class MessageQueue {
    public static final Map<Context, BlockingQueue<JSONObject>> QUEUES = new HashMap<>();

    public final Context context;
    public final BlockingQueue<JSONObject> messages;

    public MessageQueue(Context context) {
        this.context = context;
        synchronized (QUEUES) {
            Context app = context.getApplicationContext();
            if (!QUEUES.containsKey(app)) QUEUES.put(app, new LinkedBlockingQueue<JSONObject>());
            this.messages = QUEUES.get(app);
        }
    }

    public void add(JSONObject message) {
        messages.add(message);
    }

    /**
     * Waits for the next message.
     */
    public JSONObject take() throws InterruptedException {
        return messages.take();
    }
}
