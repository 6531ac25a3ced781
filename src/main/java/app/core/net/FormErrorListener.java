package app.core.net;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The default error listener of a MetaFormRequest.MetaFormRequestBuilder:
 * logs the error with the builder's url.
 */
public class FormErrorListener implements Response.ErrorListener {
    public final MetaFormRequest.MetaFormRequestBuilder builder;

    public FormErrorListener(MetaFormRequest.MetaFormRequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MetaFormRequest", builder.url + ": " + error);
    }
}
