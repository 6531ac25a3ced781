package com.ralterel.sdk.core.works;

import app.core.net.CookieManager;
import app.core.net.MetaFormRequest;
import app.core.net.RequestManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Sends one form request (a MetaFormRequest with the session cookie) and puts the response body in
 * its output data under "response".
 */
public class FormRequestWorker extends Worker {
    public static final String URL = "url";
    public static final String MODE = "mode";
    /**
     * Prefixes the form fields in the input data, so that none is taken for the url or the mode.
     */
    public static final String FIELD = "field.";

    public FormRequestWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        MetaFormRequest.MetaFormRequestBuilder builder = new MetaFormRequest.MetaFormRequestBuilder();
        builder.method = getInputData().getInt(MODE, Request.Method.POST);
        builder.url = getInputData().getString(URL);
        builder.cookieManager = CookieManager.create(context);
        for (Map.Entry<String, Object> entry : getInputData().getKeyValueMap().entrySet()) {
            if (entry.getKey().startsWith(FIELD)) {
                builder.params.put(entry.getKey().substring(FIELD.length()), (String) entry.getValue());
            }
        }
        MetaFormRequest request = builder.build();
        RequestManager.getInstance(context).addRequest(request);
        try {
            String response = request.future.get(60, TimeUnit.SECONDS);
            return Result.success(new Data.Builder().putString("response", response).build());
        } catch (Exception e) {
            return Result.failure();
        }
    }

    /**
     * Gathers one request: its url (else baseUrl), its method (mode, POST unless set), and its form
     * fields, from the additional data and from preferences, a store of this request's own that
     * build() empties and deletes.
     */
    public static class Builder {
        public final Context context;
        public final String preferencesName = "ralterel_request_" + UUID.randomUUID();
        public final SharedPreferences preferences;
        public final HashMap<String, String> additionalData = new HashMap<>();
        public String url;
        public String baseUrl;
        public int mode = Request.Method.POST;

        public Builder(Context context) {
            this.context = context;
            this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        }

        public Builder setAdditionalData(HashMap<String, String> additionalData) {
            this.additionalData.putAll(additionalData);
            return this;
        }

        public OneTimeWorkRequest build() {
            Data.Builder data = new Data.Builder()
                    .putString(URL, url != null ? url : baseUrl)
                    .putInt(MODE, mode);
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                data.putString(FIELD + entry.getKey(), String.valueOf(entry.getValue()));
            }
            for (Map.Entry<String, String> entry : additionalData.entrySet()) {
                data.putString(FIELD + entry.getKey(), entry.getValue());
            }
            // commit() waits for the callers' apply(), so no write comes after the delete.
            preferences.edit().clear().commit();
            context.deleteSharedPreferences(preferencesName);
            return new OneTimeWorkRequest.Builder(FormRequestWorker.class)
                    .setInputData(data.build())
                    .build();
        }
    }
}
