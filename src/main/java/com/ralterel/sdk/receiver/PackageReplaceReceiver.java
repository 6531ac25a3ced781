/*
 * Reads the installed app's version name when the broadcast arrives and queues a background POST
 * through FormRequestWorker. The version is passed by writing it into the builder's preferences
 * under "app_version", not as additional data.
 */
package com.ralterel.sdk.receiver;

import app.core.net.ApiUrl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.ralterel.sdk.core.works.FormRequestWorker;

public class PackageReplaceReceiver extends BroadcastReceiver {
    /**
     * Holds the version name read by the most recent onReceive call.
     */
    public String appVersion;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PackageReplaceReceiver", "onReceive: ");
        // get version name
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = pInfo.versionName;
        Log.d("PackageReplaceReceiver", "load: " + appVersion);
        FormRequestWorker.Builder request = new FormRequestWorker.Builder(context);
        request.url = ApiUrl.UPDATE_OPERATOR.url;
        request.mode = Request.Method.POST;
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background, so the value is set before build() creates the request.
        request.preferences.edit().putString("app_version", appVersion).apply();
        OneTimeWorkRequest workRequest = request.build();
        WorkManager.getInstance().enqueue(workRequest);
    }
}
