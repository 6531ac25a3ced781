package app.core.net;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The default response listener of a MetaJsonRequest.MetaJsonRequestBuilder:
 * logs the response with the builder's url.
 */
public class JsonResponseListener implements Response.Listener<JSONObject> {
    public final MetaJsonRequest.MetaJsonRequestBuilder builder;

    public JsonResponseListener(MetaJsonRequest.MetaJsonRequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("MetaJsonRequest", builder.url + ": " + response);
    }
}
