/*
 * Holds one process-wide Volley RequestQueue, created by the first getInstance call, and adds
 * requests to it with a shared retry policy and a common tag.
 */
package app.core.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    public static RequestManager instance;
    public Object lock = new Object();
    public RequestQueue queue;

    public RequestManager(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static RequestManager getInstance(@NonNull Context context) {
        if (instance == null) instance = new RequestManager(context);
        return instance;
    }

    public void addRequest(Request request) {

        // 60-second timeout with up to 3 retries. Because the backoff multiplier is 1, the timeout
        // doubles on each retry: 60 s, 120 s, 240 s, then 480 s.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 3, 1));
        // A shared tag lets queue.cancelAll(lock) cancel every request added here.
        request.setTag(this.lock);
        this.queue.add(request);
    }
}
