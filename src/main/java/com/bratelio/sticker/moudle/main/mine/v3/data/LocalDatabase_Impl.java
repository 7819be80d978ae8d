/*
 * Defines a Room database with two tables, mine_local_sticker and mine_local_pack, and gives Room
 * the open helper, invalidation tracker and DAO it needs. createOpenHelper wires a RoomOpenHelper
 * delegate that creates the tables on a first open. On every open the delegate checks the on-disk
 * schema against the expected columns, then stores the connection for the invalidation tracker.
 * clearAllTables empties both tables in one transaction and then compacts the file. mineDao lazily
 * builds one MineLocalDaoImpl bound to this database and reuses it.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.localdb.MineLocalDao;
import app.localdb.MineLocalDaoImpl;

@SuppressWarnings("unchecked")
public final class LocalDatabase_Impl extends LocalDatabase {
  /**
   * Volatile so that the unlocked first check in mineDao sees an instance fully published by
   * another thread.
   */
  private volatile MineLocalDao _mineDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The Delegate argument 1 is the schema version. The first string passed after the delegate is
    // the same identity hash that createAllTables writes into room_master_table, and
    // RoomOpenHelper compares the two on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and nullability here must match the TableInfo entries in onValidateSchema
        // column for column. Any edit to one without the other makes every later open fail
        // validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mine_local_sticker` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `classification` TEXT, `templateId` TEXT, `bgId` TEXT, `styleTid` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mine_local_pack` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `anim` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table keeps a single row with id 42 that holds the identity hash. INSERT OR
        // REPLACE keeps it a single row when the tables are created again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0f5cbbeef0be23356a65e308a0c5d1f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration. After both tables are dropped, each registered callback
        // is told through onDestructiveMigration; the null check covers a database built with no
        // callbacks.
        _db.execSQL("DROP TABLE IF EXISTS `mine_local_sticker`");
        _db.execSQL("DROP TABLE IF EXISTS `mine_local_pack`");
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
        // The connection is stored and the invalidation tracker is initialised before user
        // callbacks run, so a callback that queries or observes already works against this
        // connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of mine_local_sticker. The boolean is NOT NULL and the int is the
        // primary-key position: 1 for id, 0 for the rest. The capacity 9 matches the nine columns.
        final HashMap<String, TableInfo.Column> _columnsMineLocalSticker = new HashMap<String, TableInfo.Column>(9);
        _columnsMineLocalSticker.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalSticker.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalSticker.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalSticker.put("classification", new TableInfo.Column("classification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalSticker.put("templateId", new TableInfo.Column("templateId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalSticker.put("bgId", new TableInfo.Column("bgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalSticker.put("styleTid", new TableInfo.Column("styleTid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalSticker.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalSticker.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMineLocalSticker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMineLocalSticker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMineLocalSticker = new TableInfo("mine_local_sticker", _columnsMineLocalSticker, _foreignKeysMineLocalSticker, _indicesMineLocalSticker);
        // TableInfo.read loads the real columns, foreign keys and indices. equals compares them
        // with the expected info, so a missing, extra or retyped column fails, and the message
        // prints both forms.
        final TableInfo _existingMineLocalSticker = TableInfo.read(_db, "mine_local_sticker");
        if (!_infoMineLocalSticker.equals(_existingMineLocalSticker)) {
          return new RoomOpenHelper.ValidationResult(false, "mine_local_sticker(com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker).\n"
                  + " Expected:\n" + _infoMineLocalSticker + "\n"
                  + " Found:\n" + _existingMineLocalSticker);
        }
        final HashMap<String, TableInfo.Column> _columnsMineLocalPack = new HashMap<String, TableInfo.Column>(5);
        _columnsMineLocalPack.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalPack.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalPack.put("anim", new TableInfo.Column("anim", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalPack.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMineLocalPack.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMineLocalPack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMineLocalPack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMineLocalPack = new TableInfo("mine_local_pack", _columnsMineLocalPack, _foreignKeysMineLocalPack, _indicesMineLocalPack);
        final TableInfo _existingMineLocalPack = TableInfo.read(_db, "mine_local_pack");
        if (!_infoMineLocalPack.equals(_existingMineLocalPack)) {
          return new RoomOpenHelper.ValidationResult(false, "mine_local_pack(com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack).\n"
                  + " Expected:\n" + _infoMineLocalPack + "\n"
                  + " Found:\n" + _existingMineLocalPack);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a0f5cbbeef0be23356a65e308a0c5d1f", "9ce70298c9084abcb8336b3614747664");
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
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two table names are observed. The shadow-table and view maps are empty, so no FTS
    // or view dependencies trigger notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mine_local_sticker","mine_local_pack");
  }

  @Override
  public void clearAllTables() {
    // Room's check throws when this runs on the main thread, so callers must use a worker thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `mine_local_sticker`");
      _db.execSQL("DELETE FROM `mine_local_pack`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a FULL WAL checkpoint copies the deletions into the main file.
      // VACUUM runs only when no outer transaction is still open, because SQLite rejects VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room uses this map to check that each converter class the DAO needs has been supplied. The
    // DAO's list comes from MineLocalDaoImpl.emptyClasses().
    _typeConvertersMap.put(MineLocalDao.class, MineLocalDaoImpl.emptyClasses());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns a new empty set, so no auto-migration spec has to be registered.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Returns a new empty list, so Room applies no auto migrations for this database.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public MineLocalDao mineDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the re-check
    // under the lock makes two racing threads create only one instance.
    if (_mineDao != null) {
      return _mineDao;
    } else {
      synchronized(this) {
        if(_mineDao == null) {
          _mineDao = new MineLocalDaoImpl(this);
        }
        return _mineDao;
      }
    }
  }
}
