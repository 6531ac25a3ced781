/*
 * Supplies the Room machinery behind AppDatabase. createOpenHelper builds the SQLite helper, whose
 * callback creates, drops, opens and validates the single Notification table.
 * createInvalidationTracker tells Room which table to watch, and notificationDao hands out one
 * shared NotificationDao_Impl. Room calls the first two while it builds the database; the DAO and
 * clearAllTables work through the helper made here.
 */
package com.gardarex.phonegap.plugin.backgroundservice.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Written by hand in the form Room's annotation processor gives; Room.databaseBuilder finds it by
 * its name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
    // Volatile, so the unlocked first check in notificationDao sees a DAO that another thread has
    // fully built.
    private volatile NotificationDao _notificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The identity hash is the MD5 of the Notification table's CREATE statement; Room refuses a
        // database file whose stored hash differs.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Runs only on a new database file: creates the table, then stores the identity hash
            // in room_master_table under id 42, so a later open can compare it with the hash given
            // to RoomOpenHelper.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`id` INTEGER NOT NULL, `date_time` TEXT, `title` TEXT, `img_url` TEXT, `link` TEXT, `text` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"97f8916b676f68f34f1e744af42143e7\")");
            }

            // Drops only the Notification table; room_master_table stays, and createAllTables
            // rewrites its row through INSERT OR REPLACE.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Notification`");
            }

            // Passes creation on to each callback registered on the builder, after the tables
            // exist; mCallbacks is null when none was registered.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase is set before the invalidation tracker is initialised on this connection,
            // so the callbacks called next get a database that is ready to use.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Builds the expected shape of the table: six columns, with id the only NOT NULL one
            // and primary key position 1, and no foreign keys or indices. It compares that with
            // what TableInfo.read finds in the file. Any difference, such as a column of another
            // type, throws and stops the open.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(6);
                _columnsNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsNotification.put("date_time", new TableInfo.Column("date_time", "TEXT", false, 0));
                _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsNotification.put("img_url", new TableInfo.Column("img_url", "TEXT", false, 0));
                _columnsNotification.put("link", new TableInfo.Column("link", "TEXT", false, 0));
                _columnsNotification.put("text", new TableInfo.Column("text", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotification = new TableInfo("Notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
                final TableInfo _existingNotification = TableInfo.read(_db, "Notification");
                if (! _infoNotification.equals(_existingNotification)) {
                    throw new IllegalStateException("Migration didn't properly handle Notification(com.gardarex.phonegap.plugin.backgroundservice.database.Notification).\n"
                            + " Expected:\n" + _infoNotification + "\n"
                            + " Found:\n" + _existingNotification);
                }
            }
        }, "97f8916b676f68f34f1e744af42143e7");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory taken from the configuration makes the helper; it opens the file named in
        // the configuration when a database is first requested.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Watches the Notification table, so observers of queries on it learn of writes to it.
        return new InvalidationTracker(this, "Notification");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the delete and the VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Notification`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs even when the delete fails. It ends the transaction, then
            // forces a full WAL checkpoint, and runs VACUUM only outside any transaction, since
            // SQLite refuses VACUUM inside one.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public NotificationDao notificationDao() {
        if (_notificationDao != null) {
            return _notificationDao;
        } else {
            // The lock is taken only while the field is still null. The second check inside it
            // stops two threads that both passed the first check from making two DAOs.
            synchronized(this) {
                if(_notificationDao == null) {
                    _notificationDao = new NotificationDao_Impl(this);
                }
                return _notificationDao;
            }
        }
    }
}
