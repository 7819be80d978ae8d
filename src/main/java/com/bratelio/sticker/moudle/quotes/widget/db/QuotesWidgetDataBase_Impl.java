/*
 * Room database for one table, user_quotes_widget, whose rows hold per-widget settings with an
 * auto-assigned integer id. Room obtains the SQLite helper from createOpenHelper. Its delegate
 * creates the table and the identity-hash row on first creation, and validates all twelve columns
 * on open. It also wires the connection and invalidation tracker before any open callback runs.
 * getDao hands out one lazily built DAO, and clearAllTables empties the table and compacts the
 * file.
 */
package com.bratelio.sticker.moudle.quotes.widget.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;

import quoteswidget.QuotesWidgetDao;
import quoteswidget.QuotesWidgetDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class QuotesWidgetDataBase_Impl extends QuotesWidgetDataBase {
  /**
   * Lazily built DAO; volatile because getDao reads it without holding the lock.
   */
  private volatile QuotesWidgetDao widgetDaoInstance;

  @Override
  public QuotesWidgetDao getDao() {
    // Returns the cached DAO when present. Otherwise it locks this database and checks again, so
    // concurrent first calls still get one instance.
    if (widgetDaoInstance != null) {
      return widgetDaoInstance;
    } else {
      synchronized(this) {
        if(widgetDaoInstance == null) {
          widgetDaoInstance = new QuotesWidgetDaoImpl(this);
        }
        return widgetDaoInstance;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only user_quotes_widget is watched; writes to it notify its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_quotes_widget");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // Version 1 schema. The first hash given after the delegate equals the one inserted into
    // room_master_table below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. quotesEntry is the only
        // column that allows NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_quotes_widget` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `title` TEXT NOT NULL, `bgUri` TEXT NOT NULL, `textSize` REAL NOT NULL, `fontRes` INTEGER NOT NULL, `refreshIntervalKey` TEXT NOT NULL, `categoriesJson` TEXT NOT NULL, `buttonType` TEXT NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `timeToRefresh` INTEGER NOT NULL, `quotesEntry` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Identity hash stored in row 42, read back on later opens to confirm that the file's
        // schema matches this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0cd044f8fd8f269033527b7f4a2d65ef')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // After the table is dropped, each callback hears of the destructive migration so it can
        // react to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `user_quotes_widget`");
        if (QuotesWidgetDataBase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : QuotesWidgetDataBase_Impl.this.mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards the first-creation event to registered callbacks; it follows createAllTables,
        // so the table already exists.
        if (QuotesWidgetDataBase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : QuotesWidgetDataBase_Impl.this.mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Order matters: mDatabase and the invalidation tracker must be ready before the onOpen
        // callbacks, which may run queries.
        QuotesWidgetDataBase_Impl.this.mDatabase = _db;
        QuotesWidgetDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (QuotesWidgetDataBase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : QuotesWidgetDataBase_Impl.this.mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears FTS sync triggers so that migration steps do not fire them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 12 matches the twelve columns put below.
        final HashMap<String, TableInfo.Column> _columnsUserQuotesWidget = new HashMap<String, TableInfo.Column>(12);
        // Arguments per column are name, SQL type, not-null flag, primary-key position (1 for id,
        // 0 elsewhere) and no default value.
        _columnsUserQuotesWidget.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUserQuotesWidget.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, 1));
        _columnsUserQuotesWidget.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsUserQuotesWidget.put("bgUri", new TableInfo.Column("bgUri", "TEXT", true, 0, null, 1));
        _columnsUserQuotesWidget.put("textSize", new TableInfo.Column("textSize", "REAL", true, 0, null, 1));
        _columnsUserQuotesWidget.put("fontRes", new TableInfo.Column("fontRes", "INTEGER", true, 0, null, 1));
        _columnsUserQuotesWidget.put("refreshIntervalKey", new TableInfo.Column("refreshIntervalKey", "TEXT", true, 0, null, 1));
        _columnsUserQuotesWidget.put("categoriesJson", new TableInfo.Column("categoriesJson", "TEXT", true, 0, null, 1));
        _columnsUserQuotesWidget.put("buttonType", new TableInfo.Column("buttonType", "TEXT", true, 0, null, 1));
        _columnsUserQuotesWidget.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, 1));
        _columnsUserQuotesWidget.put("timeToRefresh", new TableInfo.Column("timeToRefresh", "INTEGER", true, 0, null, 1));
        // The one column with notNull false, matching the plain TEXT declaration in
        // createAllTables.
        _columnsUserQuotesWidget.put("quotesEntry", new TableInfo.Column("quotesEntry", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysUserQuotesWidget = new HashSet<>(0);
        final HashSet _indicesUserQuotesWidget = new HashSet<>(0);
        final TableInfo _infoUserQuotesWidget = new TableInfo("user_quotes_widget", _columnsUserQuotesWidget, _foreignKeysUserQuotesWidget, _indicesUserQuotesWidget);
        final TableInfo _existingUserQuotesWidget = TableInfo.read(_db, "user_quotes_widget");
        // Any difference in columns, types, nullability or keys fails validation. The result
        // carries the expected and found schema.
        if (!_infoUserQuotesWidget.equals(_existingUserQuotesWidget)) {
          return new RoomOpenHelper.ValidationResult(false, "user_quotes_widget(com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity).\n"
                  + " Expected:\n" + _infoUserQuotesWidget + "\n"
                  + " Found:\n" + _existingUserQuotesWidget);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0cd044f8fd8f269033527b7f4a2d65ef", "9ad8ad928cfe12402ff71a99c5812e14");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context).name(_configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    // No auto-migrations are declared, so this list and the spec set below are both empty.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Pairs the DAO with the converters it declares, letting Room confirm that they were
    // registered.
    _typeConvertersMap.put(QuotesWidgetDao.class, QuotesWidgetDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // Fails fast on the main thread, since clearing and vacuuming block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs in one transaction, so it applies whole or not at all.
      _db.execSQL("DELETE FROM `user_quotes_widget`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint flushes the write-ahead log into the main file, and VACUUM then shrinks it.
      // VACUUM is skipped while an enclosing transaction is active, because SQLite rejects it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
