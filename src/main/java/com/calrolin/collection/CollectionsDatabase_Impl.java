/*
 * Defines and checks the SQLite schema of a Room database holding sticker collections, stickers
 * and the links between them, and hands out the single DAO for it. createOpenHelper wraps a
 * delegate in RoomOpenHelper. On a new file it runs createAllTables, on every open it turns on
 * foreign keys and starts invalidation tracking, and after migrations RoomOpenHelper calls
 * onValidateSchema to compare the live tables with the expected layout. createInvalidationTracker
 * names the three tables whose writes observers hear about, and clearAllTables empties them in one
 * transaction. entryDao builds the DAO on first use and returns that same instance afterward.
 */
package com.calrolin.collection;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import collection.EntryDao_Impl;
import app.collection.StickerCollectionDao;

public final class CollectionsDatabase_Impl extends CollectionsDatabase {
    /**
     * Null until the first entryDao call. It is volatile so that a DAO assigned by one thread is
     * seen fully built by threads that read it without the lock.
     */
    private volatile StickerCollectionDao _entryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 is the schema version RoomOpenHelper compares with the version on disk to decide
        // between creating and migrating. The two strings after the delegate are what
        // RoomOpenHelper checks against room_master_table, and the first one is the value
        // createAllTables stores.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The primary key is name, not id, so collection names must be unique, and the
                // join table refers to collections by name.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lib_entry_collection` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `allowSearch` INTEGER NOT NULL, `updateId` INTEGER NOT NULL, `sourceType` INTEGER NOT NULL, `sourceValue` TEXT, PRIMARY KEY(`name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lib_entry_sticker` (`id` TEXT NOT NULL, `anim` INTEGER NOT NULL, `thumbnail` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Each collection name and sticker id pair can appear only once. Renaming a
                // collection rewrites its links, and deleting a collection or a sticker removes
                // its links. These cascades only act while foreign_keys is on, which onOpen sets.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lib_entry_collection_sticker` (`collectionName` TEXT NOT NULL, `stickerId` TEXT NOT NULL, `collectionTime` INTEGER NOT NULL, PRIMARY KEY(`collectionName`, `stickerId`), FOREIGN KEY(`collectionName`) REFERENCES `lib_entry_collection`(`name`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`stickerId`) REFERENCES `lib_entry_sticker`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // The composite key already serves lookups that start with collectionName. This
                // index covers lookups by stickerId alone, such as cascades from
                // lib_entry_sticker, which would otherwise scan the whole table.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_lib_entry_collection_sticker_stickerId` ON `lib_entry_collection_sticker` (`stickerId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity that RoomOpenHelper checks on later opens. It must
                // equal the first string passed to the RoomOpenHelper constructor below, or the
                // open fails the identity check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2385eda4612a514c4e593a26cb2b3f0c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `lib_entry_collection`");
                _db.execSQL("DROP TABLE IF EXISTS `lib_entry_sticker`");
                _db.execSQL("DROP TABLE IF EXISTS `lib_entry_collection_sticker`");
                // The tables are dropped first, and only then is each registered callback told
                // about the destructive migration. mCallbacks may be null when no callbacks were
                // added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Starts change tracking on this connection for the tables registered in
                // createInvalidationTracker.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears any FTS sync triggers before migrations change the tables. None of the
                // tables declared here is an FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Tables are checked in turn, and the first mismatch ends validation. A Column's
                // arguments are name, SQL type, not-null flag, position in the primary key (0 for
                // none), default value and origin. For example, name has position 1, so it alone
                // forms the key, while id has 0.
                final HashMap<String, TableInfo.Column> _columnsLibEntryCollection = new HashMap<String, TableInfo.Column>(7);
                _columnsLibEntryCollection.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLibEntryCollection.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLibEntryCollection.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLibEntryCollection.put("allowSearch", new TableInfo.Column("allowSearch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLibEntryCollection.put("updateId", new TableInfo.Column("updateId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLibEntryCollection.put("sourceType", new TableInfo.Column("sourceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLibEntryCollection.put("sourceValue", new TableInfo.Column("sourceValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLibEntryCollection = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLibEntryCollection = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLibEntryCollection = new TableInfo("lib_entry_collection", _columnsLibEntryCollection, _foreignKeysLibEntryCollection, _indicesLibEntryCollection);
                final TableInfo _existingLibEntryCollection = TableInfo.read(_db, "lib_entry_collection");
                // Compares the expected description with what TableInfo.read found in the
                // database. A failed result carries both descriptions, so the mismatch can be read
                // from the message.
                if (!_infoLibEntryCollection.equals(_existingLibEntryCollection)) {
                    return new RoomOpenHelper.ValidationResult(false, "lib_entry_collection(com.calrolin.collection.EntryCollection).\n"
                            + " Expected:\n" + _infoLibEntryCollection + "\n"
                            + " Found:\n" + _existingLibEntryCollection);
                }
                final HashMap<String, TableInfo.Column> _columnsLibEntrySticker = new HashMap<String, TableInfo.Column>(3);
                _columnsLibEntrySticker.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLibEntrySticker.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLibEntrySticker.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLibEntrySticker = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLibEntrySticker = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLibEntrySticker = new TableInfo("lib_entry_sticker", _columnsLibEntrySticker, _foreignKeysLibEntrySticker, _indicesLibEntrySticker);
                final TableInfo _existingLibEntrySticker = TableInfo.read(_db, "lib_entry_sticker");
                if (!_infoLibEntrySticker.equals(_existingLibEntrySticker)) {
                    return new RoomOpenHelper.ValidationResult(false, "lib_entry_sticker(com.calrolin.collection.EntrySticker).\n"
                            + " Expected:\n" + _infoLibEntrySticker + "\n"
                            + " Found:\n" + _existingLibEntrySticker);
                }
                final HashMap<String, TableInfo.Column> _columnsLibEntryCollectionSticker = new HashMap<String, TableInfo.Column>(3);
                // Positions 1 and 2 set the key order (collectionName, stickerId), matching
                // PRIMARY KEY(`collectionName`, `stickerId`) in createAllTables.
                _columnsLibEntryCollectionSticker.put("collectionName", new TableInfo.Column("collectionName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLibEntryCollectionSticker.put("stickerId", new TableInfo.Column("stickerId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLibEntryCollectionSticker.put("collectionTime", new TableInfo.Column("collectionTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLibEntryCollectionSticker = new HashSet<TableInfo.ForeignKey>(2);
                // These two keys and the stickerId index below mirror the FOREIGN KEY and CREATE
                // INDEX clauses in createAllTables, CASCADE actions included. Any difference from
                // the live table makes validation fail.
                _foreignKeysLibEntryCollectionSticker.add(new TableInfo.ForeignKey("lib_entry_collection", "CASCADE", "CASCADE", Arrays.asList("collectionName"), Arrays.asList("name")));
                _foreignKeysLibEntryCollectionSticker.add(new TableInfo.ForeignKey("lib_entry_sticker", "CASCADE", "CASCADE", Arrays.asList("stickerId"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesLibEntryCollectionSticker = new HashSet<TableInfo.Index>(1);
                _indicesLibEntryCollectionSticker.add(new TableInfo.Index("index_lib_entry_collection_sticker_stickerId", false, Arrays.asList("stickerId"), Arrays.asList("ASC")));
                final TableInfo _infoLibEntryCollectionSticker = new TableInfo("lib_entry_collection_sticker", _columnsLibEntryCollectionSticker, _foreignKeysLibEntryCollectionSticker, _indicesLibEntryCollectionSticker);
                final TableInfo _existingLibEntryCollectionSticker = TableInfo.read(_db, "lib_entry_collection_sticker");
                if (!_infoLibEntryCollectionSticker.equals(_existingLibEntryCollectionSticker)) {
                    return new RoomOpenHelper.ValidationResult(false, "lib_entry_collection_sticker(com.calrolin.collection.EntryCollectionSticker).\n"
                            + " Expected:\n" + _infoLibEntryCollectionSticker + "\n"
                            + " Found:\n" + _existingLibEntryCollectionSticker);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2385eda4612a514c4e593a26cb2b3f0c", "dade077429ee139072f50ec35a848a08");
        // The helper opens the file named in the configuration and sends its create, upgrade and
        // open events to the RoomOpenHelper callback above. The concrete helper comes from the
        // configuration's factory.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views are tracked, so observers hear only about writes to these
        // three tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "lib_entry_collection","lib_entry_sticker","lib_entry_collection_sticker");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the deletes, checkpoint and VACUUM below
        // block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Foreign key checks are deferred to commit, so the tables can be emptied in any order
            // inside the transaction. By commit all three are empty and no violation remains.
            // Deleting from the first two tables already cascades into the join table, so its own
            // DELETE has little or nothing left to remove.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `lib_entry_collection`");
            _db.execSQL("DELETE FROM `lib_entry_sticker`");
            _db.execSQL("DELETE FROM `lib_entry_collection_sticker`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws. The transaction then rolls back, because
            // setTransactionSuccessful was never reached.
            super.endTransaction();
            // Copies the write-ahead log back into the main file. VACUUM, which SQLite refuses
            // inside a transaction, then shrinks the file, and the inTransaction check skips it
            // while an outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(StickerCollectionDao.class, EntryDao_Impl.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so upgrades depend on migrations supplied through
        // the configuration.
        return Arrays.asList();
    }

    @Override
    public StickerCollectionDao entryDao() {
        // The unlocked read avoids locking once the DAO exists. The second check inside the lock
        // stops two threads that both passed the first check from building two instances.
        if (_entryDao != null) {
            return _entryDao;
        } else {
            synchronized(this) {
                if(_entryDao == null) {
                    _entryDao = new EntryDao_Impl(this);
                }
                return _entryDao;
            }
        }
    }
}
