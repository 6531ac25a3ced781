/*
 * Drives the sample calendar app through AndroidHost. Launching posts an ongoing date notification
 * with id 1 and registers DayChangeBroadcastReceiver for four time actions. CalendarUtils turns
 * the current day into Persian text, a time tick posts the reminders stored for the current minute
 * under the tag "reminder", and a date change reposts the date notification. tearDown waits for
 * the SDK's server tasks before it stops the server.
 */
package com.gardarex.phonegap.plugin.backgroundservice.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.os.Looper;

import com.gardarex.phonegap.plugin.backgroundservice.database.AppDatabase;
import com.ralterel.sdk.Ralterel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import stub.AndroidHost;
import stub.PushServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarAppTest {
    private PushServer server;
    private AndroidHost host;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
        host = new AndroidHost(server);
        notifications = host.notificationManager();
    }

    @After
    public void tearDown() {
        AndroidHost.awaitTasks();
        server.stop();
    }

    /**
     * Idling the main looper after sending lets the registered receivers run before the assertions
     * that follow.
     */
    private void broadcast(String action) {
        host.app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchingTheAppShowsTodaysDateAndListensForTimeChanges() {
        host.launch();
        // Launching also starts the SDK, and the test waits until its subscription has stored a
        // token.
        AndroidHost.await(() -> Ralterel.getSubscribedToken(host.app) != null);

        Notification date = shadowOf(notifications).getNotification(1);
        assertTrue((date.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        CalendarUtils today = new CalendarUtils();
        String[] shown = host.shown(date);
        assertEquals("\u200F" + today.toPersianNumber(today.getPersianDate()), shown[0]);
        assertEquals("\u200F" + today.toPersianMonth(today.toPersianNumber(today.getDate())), shown[1]);
        assertFalse(shown[0].matches(".*[0-9].*") || shown[1].matches(".*[0-9].*"));
        assertEquals(Constants.DAYS_ICONS[today.getPersianDay()], date.getSmallIcon().getResId());

        Set<String> actions = new HashSet<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(host.app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof DayChangeBroadcastReceiver) {
                wrapper.intentFilter.actionsIterator().forEachRemaining(actions::add);
            }
        }
        assertEquals(Set.of(Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_DATE_CHANGED, Intent.ACTION_TIMEZONE_CHANGED), actions);
    }

    /**
     * The first case is the first day of a Persian year, giving day 1. The second is the 30th day
     * of the last month, which only a leap year has, giving day 30. The third also checks the
     * Gregorian line: a two-digit day, month name and year, all in Persian digits.
     */
    @Test
    public void thePersianDateIsComputedForRealDays() {
        CalendarUtils nowruz = new CalendarUtils();
        nowruz.today.set(2024, Calendar.MARCH, 20, 12, 0);
        assertEquals("1 فروردین 1403", nowruz.getPersianDate());
        assertEquals(1, nowruz.getPersianDay());

        CalendarUtils leapDay = new CalendarUtils();
        leapDay.today.set(2025, Calendar.MARCH, 20, 12, 0);
        assertEquals("30 اسفند 1403", leapDay.getPersianDate());
        assertEquals(30, leapDay.getPersianDay());

        CalendarUtils december = new CalendarUtils();
        december.today.set(2026, Calendar.DECEMBER, 7, 12, 0);
        assertEquals("16 آذر 1405", december.getPersianDate());
        assertEquals("۰۷ دسامبر ۲۰۲۶", december.toPersianMonth(december.toPersianNumber(december.getDate())));
    }

    @Test
    public void remindersOfTheCurrentMinuteArePostedOnATick() throws Exception {
        host.launch();
        // Waits while the clock is past second 50, so that the stored "this minute" and the tick
        // that follows fall in the same minute.
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(500);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar now = Calendar.getInstance();
        // Current-minute reminders are stamped at second 10. Reminder 9 is set two minutes later
        // and must not be posted on this tick.
        now.set(Calendar.SECOND, 10);
        String thisMinute = format.format(now.getTime());
        now.add(Calendar.MINUTE, 2);
        AppDatabase db = Room.databaseBuilder(host.app, AppDatabase.class, "calendar").allowMainThreadQueries().build();
        db.notificationDao().insertAll(
                new com.gardarex.phonegap.plugin.backgroundservice.database.Notification(
                        1, thisMinute, "Call", "call.png", "", "Mother"),
                new com.gardarex.phonegap.plugin.backgroundservice.database.Notification(
                        7, thisMinute, "Meeting", "", "", "Room 2"),
                new com.gardarex.phonegap.plugin.backgroundservice.database.Notification(
                        8, thisMinute, "Read", "", "example.org/news", "Today's news"),
                new com.gardarex.phonegap.plugin.backgroundservice.database.Notification(
                        9, format.format(now.getTime()), "Later", "", "", "Not yet"));

        broadcast(Intent.ACTION_TIME_TICK);

        assertEquals("Meeting", host.shown(shadowOf(notifications).getNotification("reminder", 7))[0]);
        assertEquals("Room 2", host.shown(shadowOf(notifications).getNotification("reminder", 7))[1]);
        assertNull(shadowOf(notifications).getNotification("reminder", 9));
        Notification read = shadowOf(notifications).getNotification("reminder", 8);
        assertNotNull(read.getLargeIcon());
        Intent opened = shadowOf(read.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.org/news", opened.getDataString());
        // A reminder without a url opens MainActivity and passes its image as the img_url extra,
        // which is "" for reminder 7.
        Intent app = shadowOf(shadowOf(notifications).getNotification("reminder", 7).contentIntent).getSavedIntent();
        assertEquals("com.ixrinex.zanjanIeng.MainActivity", app.getComponent().getClassName());
        assertEquals("", app.getStringExtra("img_url"));

        // Reminder 1 neither replaces the date notification (id 1) nor joins its quiet channel.
        assertTrue((shadowOf(notifications).getNotification(1).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Posting under the "reminder" tag keeps reminder 1 apart from the untagged date
        // notification with the same id, and puts it on a channel of default importance.
        Notification call = shadowOf(notifications).getNotification("reminder", 1);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT,
                notifications.getNotificationChannel(call.getChannelId()).getImportance());
        assertEquals("call.png", shadowOf(call.contentIntent).getSavedIntent().getStringExtra("img_url"));
    }

    /**
     * After ACTION_DATE_CHANGED, a new Notification object replaces the old one under id 1 and is
     * still the only one posted. Its title is unchanged because the day itself did not change.
     */
    @Test
    public void aDateChangeReplacesTheDateNotification() {
        host.launch();
        Notification before = shadowOf(notifications).getNotification(1);
        broadcast(Intent.ACTION_DATE_CHANGED);
        Notification after = shadowOf(notifications).getNotification(1);
        assertNotSame(before, after);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(host.shown(before)[0], host.shown(after)[0]);
    }
}
