/*
 * Builds and posts the ongoing date notification. The constructor computes two date strings,
 * registers the low-importance channel "1" on Android O and later, fills a custom RemoteViews
 * layout, and posts the result under NOTIFICATION_ID, which replaces any earlier notification with
 * that id. getNotification repeats the same build but returns the Notification instead of posting
 * it. scheduleNotification hands a Notification to NotificationPublisher through a daily repeating
 * alarm. The class also holds a receiver and an IntentFilter for date and time-zone broadcasts.
 */
package com.gardarex.phonegap.plugin.backgroundservice.sample;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixrinex.zanjanIeng.MainActivity;
import com.ixrinex.zanjanIeng.R;

import java.util.Calendar;

public class CalendarNotification {

    private Context context;
    /**
     * Posting again with this fixed id updates the visible notification in place instead of adding
     * a second one.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Static, so one filter is built once in the static block and shared by every instance.
     */
    private static final IntentFilter s_intentFilter;
    static {
        s_intentFilter = new IntentFilter();
        s_intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        s_intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
    }
    private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts only to time or time-zone change actions, and then only logs and shows a
            // toast.
            if(action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED) )
            {
                Log.e("doWorkSon: ", "doWorkSon" );

                Toast.makeText(context, "ACTION_TIME_CHANGED !!!!!!!!!!" , Toast.LENGTH_LONG ).show();

            }
        }
    };


    public CalendarNotification(Context context){
        this.context = context;

        final CalendarUtils calendarUtils = new CalendarUtils();

        String thisDate = calendarUtils.getPersianDate() ;
        String date = calendarUtils.getDate() ;
        String stringDate = calendarUtils.toPersianNumber(thisDate);
        String stringDate2 = calendarUtils.toPersianNumber(date);
        stringDate2 = calendarUtils.toPersianMonth(stringDate2);
        // Above Jelly Bean, each string gets a leading U+200F right-to-left mark so the text is
        // laid out right to left.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            stringDate = '\u200F' + stringDate;
            stringDate2 = '\u200F' + stringDate2;
        }

        // The day index from getPersianDay must fall within the array's bounds. The chosen
        // resource serves both as the small icon and as the layout's image.
        final int icon = Constants.DAYS_ICONS[calendarUtils.getPersianDay()];
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ID = "1";// The id of the channel.
        // Channels are required from Android O on. Creating channel "1" again with the same id
        // does not change the importance it was first created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "سررسید هوشمند";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setShowBadge(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every post reuse one PendingIntent, with
        // its contents updated instead of a new one being created.
        PendingIntent launchAppPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews mContentViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
        mContentViews.setTextViewText(R.id.app_name, context.getString(R.string.app_name));

        mContentViews.setImageViewResource(R.id.image, icon);
        mContentViews.setTextViewText(R.id.title, stringDate);
        mContentViews.setTextViewText(R.id.text, stringDate2);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        mBuilder.setContent(mContentViews);
        mBuilder.setPriority(Notification.PRIORITY_LOW);
        // An ongoing notification cannot be swiped away by the user, so it stays until it is
        // replaced or cancelled.
        mBuilder.setOngoing(true);
        mBuilder.setSmallIcon(icon);
        // hide time created by android class
        mBuilder.setWhen(0);
        mBuilder.setContentIntent(launchAppPendingIntent);

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }

    private void scheduleNotification(Notification notification, int delay,long delayTime) {
        // delay is id of notification
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, delay);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        // The current time in milliseconds, narrowed to int, gives calls made at different
        // milliseconds distinct PendingIntents. Alarms from earlier calls are therefore not
        // overwritten by FLAG_UPDATE_CURRENT.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // This sets today's midnight, which has already passed, so AlarmManager fires the first
        // alarm right away. It then repeats every day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP fires against wall-clock time and wakes the device. INTERVAL_DAY repeats
            // the broadcast daily, and on newer API levels the delivery time may be inexact.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        }
    }

    /**
     * Same construction as the constructor, but the Notification is returned unposted so the
     * caller decides when it is shown. The channel is still created as a side effect.
     */
    private Notification getNotification(int days) {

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

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent launchAppPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews mContentViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
        mContentViews.setTextViewText(R.id.app_name, context.getString(R.string.app_name));

        mContentViews.setImageViewResource(R.id.image, icon);
        mContentViews.setTextViewText(R.id.title, stringDate);
        mContentViews.setTextViewText(R.id.text, stringDate2);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        mBuilder.setContent(mContentViews);
        mBuilder.setPriority(Notification.PRIORITY_LOW);
        mBuilder.setOngoing(true);
        mBuilder.setSmallIcon(icon);
        // hide time created by android class
        mBuilder.setWhen(0);
        mBuilder.setContentIntent(launchAppPendingIntent);

        return mBuilder.build();
    }
}
