/*
 * Declares the reminder queries that Room implements for the Notification table: reads of every
 * row, by several ids, by one id, or by a date_time range, plus inserts, deletes and updates by
 * primary key.
 */
package com.gardarex.phonegap.plugin.backgroundservice.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface NotificationDao {
    @Query("SELECT * FROM notification")
    List<Notification> getAll();

    @Query("SELECT * FROM notification WHERE id IN (:notificationId)")
    List<Notification> loadAllByIds(int[] notificationId);

    @Query("SELECT * FROM notification WHERE id = :notificationId")
    Notification loadById(int notificationId);

    /**
     * Both bounds are inclusive. date_time is TEXT, so this compares strings, which follows time
     * order only for the fixed-width "yyyy-MM-dd HH:mm:ss" form.
     */
    @Query("SELECT * FROM notification WHERE date_time >= :start_time  AND date_time <= :end_time")
    List<Notification> findByDateTime(String start_time, String end_time);

    /**
     * Uses Room's default ABORT conflict strategy, so an id that is already stored makes the
     * insert fail.
     */
    @Insert
    void insertAll(Notification... notifications);

    @Delete
    void delete(Notification notification);

    @Update
    void updateAll(Notification... notifications);
}
