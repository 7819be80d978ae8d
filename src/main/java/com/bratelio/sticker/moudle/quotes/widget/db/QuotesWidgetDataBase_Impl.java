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

import u4.s_2;
import u4.u_2;

import y4.g_2;
import y4.h_2;

/**
 * Room database for user_quotes_widget, holding one table and no views.
 */
public final class QuotesWidgetDataBase_Impl extends QuotesWidgetDataBase {
  private volatile QuotesWidgetDao widgetDaoInstance;

  /**
   * Volatile field plus a second check under the lock: concurrent first calls build one
   * QuotesWidgetDaoImpl. Later calls skip the lock.
   */
  @Override
  public QuotesWidgetDao getDao() {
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
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only user_quotes_widget is tracked. There are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_quotes_widget");
  }

  @Override
  protected h_2 h(u4.h_2 _configuration) {
    final u_2 _openCallback = new u_2(_configuration, new u_2.b_2(1) {
      @Override
      public void a(g_2 _db) {
        // id is AUTOINCREMENT. quotesEntry is the only column that allows NULL. The identity hash
        // written below is the literal passed after the callback, so change both together.
        _db.K("CREATE TABLE IF NOT EXISTS `user_quotes_widget` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `title` TEXT NOT NULL, `bgUri` TEXT NOT NULL, `textSize` REAL NOT NULL, `fontRes` INTEGER NOT NULL, `refreshIntervalKey` TEXT NOT NULL, `categoriesJson` TEXT NOT NULL, `buttonType` TEXT NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `timeToRefresh` INTEGER NOT NULL, `quotesEntry` TEXT)");
        _db.K("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.K("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0cd044f8fd8f269033527b7f4a2d65ef')");
      }

      @Override
      public void b(g_2 _db) {
        // Drops only the widget table and leaves room_master_table in place. A null h skips the
        // callbacks.
        _db.K("DROP TABLE IF EXISTS `user_quotes_widget`");
        if (QuotesWidgetDataBase_Impl.this.h != null) {
          for (s_2.b_2 _callback : (List<s_2.b_2>) QuotesWidgetDataBase_Impl.this.h) {
            _callback.b(_db);
          }
        }
      }

      @Override
      public void c(g_2 _db) {
        if (QuotesWidgetDataBase_Impl.this.h != null) {
          for (s_2.b_2 _callback : (List<s_2.b_2>) QuotesWidgetDataBase_Impl.this.h) {
            _callback.a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The field is set first, so w and every callback in h work on this connection.
        QuotesWidgetDataBase_Impl.this.a = _db;
        QuotesWidgetDataBase_Impl.this.w(_db);
        if (QuotesWidgetDataBase_Impl.this.h != null) {
          for (s_2.b_2 _callback : (List<s_2.b_2>) QuotesWidgetDataBase_Impl.this.h) {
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
        // Twelve entries, one per column in the CREATE statement. A wrong type, nullability or key
        // position makes the check below fail.
        final HashMap<String, w4.e_2.a_2> _columnsUserQuotesWidget = new HashMap<String, w4.e_2.a_2>(12);
        // 1 appears only on id, the PRIMARY KEY. Every other column has 0.
        _columnsUserQuotesWidget.put("id", new w4.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsUserQuotesWidget.put("widgetId", new w4.e_2.a_2("widgetId", "INTEGER", true, 0, null, 1));
        _columnsUserQuotesWidget.put("title", new w4.e_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsUserQuotesWidget.put("bgUri", new w4.e_2.a_2("bgUri", "TEXT", true, 0, null, 1));
        _columnsUserQuotesWidget.put("textSize", new w4.e_2.a_2("textSize", "REAL", true, 0, null, 1));
        _columnsUserQuotesWidget.put("fontRes", new w4.e_2.a_2("fontRes", "INTEGER", true, 0, null, 1));
        _columnsUserQuotesWidget.put("refreshIntervalKey", new w4.e_2.a_2("refreshIntervalKey", "TEXT", true, 0, null, 1));
        _columnsUserQuotesWidget.put("categoriesJson", new w4.e_2.a_2("categoriesJson", "TEXT", true, 0, null, 1));
        _columnsUserQuotesWidget.put("buttonType", new w4.e_2.a_2("buttonType", "TEXT", true, 0, null, 1));
        _columnsUserQuotesWidget.put("lastUpdateTime", new w4.e_2.a_2("lastUpdateTime", "INTEGER", true, 0, null, 1));
        _columnsUserQuotesWidget.put("timeToRefresh", new w4.e_2.a_2("timeToRefresh", "INTEGER", true, 0, null, 1));
        // false here matches quotesEntry being the only nullable column. Every other column has
        // true.
        _columnsUserQuotesWidget.put("quotesEntry", new w4.e_2.a_2("quotesEntry", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysUserQuotesWidget = new HashSet<>(0);
        final HashSet _indicesUserQuotesWidget = new HashSet<>(0);
        final w4.e_2 _infoUserQuotesWidget = new w4.e_2("user_quotes_widget", _columnsUserQuotesWidget, _foreignKeysUserQuotesWidget, _indicesUserQuotesWidget);
        final w4.e_2 _existingUserQuotesWidget = w4.e_2.a(_db, "user_quotes_widget");
        // A mismatch returns false with the expected and found descriptions. A match returns true
        // with no message.
        if (!_infoUserQuotesWidget.equals(_existingUserQuotesWidget)) {
          return new u_2.c_2(false, "user_quotes_widget(com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity).\n"
                  + " Expected:\n" + _infoUserQuotesWidget + "\n"
                  + " Found:\n" + _existingUserQuotesWidget);
        }
        return new u_2.c_2(true, null);
      }
    }, "0cd044f8fd8f269033527b7f4a2d65ef", "9ad8ad928cfe12402ff71a99c5812e14");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(_configuration.a).c(_configuration.b).b(_openCallback).a();
    final h_2 _helper = _configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List j(Map autoMigrationSpecs) {
    // Returns a new empty list on every call. autoMigrationSpecs is ignored.
    return new ArrayList<>();
  }

  @Override
  public Set p() {
    return new HashSet<>();
  }

  @Override
  protected Map q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converters QuotesWidgetDaoImpl reports as required.
    _typeConvertersMap.put(QuotesWidgetDao.class, QuotesWidgetDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
