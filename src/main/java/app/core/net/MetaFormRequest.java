/*
 * A MetaRequest made by a builder that collects method, URL, headers, params and a cookie manager.
 * In async mode build() wires in the builder's own listeners. Otherwise it makes a RequestFuture
 * act as both listeners and stores it on the request, so a caller can block on it for the response
 * string. Headers and params are then copied onto the request, and the cookie manager is attached.
 */
package app.core.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;

public class MetaFormRequest extends MetaRequest {
    public MetaFormRequest(int method, String url, Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public static class MetaFormRequestBuilder implements RequestBuilder<MetaFormRequest> {
        /**
         * GET is the default. Volley's HTTP stacks write a body only for methods such as POST or
         * PUT, so params reach the server only with one of those.
         */
        public int method = Request.Method.GET;
        public Response.Listener<String> listener = new FormResponseListener(this);
        public Response.ErrorListener errorListener = new FormErrorListener(this);

        public Map<String, String> params = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();

        public String url;
        public CookieManager cookieManager;
        public boolean async;

        @NonNull
        public MetaFormRequest build() {
            MetaFormRequest request;
            if (this.async) {
                // async request case: the builder's listener and error listener receive the result.
                request = new MetaFormRequest(method, url, listener, errorListener);
            } else {
                // In sync mode the future is the response and error listener, so callers block on it.
                RequestFuture<String> f = RequestFuture.newFuture();
                request = new MetaFormRequest(method, url, f, f);
                request.future = f;
            }

            for (String key : this.headers.keySet()) {
                request.addHeader(key, this.headers.get(key));
            }

            for (String key : this.params.keySet()) {
                request.addParam(key, this.params.get(key));
            }

            // A null manager is only logged. The request then sends no stored cookie and saves
            // none from the response.
            if (this.cookieManager == null) Log.d("MetaFormRequest", "CookieManager is null");
            request.setCookieManager(this.cookieManager);
            return request;
        }
    }
}
