package com.ralterel.cordovaplugin.callbacks;

/*
This interface registers a callback for cordova to be invoked on a new notification
 */

public interface JSONNotificationCallback {
    /*
    * @param notificationJson: notification in form of string
    * */
    void onNewNotification(String notificationJson);
}
