/*
 * Posts a notification that arrives inside a broadcast. Whoever sends the broadcast puts the built
 * Notification under NOTIFICATION and its id under NOTIFICATION_ID.
 */
package com.gardarex.phonegap.plugin.backgroundservice.sample;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the notification it is handed, under the id it is handed.
 */
public class NotificationPublisher extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // Without an id extra the id is 0. Posting again under an id that is already shown
        // replaces that notification.
        notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
