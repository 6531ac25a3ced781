package lib.push.core;

import app.core.net.CookieManager;
import app.core.net.MetaJsonRequest;
import app.core.net.RequestManager;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A background task of the SDK that posts its fields to the push server with the session cookie.
 */
public abstract class ServerTask extends Thread {
    public final Context context;

    protected ServerTask(Context context) {
        this.context = context;
    }

    /**
     * Posts the fields as a JSON body and waits for the server's answer.
     */
    protected JSONObject post(String url, Map<String, String> fields) throws Exception {
        MetaJsonRequest request = new MetaJsonRequest.MetaJsonRequestBuilder()
                .setMethod(Request.Method.POST).setUrl(url).addParams(fields)
                .setCookieManager(CookieManager.create(context)).build();
        RequestManager.getInstance(context).addRequest(request);
        return request.future.get(60, TimeUnit.SECONDS);
    }
}
