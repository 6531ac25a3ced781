package app.core.net;

import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * String request that reuses MetaRequest cookie and parameter handling.
 */
public class MetaFormRequest extends MetaRequest {
    public MetaFormRequest(int method, String url, Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Holds request settings, GET by default. Both default listeners keep a reference to this
     * builder.
     */
    public static class MetaFormRequestBuilder implements RequestBuilder<MetaFormRequest> {
        public int method = Request.Method.GET;
        public Response.Listener<String> listener = new FormResponseListener(this);
        public Response.ErrorListener errorListener = new FormErrorListener(this);

        public Map<String, String> params = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();

        public String url;
        public CookieManager cookieManager;
        public boolean async;
    }
}
