/*
 * Implements StickerCollectionDao over a RoomDatabase for three tables: stickers
 * (lib_entry_sticker), collections (lib_entry_collection) and the links between them
 * (lib_entry_collection_sticker). The constructor builds every insert, update and fixed-SQL
 * statement once, and the methods reuse them. Each write runs in a transaction of its own. Each
 * read acquires a fresh RoomSQLiteQuery, maps cursor columns by name, and closes the cursor and
 * releases the query in finally. Each database method asserts that it is not inside a suspending
 * transaction, and most of them address collections by name and treat sourceType as a bit mask.
 */
package collection;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calrolin.collection.EntryCollection;
import com.calrolin.collection.EntryCollectionSticker;
import com.calrolin.collection.EntrySticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.collection.StickerCollectionDao;

/**
 * Room implementation of StickerCollectionDao (the queries declared on the interface).
 */
public final class EntryDao_Impl implements StickerCollectionDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<EntrySticker> __insertionAdapterOfEntrySticker;
    private final EntityInsertionAdapter<EntryCollectionSticker> __insertionAdapterOfEntryCollectionSticker;
    private final EntityInsertionAdapter<EntryCollection> __insertionAdapterOfEntryCollection;
    private final EntityDeletionOrUpdateAdapter<EntrySticker> __updateAdapterOfEntrySticker;
    private final EntityDeletionOrUpdateAdapter<EntryCollectionSticker> __updateAdapterOfEntryCollectionSticker;
    /**
     * These six statements hold fixed SQL that is compiled once; execute acquires one around each
     * call and releases it afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteCollectionSticker;
    private final SharedSQLiteStatement __preparedStmtOfDeleteCollection;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCollectionName;
    private final SharedSQLiteStatement __preparedStmtOfMarkCollectionSearchable;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCollectionAnim;
    private final SharedSQLiteStatement __preparedStmtOfMarkCollectionUpdated;

    /**
     * All adapters and statements are bound to the single database passed in, so every method of
     * this object works on that database.
     */
    public EntryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEntrySticker = new EntityInsertionAdapter<EntrySticker>(__db) {
            @Override
            protected String createQuery() {
                // With OR ABORT, a key conflict makes the insert throw; because the transaction is
                // then not marked successful, nothing from that call is kept.
                return "INSERT OR ABORT INTO `lib_entry_sticker` (`id`,`anim`,`thumbnail`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, EntrySticker value) {
                // Fills parameters 1 to 3 in the column order id, anim, thumbnail.
                bindSticker(stmt, value, 1);
            }
        };
        this.__insertionAdapterOfEntryCollectionSticker = new EntityInsertionAdapter<EntryCollectionSticker>(__db) {
            @Override
            protected String createQuery() {
                // The link row stores the collection by name, not by id, together with the time
                // the sticker was added to it.
                return "INSERT OR ABORT INTO `lib_entry_collection_sticker` (`collectionName`,`stickerId`,`collectionTime`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, EntryCollectionSticker value) {
                bindCollectionSticker(stmt, value, 1);
            }
        };
        this.__insertionAdapterOfEntryCollection = new EntityInsertionAdapter<EntryCollection>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `lib_entry_collection` (`id`,`name`,`anim`,`allowSearch`,`updateId`,`sourceType`,`sourceValue`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, EntryCollection value) {
                stmt.bindString(1, value.getId());
                stmt.bindString(2, value.getName());
                stmt.bindLong(3, value.getAnim());
                // Booleans are stored as 1 or 0; queryCollections turns them back into booleans by
                // testing for a value other than 0.
                stmt.bindLong(4, value.getAllowSearch() ? 1 : 0);
                stmt.bindLong(5, value.getUpdateId() ? 1 : 0);
                stmt.bindLong(6, value.getSourceType());
                // sourceValue is the only column here that gets an explicit SQL NULL; every other
                // string is bound as given.
                if (value.getSourceValue() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSourceValue());
                }
            }
        };
        this.__updateAdapterOfEntrySticker = new EntityDeletionOrUpdateAdapter<EntrySticker>(__db) {
            @Override
            protected String createQuery() {
                // Parameter 4 repeats the id from parameter 1, so the row is found by the
                // sticker's current id, and this adapter never changes a sticker's id.
                return "UPDATE OR ABORT `lib_entry_sticker` SET `id` = ?,`anim` = ?,`thumbnail` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, EntrySticker value) {
                bindSticker(stmt, value, 1);
                stmt.bindString(4, value.getId());
            }
        };
        this.__updateAdapterOfEntryCollectionSticker = new EntityDeletionOrUpdateAdapter<EntryCollectionSticker>(__db) {
            @Override
            protected String createQuery() {
                // Parameters 4 and 5 repeat parameters 1 and 2, so the row is matched on the pair
                // (collectionName, stickerId), and in effect only collectionTime changes.
                return "UPDATE OR ABORT `lib_entry_collection_sticker` SET `collectionName` = ?,`stickerId` = ?,`collectionTime` = ? WHERE `collectionName` = ? AND `stickerId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, EntryCollectionSticker value) {
                bindCollectionSticker(stmt, value, 1);
                stmt.bindString(4, value.getCollectionName());
                stmt.bindString(5, value.getStickerId());
            }
        };
        this.__preparedStmtOfDeleteCollectionSticker = statement(__db, "DELETE FROM lib_entry_collection_sticker where collectionName = ? and stickerId = ? ");
        this.__preparedStmtOfDeleteCollection = statement(__db, "DELETE FROM lib_entry_collection where name = ?");
        this.__preparedStmtOfUpdateCollectionName = statement(__db, "UPDATE lib_entry_collection set name = ? where name = ?");
        this.__preparedStmtOfMarkCollectionSearchable = statement(__db, "UPDATE lib_entry_collection set allowSearch = 1 where name = ?");
        // Only rows whose anim is -1 or already equals the new value are changed. For example,
        // with stickerAnim 5, a row with anim -1 becomes 5 and a row with 5 stays 5, but a row
        // with 3 keeps 3.
        this.__preparedStmtOfUpdateCollectionAnim = statement(__db, "UPDATE lib_entry_collection set anim = ? where name = ? and (anim = -1 or anim = ?)");
        this.__preparedStmtOfMarkCollectionUpdated = statement(__db, "UPDATE lib_entry_collection set updateId = 1 where name = ?");
    }

    /**
     * Wraps a fixed SQL string in a reusable shared statement; the anonymous subclass only
     * supplies the query text.
     */
    private static SharedSQLiteStatement statement(RoomDatabase db, final String sql) {
        return new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return sql;
            }
        };
    }

    /**
     * The start offset lets insert and update share this binding. Both pass 1, and the update then
     * binds its WHERE key after the three columns.
     */
    private static void bindSticker(SupportSQLiteStatement stmt, EntrySticker value, int start) {
        stmt.bindString(start, value.getId());
        stmt.bindLong(start + 1, value.getAnim());
        stmt.bindString(start + 2, value.getThumbnail());
    }

    /**
     * Binds collectionName, stickerId and collectionTime to three consecutive parameters starting
     * at start.
     */
    private static void bindCollectionSticker(SupportSQLiteStatement stmt, EntryCollectionSticker value, int start) {
        stmt.bindString(start, value.getCollectionName());
        stmt.bindString(start + 1, value.getStickerId());
        stmt.bindLong(start + 2, value.getCollectionTime());
    }

    @Override
    public void insertSticker(EntrySticker entry) {
        __db.assertNotSuspendingTransaction();
        // The transaction is marked successful only after the insert returns, so an exception
        // leaves endTransaction to roll back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfEntrySticker.insert(entry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertCollectionSticker(EntryCollectionSticker entry) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfEntryCollectionSticker.insert(entry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertCollection(EntryCollection entry) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id that the insertion adapter reports for the new row.
            long _result = __insertionAdapterOfEntryCollection.insertAndReturnId(entry);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateSticker(EntrySticker sticker) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the number of rows changed, which is 0 when no row has the sticker's id.
            int _total = __updateAdapterOfEntrySticker.handle(sticker);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateCollectionSticker(EntryCollectionSticker entry) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns 0 when no link row has this collection and sticker pair.
            int _total = __updateAdapterOfEntryCollectionSticker.handle(entry);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Binds args in order to parameters 1, 2 and so on: an Integer is bound as a long, and
     * anything else is cast to String. For updateCollectionAnim("a", 5) this gives ?1=5, ?2="a",
     * ?3=5. The statement is released in the outer finally, even if executing it throws, and the
     * return value is the number of rows changed or deleted.
     */
    private int execute(SharedSQLiteStatement shared, Object... args) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = shared.acquire();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) {
                _stmt.bindLong(i + 1, (Integer) args[i]);
            } else {
                _stmt.bindString(i + 1, (String) args[i]);
            }
        }
        try {
            __db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            shared.release(_stmt);
        }
    }

    @Override
    public int deleteCollectionSticker(String collectionName, String stickerId) {
        // Removes one sticker from one collection; if the pair is not linked, nothing is deleted
        // and the result is 0.
        return execute(__preparedStmtOfDeleteCollectionSticker, collectionName, stickerId);
    }

    @Override
    public int deleteCollection(String collectionName) {
        // Only the lib_entry_collection row is deleted; link rows with this collectionName are not
        // touched by this statement.
        return execute(__preparedStmtOfDeleteCollection, collectionName);
    }

    @Override
    public int updateCollectionName(String oldCollectionName, String newCollectionName) {
        // The SQL sets name to the first parameter where name equals the second, so the new name
        // is passed first. Link rows keep their old collectionName.
        return execute(__preparedStmtOfUpdateCollectionName, newCollectionName, oldCollectionName);
    }

    @Override
    public int markCollectionSearchable(String collectionName) {
        return execute(__preparedStmtOfMarkCollectionSearchable, collectionName);
    }

    @Override
    public int updateCollectionAnim(String collectionName, int stickerAnim) {
        // stickerAnim fills both the new value and the second allowed current value of anim.
        return execute(__preparedStmtOfUpdateCollectionAnim, stickerAnim, collectionName, stickerAnim);
    }

    @Override
    public int markCollectionUpdated(String collectionName) {
        return execute(__preparedStmtOfMarkCollectionUpdated, collectionName);
    }

    @Override
    public List<EntrySticker> getStickersByIds(List<String> ids) {
        // Builds one placeholder for each id; three ids give "in (?,?,?)". The query has no ORDER
        // BY, so rows do not follow the order of ids, and ids that have no row are simply absent.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM lib_entry_sticker where id in (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
        int _argIndex = 1;
        for (String _item : ids) {
            _statement.bindString(_argIndex, _item);
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        // Passing false and a null cancellation signal runs a plain query that is not cancellable
        // and gives no cursor copy.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
            final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            // The cursor's row count is used only as the list's starting capacity.
            final List<EntrySticker> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new EntrySticker(_cursor.getString(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfAnim), _cursor.getString(_cursorIndexOfThumbnail)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Binds every argument as a string, in order, to ?1, ?2 and so on. The number of args must
     * match the number of placeholders in sql.
     */
    private List<EntryCollectionSticker> queryCollectionStickers(String sql, String... args) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            _statement.bindString(i + 1, args[i]);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCollectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionName");
            final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerId");
            final int _cursorIndexOfCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionTime");
            final List<EntryCollectionSticker> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new EntryCollectionSticker(_cursor.getString(_cursorIndexOfCollectionName), _cursor.getString(_cursorIndexOfStickerId), _cursor.getLong(_cursorIndexOfCollectionTime)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EntryCollectionSticker> getStickerCollections(String stickerId) {
        // Lists every collection link of one sticker, oldest first by collectionTime.
        return queryCollectionStickers("SELECT * FROM lib_entry_collection_sticker where stickerId = ? order by collectionTime", stickerId);
    }

    @Override
    public List<EntryCollectionSticker> getStickersByCollectionName(String collectionName) {
        return queryCollectionStickers("SELECT * FROM lib_entry_collection_sticker where collectionName = ? order by collectionTime", collectionName);
    }

    @Override
    public List<EntryCollectionSticker> getCollectionSticker(String collectionName, String stickerId) {
        // Returns a list rather than a single row, so an empty list means the sticker is not in
        // that collection.
        return queryCollectionStickers("SELECT * FROM lib_entry_collection_sticker where collectionName = ? and stickerId = ? order by collectionTime", collectionName, stickerId);
    }

    @Override
    public List<String> getCollectionNames() {
        // Lists each collectionName once, but only names that have at least one link row, so a
        // collection with no stickers is left out. The single column is read at index 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT collectionName FROM lib_entry_collection_sticker group by collectionName order by collectionTime asc", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Takes ownership of the query passed in and releases it after reading, so callers must not
     * reuse it.
     */
    private List<EntryCollection> queryCollections(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
            final int _cursorIndexOfAllowSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "allowSearch");
            final int _cursorIndexOfUpdateId = CursorUtil.getColumnIndexOrThrow(_cursor, "updateId");
            final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceType");
            final int _cursorIndexOfSourceValue = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceValue");
            final List<EntryCollection> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new EntryCollection(
                        _cursor.getString(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfName),
                        _cursor.getInt(_cursorIndexOfAnim),
                        _cursor.getInt(_cursorIndexOfAllowSearch) != 0,
                        _cursor.getInt(_cursorIndexOfUpdateId) != 0,
                        _cursor.getInt(_cursorIndexOfSourceType),
                        _cursor.isNull(_cursorIndexOfSourceValue) ? null : _cursor.getString(_cursorIndexOfSourceValue)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EntryCollection> getCollectionsByName(String collectionName) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lib_entry_collection where name = ?", 1);
        _statement.bindString(1, collectionName);
        return queryCollections(_statement);
    }

    @Override
    public List<EntryCollection> getCollectionsByNameAndSource(String collectionName, int sourceType) {
        // In SQLite, & binds tighter than =, so a row matches when all of its sourceType bits are
        // set in the given mask. With mask 3, rows with sourceType 0, 1, 2 or 3 match and a row
        // with 4 does not, and a row with 0 matches any mask.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lib_entry_collection where name = ? and sourceType & ? = sourceType", 2);
        _statement.bindString(1, collectionName);
        _statement.bindLong(2, sourceType);
        return queryCollections(_statement);
    }

    @Override
    public List<EntryCollection> getCollectionsBySourceValue(int sourceType, String sourceValue) {
        // Uses the same bit-mask test on sourceType, plus an exact match on sourceValue. A NULL
        // sourceValue in the table never equals a bound string.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lib_entry_collection where sourceType & ? = sourceType and sourceValue = ?", 2);
        _statement.bindLong(1, sourceType);
        _statement.bindString(2, sourceValue);
        return queryCollections(_statement);
    }

    @Override
    public List<EntryCollection> getCollectionsBySourceType(int sourceType) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lib_entry_collection where sourceType & ? = sourceType", 1);
        _statement.bindLong(1, sourceType);
        return queryCollections(_statement);
    }

    @Override
    public List<EntryCollection> getCollectionsByAnim(int bindAnim, int unbindAnim) {
        // Returns the collections whose anim equals either of the two values given.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lib_entry_collection where anim = ? or anim = ?", 2);
        _statement.bindLong(1, bindAnim);
        _statement.bindLong(2, unbindAnim);
        return queryCollections(_statement);
    }

    @Override
    public List<EntryCollection> getAllCollections() {
        // Reads every collection row with no filter and no ordering.
        return queryCollections(RoomSQLiteQuery.acquire("SELECT * FROM lib_entry_collection", 0));
    }

    /**
     * No type converters are needed.
     */
    public static List<Class<?>> emptyList() {
        // The returned list is the shared immutable empty list.
        return Collections.emptyList();
    }
}
