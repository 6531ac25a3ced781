package app.core.net;

import lib.push.core.PreferenceStore;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Process-wide JSON array of cached entries that is mirrored to a cache file.
 */
public class JsonCache {

    public static JSONArray cache;
    public static JsonCache instance;

    /**
     * Every construction resets the shared static array, so only getInstance should create one.
     */
    public JsonCache() {
        cache = new JSONArray();
    }

    public static JsonCache getInstance() {
        if (instance == null) {
            instance = new JsonCache();
        }
        return instance;
    }

    /**
     * The array is read again from the file on each call, so it keeps the entries of earlier runs
     * and none that getCachedJsonData delivered and deleted. The whole array then replaces the file.
     */
    public void addEntry(@NonNull Context context, @NonNull String params) {
        JSONArray entries = loadEntries(context);
        cache = entries == null ? new JSONArray() : entries;
        cache.put(params);
        PreferenceStore.writeFile(context, ConfigKey.RALTEREL_CACHE_FILE_NAME.key, cache.toString());
    }


    /**
     * Returns null when the file is missing, unreadable or not valid JSON.
     */
    public JSONArray loadEntries(@NonNull Context context) {
        JSONArray cacheArray = null;
        try {
            String file = ConfigKey.RALTEREL_CACHE_FILE_NAME.key;
            String jsonString = null;
            try {
                File cacheFile = PreferenceStore.getFile(context, file);
                FileInputStream fis = new FileInputStream(cacheFile);
                // The buffer is sized from available() and filled by one read. It is decoded with
                // the platform default charset.
                int size = fis.available();
                byte[] buffer = new byte[size];
                fis.read(buffer);
                fis.close();
                jsonString = new String(buffer);
            } catch (FileNotFoundException e) {
                // json cache file was not found
            } catch (IOException e) {
                // cache file could not be read
            }
            if (jsonString == null) return null;
            cacheArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            // The cache is corrupt.
            e.printStackTrace();
        }
        return cacheArray;
    }
}
