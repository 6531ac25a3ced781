package app.core.net;

import lib.push.core.PreferenceStore;

import android.content.Context;
import android.util.Log;

/**
 * Keeps a single "ralterel_token=...;" cookie in PreferenceStore, where it is read back for outgoing
 * requests.
 */
public class CookieManager {

    public Context appContext;

    public CookieManager(Context appContext) {
        this.appContext = appContext;
    }

    public static CookieManager create(Context appContext) {
        return new CookieManager(appContext);
    }

    public void saveCookies(String cookieString) {
        Log.d("CookieManager", "saving cookies");
        if (this.appContext == null || cookieString == null || !cookieString.contains("ralterel_token")) return;
        final String COOKIE_BEGIN = "ralterel_token=";
        int begin = cookieString.indexOf(COOKIE_BEGIN);
        int offset = 0;
        // the stored cookie runs up to and including the next ';', added where the value ends the string
        if (cookieString.indexOf(';', begin) < 0) cookieString += ";";
        while (cookieString.charAt(begin + offset) != ';')
            offset++;
        // From "a=1; ralterel_token=xyz; b=2" this stores "ralterel_token=xyz;", replacing any earlier
        // value.
        String cookie = cookieString.substring(begin, begin + offset + 1);
        PreferenceStore.saveString(this.appContext, ConfigKey.RALTEREL_COOKIE_FILE_NAME.key, cookie);
    }

    public String getCookies() {
        String cookies;
        cookies = PreferenceStore.getString(appContext, ConfigKey.RALTEREL_COOKIE_FILE_NAME.key);
        Log.d("CookieManager", "cookies loaded");
        return cookies;
    }
}
