/*
 * Room database backed by a single table, user_quotes_bookmark, keyed by a text id with one JSON
 * text column. Room calls createOpenHelper to build the SQLite helper. Its delegate creates the
 * table and stores an identity hash on first creation, and checks the table's columns against the
 * expected ones. On each open it stores the database and starts the invalidation tracker before
 * notifying callbacks. getBookmarkDao lazily builds one DAO shared by all callers, and
 * clearAllTables deletes every row, then compacts the file.
 */
package com.bratelio.sticker.moudle.quotes.bookmark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;

import quotesbookmark.BookmarkDao;
import quotesbookmark.BookmarkDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class QuotesBookmarkDataBase_Impl extends QuotesBookmarkDataBase {
  /**
   * Volatile, so a thread that reads it without the lock still sees a fully built instance.
   */
  private volatile BookmarkDao bookmarkDaoInstance;

  @Override
  public BookmarkDao getBookmarkDao() {
    // Double-checked creation: the unlocked read serves later calls cheaply, and the second check
    // under the lock stops two first callers from each building a DAO.
    if (bookmarkDaoInstance != null) {
      return bookmarkDaoInstance;
    } else {
      synchronized(this) {
        if(bookmarkDaoInstance == null) {
          bookmarkDaoInstance = new BookmarkDaoImpl(this);
        }
        return bookmarkDaoInstance;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Registers the one table so that its observers are told when writes change it; there are no
    // shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_quotes_bookmark");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // Schema version 1. The first string passed after the delegate matches the hash written in
    // createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_quotes_bookmark` (`id` TEXT NOT NULL, `quotesEntityJson` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, which later opens check to detect a schema that no
        // longer matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a28319f51f6c435932a2bba0d9d24cbe')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the data, then tells each registered callback that a destructive migration
        // happened.
        _db.execSQL("DROP TABLE IF EXISTS `user_quotes_bookmark`");
        if (QuotesBookmarkDataBase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : QuotesBookmarkDataBase_Impl.this.mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (QuotesBookmarkDataBase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : QuotesBookmarkDataBase_Impl.this.mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker set up before callbacks run, so callbacks that
        // query or observe work on this connection.
        QuotesBookmarkDataBase_Impl.this.mDatabase = _db;
        QuotesBookmarkDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (QuotesBookmarkDataBase_Impl.this.mCallbacks != null) {
          for (RoomDatabase.Callback _callback : QuotesBookmarkDataBase_Impl.this.mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migration steps alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUserQuotesBookmark = new HashMap<String, TableInfo.Column>(2);
        // Id is not null and has primary-key position 1; quotesEntityJson is also not null but has
        // position 0, so it is not part of the key.
        _columnsUserQuotesBookmark.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUserQuotesBookmark.put("quotesEntityJson", new TableInfo.Column("quotesEntityJson", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysUserQuotesBookmark = new HashSet<>(0);
        final HashSet _indicesUserQuotesBookmark = new HashSet<>(0);
        final TableInfo _infoUserQuotesBookmark = new TableInfo("user_quotes_bookmark", _columnsUserQuotesBookmark, _foreignKeysUserQuotesBookmark, _indicesUserQuotesBookmark);
        final TableInfo _existingUserQuotesBookmark = TableInfo.read(_db, "user_quotes_bookmark");
        // Compares the expected table with the one read from disk. On a mismatch, the message
        // lists both so the difference can be seen.
        if (!_infoUserQuotesBookmark.equals(_existingUserQuotesBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "user_quotes_bookmark(com.bratelio.sticker.moudle.quotes.bookmark.QuotesBookmarkEntity).\n"
                  + " Expected:\n" + _infoUserQuotesBookmark + "\n"
                  + " Found:\n" + _existingUserQuotesBookmark);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a28319f51f6c435932a2bba0d9d24cbe", "805a81e80cd0834adcd2b62f7aace3a2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context).name(_configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters the DAO needs, so Room can check that they were supplied when the
    // database was built.
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries are allowed, since the
    // delete and VACUUM can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_quotes_bookmark`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends. A full WAL checkpoint moves the deletes into the main
      // file, and VACUUM, which SQLite rejects inside a transaction, runs only when no outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
