package com.gardarex.phonegap.plugin.backgroundservice.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

/**
 * The reminder store ("calendar"); Room opens it through AppDatabase_Impl.
 */
@Database(entities = {Notification.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract NotificationDao notificationDao();
}
