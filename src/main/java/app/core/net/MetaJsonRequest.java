/*
 * A Volley JsonObjectRequest that sends the stored cookie in its headers and saves any Set-Cookie
 * from the response through CookieManager. It returns the parsed body with the response headers
 * merged in under "headers". The nested builder collects method, URL, params, headers, an async
 * flag and a cookie manager through chained setters. build() makes either an async request with no
 * body that uses the builder's listeners, or a sync request whose body is the params as a JSON
 * object. In the sync case a RequestFuture serves as both listeners and is kept in future so
 * callers can block on it.
 */
package app.core.net;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON request that sends the stored ralterel_token cookie and saves any new one from the response.
 */
public class MetaJsonRequest extends JsonObjectRequest {

    public Map<String, String> params;
    public Map<String, String> headers;

    public RequestFuture<JSONObject> future;
    public CookieManager cookieManager;

    public MetaJsonRequest(
            int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener,
            JsonRequestHandler handler) {
        // jsonRequest becomes the request body, and null means no body is sent.
        super(method, url, jsonRequest, listener, errorListener);

        this.params = new HashMap<>();
        this.headers = new HashMap<>();
    }

    public final void setResponseListener(Response.Listener<JSONObject> l) {
        // intentionally does nothing
    }

    public void setCookieManager(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    public void addParam(String key, String value) {
        this.params.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // With a cookie manager, the returned map is this request's own headers plus Cookie and
        // Content-Type. Without one, Volley's default headers are returned instead.
        if (cookieManager == null) return super.getHeaders();

        if (headers == null) headers = new HashMap<>();
        // The value is whatever CookieManager stored, such as "ralterel_token=xyz;".
        headers.put("Cookie", this.cookieManager.getCookies());
        headers.put("Content-Type", "application/json");
        Log.d("MetaJsonRequest", "headers: " + headers.keySet());
        return headers;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String cookie = null;
            // Any failure while reading the header map leaves cookie null, so parsing goes on
            // without saving a cookie.
            try {
                Map<String, String> rawHeaders = response.headers;
                cookie = rawHeaders.get("Set-Cookie");
            } catch (Exception ignored) { }

            // saveCookies ignores values without ralterel_token, so other cookies are not stored.
            if (cookie != null && this.cookieManager != null) this.cookieManager.saveCookies(cookie);

            Log.d("MetaJsonRequest", "response: " + new String(response.data));
            // The body is decoded with the charset named in Content-Type, and PROTOCOL_CHARSET is
            // used when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            JSONObject obj = new JSONObject(jsonString);
            // The response headers are added under "headers" and replace any key of that name in
            // the body. For example, {"ok":true} becomes {"ok":true,"headers":{...}}.
            obj.put("headers", new JSONObject(response.headers));
            return Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures reach the error listener, or the future, as a ParseError instead of
            // being thrown.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    public static class MetaJsonRequestBuilder implements RequestBuilder<MetaJsonRequest> {

        public int method = Request.Method.GET;
        public Response.Listener<JSONObject> listener = new JsonResponseListener(this);
        public Response.ErrorListener errorListener = new JsonErrorListener(this);

        public Map<String, String> params = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();

        public String url;
        public CookieManager cookieManager;
        public boolean async;


        public MetaJsonRequestBuilder setMethod(int method) {
            this.method = method;
            return this;
        }

        public MetaJsonRequestBuilder addParams(@NonNull Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public MetaJsonRequestBuilder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        public MetaJsonRequestBuilder setCookieManager(@NonNull CookieManager cookieManager) {
            this.cookieManager = cookieManager;
            return this;
        }

        public MetaJsonRequestBuilder setAsync(boolean async) {
            this.async = async;
            return this;
        }

        @NonNull
        public MetaJsonRequest build() {
            MetaJsonRequest request;
            if (this.async) {
                // async request case
                request = new MetaJsonRequest(method, url, null, listener, errorListener, null);

                for (String key : this.headers.keySet()) {
                    request.addHeader(key, this.headers.get(key));
                }

                for (String key : this.params.keySet()) {
                    request.addParam(key, this.params.get(key));
                }

                // As in sync mode, a missing cookie manager is only logged, and the request then
                // sends and saves no cookie.
                if (this.cookieManager == null) Log.d("MetaJsonRequest", "CookieManager is null");
                request.setCookieManager(this.cookieManager);
            } else {
                // In sync mode params become the JSON body, and the future is the response and
                // error listener, so callers block on it.
                RequestFuture<JSONObject> f = RequestFuture.newFuture();
                JSONObject p = new JSONObject();
                // A key whose put fails is left out of the body, and the remaining keys still go
                // in.
                for (String key : params.keySet())
                    try {
                        p.put(key, params.get(key));
                    } catch (JSONException ignored) {
                    }
                // With params {"a":"1"}, the body sent is {"a":"1"}.
                request = new MetaJsonRequest(method, url, p, f, f, null);

                // Callers wait on future.get() for the parsed JSON object, or for the error it
                // wraps.
                request.setFuture(f);
                request.setResponseListener(this.listener);
                for (String key : this.headers.keySet()) {
                    request.addHeader(key, this.headers.get(key));
                }

                for (String key : this.params.keySet()) {
                    request.addParam(key, this.params.get(key));
                }

                if (this.cookieManager == null) Log.d("MetaJsonRequest", "CookieManager is null");
                request.setCookieManager(this.cookieManager);
            }

            return request;
        }
    }

    public void setFuture(RequestFuture<JSONObject> future) {
        this.future = future;
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

}
