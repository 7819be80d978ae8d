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

import u4.s_2;
import u4.u_2;

import y4.g_2;
import y4.h_2;

/**
 * Room database for user_quotes_bookmark, holding one table and no views.
 */
public final class QuotesBookmarkDataBase_Impl extends QuotesBookmarkDataBase {
  private volatile BookmarkDao bookmarkDaoInstance;

  /**
   * Volatile field plus a second check under the lock: concurrent first calls create only one
   * BookmarkDaoImpl. Later calls skip the lock.
   */
  @Override
  public BookmarkDao bookmarkDao() {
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
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only user_quotes_bookmark is tracked. There are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_quotes_bookmark");
  }

  @Override
  protected h_2 h(u4.h_2 _configuration) {
    final u_2 _openCallback = new u_2(_configuration, new u_2.b_2(1) {
      @Override
      public void a(g_2 _db) {
        // The identity hash written here is the same literal passed after the callback. Change
        // both together whenever the table definition changes.
        _db.K("CREATE TABLE IF NOT EXISTS `user_quotes_bookmark` (`id` TEXT NOT NULL, `quotesEntityJson` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.K("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.K("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a28319f51f6c435932a2bba0d9d24cbe')");
      }

      @Override
      public void b(g_2 _db) {
        // Drops only the bookmark table. The callbacks in h then run with the same connection, and
        // a null h means none run.
        _db.K("DROP TABLE IF EXISTS `user_quotes_bookmark`");
        if (QuotesBookmarkDataBase_Impl.this.h != null) {
          for (s_2.b_2 _callback : (List<s_2.b_2>) QuotesBookmarkDataBase_Impl.this.h) {
            _callback.b(_db);
          }
        }
      }

      @Override
      public void c(g_2 _db) {
        if (QuotesBookmarkDataBase_Impl.this.h != null) {
          for (s_2.b_2 _callback : (List<s_2.b_2>) QuotesBookmarkDataBase_Impl.this.h) {
            _callback.a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The field is set before w and the h callbacks run, so all of them share this connection.
        QuotesBookmarkDataBase_Impl.this.a = _db;
        QuotesBookmarkDataBase_Impl.this.w(_db);
        if (QuotesBookmarkDataBase_Impl.this.h != null) {
          for (s_2.b_2 _callback : (List<s_2.b_2>) QuotesBookmarkDataBase_Impl.this.h) {
            _callback.c(_db);
          }
        }
      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        w4.b_2.b(_db);
      }

      @Override
      public u_2.c_2 g(g_2 _db) {
        // Must mirror the CREATE statement. Both columns are NOT NULL (true), and only id has 1,
        // matching the PRIMARY KEY.
        final HashMap<String, w4.e_2.a_2> _columnsUserQuotesBookmark = new HashMap<String, w4.e_2.a_2>(2);
        _columnsUserQuotesBookmark.put("id", new w4.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsUserQuotesBookmark.put("quotesEntityJson", new w4.e_2.a_2("quotesEntityJson", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysUserQuotesBookmark = new HashSet<>(0);
        final HashSet _indicesUserQuotesBookmark = new HashSet<>(0);
        final w4.e_2 _infoUserQuotesBookmark = new w4.e_2("user_quotes_bookmark", _columnsUserQuotesBookmark, _foreignKeysUserQuotesBookmark, _indicesUserQuotesBookmark);
        final w4.e_2 _existingUserQuotesBookmark = w4.e_2.a(_db, "user_quotes_bookmark");
        // On mismatch, returns false with the expected and found table descriptions for the error
        // message.
        if (!_infoUserQuotesBookmark.equals(_existingUserQuotesBookmark)) {
          return new u_2.c_2(false, "user_quotes_bookmark(com.bratelio.sticker.moudle.quotes.bookmark.QuotesBookmarkEntity).\n"
                  + " Expected:\n" + _infoUserQuotesBookmark + "\n"
                  + " Found:\n" + _existingUserQuotesBookmark);
        }
        return new u_2.c_2(true, null);
      }
    }, "a28319f51f6c435932a2bba0d9d24cbe", "805a81e80cd0834adcd2b62f7aace3a2");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(_configuration.a).c(_configuration.b).b(_openCallback).a();
    final h_2 _helper = _configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List j(Map autoMigrationSpecs) {
    // Returns a new empty list. autoMigrationSpecs is ignored.
    return new ArrayList<>();
  }

  @Override
  public Set p() {
    return new HashSet<>();
  }

  @Override
  protected Map q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converters BookmarkDaoImpl reports as required.
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
