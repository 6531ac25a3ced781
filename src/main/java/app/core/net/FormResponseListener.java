package app.core.net;

import android.util.Log;

import com.android.volley.Response;

/**
 * The default response listener of a MetaFormRequest.MetaFormRequestBuilder:
 * logs the response with the builder's url.
 */
public class FormResponseListener implements Response.Listener<String> {
    public final MetaFormRequest.MetaFormRequestBuilder builder;

    public FormResponseListener(MetaFormRequest.MetaFormRequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onResponse(String response) {
        Log.d("MetaFormRequest", builder.url + ": " + response);
    }
}
