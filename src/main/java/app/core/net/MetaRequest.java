/*
 * A Volley StringRequest that sends the stored ralterel_token cookie together with its own headers
 * and form-encodes its params map. It passes every Set-Cookie value from the response to
 * CookieManager before decoding the body as a string. MetaFormRequest's builder fills it through
 * addHeader, addParam and setCookieManager, and sets future for synchronous callers.
 */
package app.core.net;

import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class MetaRequest extends StringRequest {

    public Map<String, String> params;
    public Map<String, String> headers;

    public RequestFuture<String> future;
    public CookieManager cookieManager;

    public MetaRequest(int method, String url, Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        this.params = new HashMap<>();
        this.headers = new HashMap<>();

        Log.d("MetaRequest", "url: " + url);
    }

    public void setCookieManager(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    public void addParam(String key, String value) {
        this.params.put(key, value);

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Without a cookie manager, Volley's default headers are returned instead of this
        // request's own map.
        if (this.cookieManager == null) return super.getHeaders();

        headers.put("Cookie", this.cookieManager.getCookies());
        Log.d("MetaRequest", headers.keySet().toString());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Log.d("MetaRequest", params.toString());
        return params;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> responseHeaders = response.headers;

        try {
            // A missing header gives null, which saveCookies ignores. Any exception here is
            // swallowed, so the full header list below is still scanned.
            String cookie = responseHeaders.get("Set-Cookie");
            if (this.cookieManager != null)
                this.cookieManager.saveCookies(cookie);
        } catch (Exception ignored) {
        }

        // Every Set-Cookie header is offered in turn. Each saved ralterel_token overwrites the
        // previous one, so the last one wins.
        for (Header h : response.allHeaders) {
            if (h.getName().equalsIgnoreCase("Set-Cookie") && this.cookieManager != null) {
                this.cookieManager.saveCookies(h.getValue());
            }
        }
        Log.d("MetaRequest", "response: " + new String(response.data));

        // StringRequest decodes the body with the response charset.
        return super.parseNetworkResponse(response);
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }
}
