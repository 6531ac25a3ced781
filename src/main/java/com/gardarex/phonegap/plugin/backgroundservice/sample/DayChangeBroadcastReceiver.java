/*
 * Reacts to system time broadcasts in two independent branches. On ACTION_TIME_CHANGED or
 * ACTION_TIME_TICK, it formats a one-minute window starting at the current minute, reads the
 * stored rows whose date_time falls in that window from the Room database "calendar", and posts
 * one reminder per row. On ACTION_DATE_CHANGED or ACTION_TIMEZONE_CHANGED, it rebuilds the ongoing
 * date notification the same way CalendarNotification does. It posts that notification under id 1,
 * so it replaces the previous one.
 */
package com.gardarex.phonegap.plugin.backgroundservice.sample;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.persistence.room.Room;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixrinex.zanjanIeng.MainActivity;
import com.ixrinex.zanjanIeng.R;
import com.gardarex.phonegap.plugin.backgroundservice.database.AppDatabase;
import com.gardarex.phonegap.plugin.backgroundservice.database.Notification;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DayChangeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Equals CalendarNotification's id, so both classes post to and replace the same date
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        String action = intent.getAction();
        if(action.equals(Intent.ACTION_TIME_CHANGED)  || action.equals(Intent.ACTION_TIME_TICK))
        {
            // Worked window: at 10:15:42, zeroing the seconds gives a start of "10:15:00" and
            // adding one minute gives an end of "10:16:00". Calendar rolls the values over, so
            // 10:59 ends at "11:00:00". Both bounds are inclusive, so a row stored exactly at a
            // minute's :00 falls in two consecutive windows.
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.SECOND, 0);
            String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
            // This layout must produce the same text as the stored date_time values, because
            // findByDateTime compares strings.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            String start_time = simpleDateFormat.format(mCalendar.getTime());
            mCalendar.set(Calendar.MINUTE,mCalendar.get(Calendar.MINUTE) + 1);
            String end_time = simpleDateFormat.format(mCalendar.getTime());

            // Main-thread queries are allowed because onReceive runs on the main thread. The
            // "calendar" database is opened anew on every broadcast, and closed once read.
            AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "calendar").allowMainThreadQueries().build();

            List<Notification> notificationList = db.notificationDao().findByDateTime(start_time, end_time);
            db.close();

            // An empty result posts nothing.
            for (Notification notification : notificationList) {

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // Each stored row gets its own channel, keyed by its id and named after its title.
                // Editing a row's title later does not rename an existing channel's importance. The
                // prefix keeps row 1 out of the date notification's channel "1".
                String CHANNEL_ID = "reminder_" + notification.id;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    int importance = NotificationManager.IMPORTANCE_DEFAULT;

                    // The channel is named after the row's title and described by its text, as the
                    // user will see in system settings.
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, notification.title, importance);
                    channel.setDescription(notification.text);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }

                Intent intent2 = new Intent(context.getApplicationContext(), MainActivity.class);

                // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TASK
                // clears that task before the activity starts.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                intent2.putExtra("img_url", notification.img_url);

                if (!notification.link.equals("")) {
                    if (!notification.link.startsWith("http://") && !notification.link.startsWith("https://")) {
                        notification.link = "http://" + notification.link;
                    }

                    intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.link));
                }
                // Using the row id as request code gives each row its own PendingIntent.
                // FLAG_UPDATE_CURRENT refreshes it when the same row fires again.
                PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), notification.id, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

                // setAutoCancel dismisses the reminder when the user taps it.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(),CHANNEL_ID)
                        .setSmallIcon(R.drawable.screen)
                        .setLargeIcon(MyService.getBitmapFromAsset(context.getApplicationContext().getAssets(), "file:///android_asset/www/img/logo.png"))
                        .setContentTitle(notification.title)
                        .setContentText(notification.text)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true);

                // notificationId is a unique int for each notification that you must define; the tag
                // keeps row 1 from replacing the date notification, whose id is also 1
                notificationManager.notify("reminder", notification.id, builder.build());
            }

        }

        // This branch runs separately from the one above, so an action matching neither list posts
        // nothing.
        if(action != null) {
            if(action.equals(Intent.ACTION_DATE_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED) )
            {
                final CalendarUtils calendarUtils = new CalendarUtils();

                String thisDate = calendarUtils.getPersianDate() ;
                String date = calendarUtils.getDate() ;
                String stringDate = calendarUtils.toPersianNumber(thisDate);
                String stringDate2 = calendarUtils.toPersianNumber(date);
                stringDate2 = calendarUtils.toPersianMonth(stringDate2);
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    stringDate = '\u200F' + stringDate;
                    stringDate2 = '\u200F' + stringDate2;
                }

                // Same layout, channel "1" and icon lookup as CalendarNotification's constructor,
                // so both paths produce an identical notification.
                final int icon = Constants.DAYS_ICONS[calendarUtils.getPersianDay()];
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String CHANNEL_ID = "1";// The id of the channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "سررسید هوشمند";// The user-visible name of the channel.
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                    mChannel.setShowBadge(false);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(mChannel);
                    }
                }

                Intent intentMain = new Intent(context, MainActivity.class);
                PendingIntent launchAppPendingIntent = PendingIntent.getActivity(context, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews mContentViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
                mContentViews.setTextViewText(R.id.app_name, context.getString(R.string.app_name));

                mContentViews.setImageViewResource(R.id.image, icon);
                mContentViews.setTextViewText(R.id.title, stringDate);
                mContentViews.setTextViewText(R.id.text, stringDate2);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
                mBuilder.setContent(mContentViews);
                mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                mBuilder.setOngoing(true);
                mBuilder.setSmallIcon(icon);
                // hide time created by android class
                mBuilder.setWhen(0);
                mBuilder.setContentIntent(launchAppPendingIntent);

                // Posted without a tag under id 1, so it stays distinct from the reminders posted
                // above with the "reminder" tag.
                notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }
        }
    }
}
