package com.gardarex.phonegap.plugin.backgroundservice.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A reminder: posted when its date_time ("yyyy-MM-dd HH:mm:ss") comes; a link opens in a browser.
 */
@Entity
public class Notification {
    @PrimaryKey
    public int id;
    public String date_time;
    public String title;
    public String img_url;
    public String link;
    public String text;

    public Notification(int id, String date_time, String title, String img_url, String link, String text) {
        this.id = id;
        this.date_time = date_time;
        this.title = title;
        this.img_url = img_url;
        this.link = link;
        this.text = text;
    }
}
