/*
 * Compares the SIM operator name reported by TelephonyManager with the one saved in a local file.
 * When they differ, it saves the new name and queues a background POST that sends it under the
 * "operator" key.
 */
package com.ralterel.sdk.receiver;

import lib.push.core.PreferenceStore;
import app.core.net.ApiUrl;
import app.core.net.ConfigKey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.Request;
import com.ralterel.sdk.core.works.FormRequestWorker;

import java.util.HashMap;

public class ChangeSimCardReceiver extends BroadcastReceiver {

    public final String getOperatorName(Context context){
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assert manager != null;
        return manager.getSimOperatorName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String currentOperatorName = getOperatorName(context);
        String operatorSaved = PreferenceStore.readFile(context, ConfigKey.OPERATOR_NAME_FILE_NAME.key);
        // A null or empty saved value is compared as "", so the first broadcast after install
        // triggers an update for any non-empty operator name. The comparison ignores case, so
        // "ABC" and "abc" count as the same operator and nothing is sent.
        if (!currentOperatorName.equalsIgnoreCase(operatorSaved == null || operatorSaved.isEmpty() ? "" : operatorSaved)){
            PreferenceStore.writeFile(context, ConfigKey.OPERATOR_NAME_FILE_NAME.key,
                    getOperatorName(context));
            FormRequestWorker.Builder request = new FormRequestWorker.Builder(context);
            request.url = ApiUrl.UPDATE_OPERATOR.url;
            request.mode = Request.Method.POST;
            String operatorName = getOperatorName(context);
            HashMap<String, String> additionalData = new HashMap<>();
            additionalData.put("operator",operatorName);
            // Enqueuing hands the POST to WorkManager instead of sending it inside onReceive.
            OneTimeWorkRequest workRequest = request.setAdditionalData(additionalData).build();
            WorkManager.getInstance().enqueue(workRequest);
        }
    }
}
