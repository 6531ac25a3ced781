package app.core.net;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The default error listener of a MetaJsonRequest.MetaJsonRequestBuilder:
 * logs the error with the builder's url.
 */
public class JsonErrorListener implements Response.ErrorListener {
    public final MetaJsonRequest.MetaJsonRequestBuilder builder;

    public JsonErrorListener(MetaJsonRequest.MetaJsonRequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MetaJsonRequest", builder.url + ": " + error);
    }
}
