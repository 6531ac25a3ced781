/*
 * Runs the Room NotificationDao against a database named "calendar" that allows main-thread
 * queries, so each call completes on the test thread. It covers inserts, lookups by id and by time
 * window, an update and a delete. A Notification's first constructor argument is its id, and the
 * second is a "yyyy-MM-dd HH:mm:ss" string that the window queries compare.
 */
package com.gardarex.phonegap.plugin.backgroundservice.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.persistence.room.Room;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDaoTest {
    /**
     * Reduces rows to their ids so that order and membership can be compared as one list.
     */
    private static List<Integer> ids(List<Notification> notifications) {
        List<Integer> ids = new ArrayList<>();
        for (Notification n : notifications) ids.add(n.id);
        return ids;
    }

    @Test
    public void storesFindsUpdatesAndDeletesReminders() {
        AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "calendar")
                .allowMainThreadQueries().build();
        NotificationDao dao = db.notificationDao();
        dao.insertAll(new Notification(1, "2026-12-17 09:00:00", "a", null, "", "x"),
                new Notification(2, "2026-12-17 09:01:00", "b", null, "", "y"),
                new Notification(3, "2026-12-17 09:01:30", "c", null, "", "z"));

        assertEquals(List.of(1, 2, 3), ids(dao.getAll()));
        assertEquals("b", dao.loadById(2).title);
        assertNull(dao.loadById(4));
        assertEquals(List.of(1, 3), ids(dao.loadAllByIds(new int[]{1, 3})));
        // The window from 09:01:00 to 09:02:00 takes 09:01:00 itself, which shows the lower bound
        // is inclusive. It also takes 09:01:30 and leaves out 09:00:00.
        assertEquals(List.of(2, 3), ids(dao.findByDateTime("2026-12-17 09:01:00", "2026-12-17 09:02:00")));

        dao.updateAll(new Notification(2, "2026-12-17 10:00:00", "b2", "img", "", "y2"));
        assertEquals("b2", dao.loadById(2).title);
        // The update matched row 2 by id and moved it to 10:00:00, so only row 3 is left in the
        // window.
        assertEquals(List.of(3), ids(dao.findByDateTime("2026-12-17 09:01:00", "2026-12-17 09:02:00")));

        // Every field but the id is null, so delete finds the row by id alone.
        dao.delete(new Notification(1, null, null, null, null, null));
        assertEquals(List.of(2, 3), ids(dao.getAll()));
        db.close();
    }
}
