/*
 * Watches the state of one WorkManager job and, when it succeeds, stamps today's date and copies
 * every entry of the response's "remote_config" JSON object into the shared preferences file. It
 * takes its context and date pattern from the LoginTimeChecker that created it, so the stamp uses
 * the dd/MM/yyyy format the checker later parses. Once the job reaches any finished state, the
 * observer detaches from the LiveData it was given.
 */
package app.remoteconfig;

import app.core.net.ConfigKey;
import lib.push.core.PreferenceStore;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import androidx.work.WorkInfo;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponseObserver implements Observer<WorkInfo> {
    /**
     * Supplies the context and the date format that the checker also uses to read the stamp.
     */
    public final LoginTimeChecker checker;
    /**
     * Kept so the observer can unregister itself from the same LiveData it was attached to.
     */
    public final LiveData<WorkInfo> liveData;

    public ConfigResponseObserver(LoginTimeChecker checker, LiveData<WorkInfo> liveData) {
        this.checker = checker;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(@Nullable WorkInfo workInfo) {
        // SUCCEEDED is itself a finished state, so it must be tested before the generic isFinished
        // branch below.
        if (workInfo != null && workInfo.getState().equals(WorkInfo.State.SUCCEEDED)) {
            String response = workInfo.getOutputData().getString("response");
            // The date is saved before the JSON is parsed, so a malformed response still moves the
            // stamp to today and holds off the next request for the checker's window.
            PreferenceStore.saveString(checker.context, ConfigKey.LAST_CONFIG_TIME.key,
                    checker.dateFormat.format(new Date(System.currentTimeMillis())));
            Log.d("RemoteConfig", "saveRemoteConfig: " + response);
            try {
                JSONObject responseJson = new JSONObject(response);
                Log.d("RemoteConfig", "saveRemoteConfig: " + responseJson);
                // A missing or non-object "remote_config" throws here and jumps to the catch, so
                // no entries are written.
                JSONObject remoteConfig = responseJson.getJSONObject("remote_config");
                Log.d("RemoteConfig", "saveRemoteConfig: " + remoteConfig);
                // Every remote config entry is stored as a string preference
                SharedPreferences.Editor editor = checker.context
                        .getSharedPreferences(PreferenceStore.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
                Iterator<String> keys = remoteConfig.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    editor.putString(key, remoteConfig.getString(key));
                }
                // Entries are applied only after the whole loop finishes, so a failure partway
                // through writes none of them.
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            liveData.removeObserver(this);
        } else if (workInfo != null && workInfo.getState().isFinished()) {
            // FAILED and CANCELLED jobs stop observation without touching the stored date.
            liveData.removeObserver(this);
        }
    }
}
