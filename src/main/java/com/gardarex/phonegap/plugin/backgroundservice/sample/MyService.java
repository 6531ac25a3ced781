package com.gardarex.phonegap.plugin.backgroundservice.sample;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Posts the date notification and listens, while it runs, for the minute ticks and the time, date
 * and timezone changes that DayChangeBroadcastReceiver acts on (TIME_TICK reaches only receivers
 * registered in code).
 */
public class MyService extends Service {
    private static final String ASSET_PATH = "file:///android_asset/";

    private final DayChangeBroadcastReceiver dayChangeReceiver = new DayChangeBroadcastReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        new CalendarNotification(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(dayChangeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(dayChangeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Decodes the asset at a file:///android_asset/ path; null when it cannot be read.
     */
    public static Bitmap getBitmapFromAsset(AssetManager assets, String path) {
        try (InputStream in = assets.open(path.substring(ASSET_PATH.length()))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
