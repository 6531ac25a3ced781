/*
 * Implements the NotificationDao reads and writes for the `Notification` table through Room's
 * support SQLite API. The constructor builds three statement adapters (insert, delete by id, and a
 * full-row update keyed on id) that share the one database handle. Each write method runs its
 * adapter inside a transaction that commits only if setTransactionSuccessful is reached before
 * endTransaction. Each read method takes a pooled RoomSQLiteQuery, binds its arguments, and copies
 * every cursor row column by column into a new Notification. The cursor and the query are released
 * in finally blocks. Column positions are looked up by name, so the mapping does not depend on the
 * column order of SELECT *.
 */
package com.gardarex.phonegap.plugin.backgroundservice.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class NotificationDao_Impl implements NotificationDao {
    // Shared by the three adapters, which compile their statements against it, and by every
    // transaction and query below.
    private final RoomDatabase db;

    // Binds all six columns; with OR ABORT, a constraint violation such as a repeated key makes
    // the insert throw instead of replacing the existing row.
    private final EntityInsertionAdapter insertionAdapterOfNotification;

    private final EntityDeletionOrUpdateAdapter deletionAdapterOfNotification;

    private final EntityDeletionOrUpdateAdapter updateAdapterOfNotification;

    public NotificationDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapterOfNotification = new EntityInsertionAdapter<Notification>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Notification`(`id`,`date_time`,`title`,`img_url`,`link`,`text`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Notification value) {
                // Positions 1 to 6 follow the column list in createQuery. id is a primitive and is
                // always bound, while each String field is bound as NULL when it is null, because
                // bindString does not accept null.
                stmt.bindLong(1, value.id);
                if (value.date_time == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.date_time);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.img_url == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.img_url);
                }
                if (value.link == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.link);
                }
                if (value.text == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.text);
                }
            }
        };
        // Binds only the id, so the row with that id is removed whatever its other fields hold; an
        // id with no row deletes nothing.
        this.deletionAdapterOfNotification = new EntityDeletionOrUpdateAdapter<Notification>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Notification` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Notification value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapterOfNotification = new EntityDeletionOrUpdateAdapter<Notification>(db) {
            @Override
            public String createQuery() {
                // The SET list rewrites id as well, but positions 1 and 7 both receive value.id,
                // so the key never changes. A Notification whose id has no row updates nothing.
                return "UPDATE OR ABORT `Notification` SET `id` = ?,`date_time` = ?,`title` = ?,`img_url` = ?,`link` = ?,`text` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Notification value) {
                stmt.bindLong(1, value.id);
                if (value.date_time == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.date_time);
                }
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.img_url == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.img_url);
                }
                if (value.link == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.link);
                }
                if (value.text == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.text);
                }
                // Position 7 is the WHERE id = ? placeholder.
                stmt.bindLong(7, value.id);
            }
        };
    }

    @Override
    public void insertAll(Notification... notifications) {
        // All varargs go into one transaction. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the rows already inserted by the same call. An
        // empty array commits an empty transaction.
        db.beginTransaction();
        try {
            insertionAdapterOfNotification.insert(notifications);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(Notification notification) {
        db.beginTransaction();
        try {
            // The single delete still runs inside a transaction, so the commit follows the same
            // rule as the other writes.
            deletionAdapterOfNotification.handle(notification);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateAll(Notification... notifications) {
        db.beginTransaction();
        try {
            // handleMultiple runs the update statement once per element, all inside this one
            // transaction.
            updateAdapterOfNotification.handleMultiple(notifications);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<Notification> getAll() {
        final String _sql = "SELECT * FROM notification";
        // acquire with zero arguments takes a query object from Room's shared pool. The finally
        // block returns it with release, so neither the statement nor the cursor may be used after
        // the method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("date_time");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("img_url");
            final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            // The list is sized from the row count; an empty table gives an empty list, never
            // null.
            final List<Notification> _result = new ArrayList<Notification>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Notification _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDateTime;
                // getString returns null for a NULL column, so fields that the adapters stored as
                // NULL come back as null.
                _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                final String _tmpLink;
                _tmpLink = _cursor.getString(_cursorIndexOfLink);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _item = new Notification(_tmpId,_tmpDateTime,_tmpTitle,_tmpImgUrl,_tmpLink,_tmpText);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Notification> loadAllByIds(int[] notificationId) {
        // Builds one placeholder per id. For example, ids {4, 9} give "SELECT * FROM notification
        // WHERE id IN (?,?)", with 4 bound at position 1 and 9 at position 2. An empty array gives
        // "IN ()", which matches no rows. A null array throws at .length. Rows come back in
        // SQLite's scan order, not in array order, and an id repeated in the array still returns
        // its row only once.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM notification WHERE id IN (");
        final int _inputSize = notificationId.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : notificationId) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("date_time");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("img_url");
            final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final List<Notification> _result = new ArrayList<Notification>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Notification _item_1;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDateTime;
                _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                final String _tmpLink;
                _tmpLink = _cursor.getString(_cursorIndexOfLink);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _item_1 = new Notification(_tmpId,_tmpDateTime,_tmpTitle,_tmpImgUrl,_tmpLink,_tmpText);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Notification loadById(int notificationId) {
        final String _sql = "SELECT * FROM notification WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, notificationId);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("date_time");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("img_url");
            final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final Notification _result;
            // Only the first row is read. When no row matches, the method returns null instead of
            // throwing.
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDateTime;
                _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                final String _tmpLink;
                _tmpLink = _cursor.getString(_cursorIndexOfLink);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _result = new Notification(_tmpId,_tmpDateTime,_tmpTitle,_tmpImgUrl,_tmpLink,_tmpText);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Notification> findByDateTime(String start_time, String end_time) {
        // Both bounds are inclusive and are compared as text. Ordering is therefore correct only
        // when every date_time string uses the same fixed-width layout as the bounds. A null bound
        // is bound as NULL, which makes the comparison NULL, so no rows match.
        final String _sql = "SELECT * FROM notification WHERE date_time >= ?  AND date_time <= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (start_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, start_time);
        }
        _argIndex = 2;
        if (end_time == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, end_time);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("date_time");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfImgUrl = _cursor.getColumnIndexOrThrow("img_url");
            final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
            final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
            final List<Notification> _result = new ArrayList<Notification>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Notification _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDateTime;
                _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                final String _tmpLink;
                _tmpLink = _cursor.getString(_cursorIndexOfLink);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _item = new Notification(_tmpId,_tmpDateTime,_tmpTitle,_tmpImgUrl,_tmpLink,_tmpText);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
