/*
 * Runs each operation against Room. insert and update share bindEntity, which binds positions 1 to
 * 12 in the table's column order. update adds the row id at position 13 for its WHERE clause.
 * Writes run inside a transaction. Reads map rows through read by column name and close the cursor
 * and release the query in finally blocks.
 */
package quoteswidget;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of QuotesWidgetDao, written in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QuotesWidgetDaoImpl implements QuotesWidgetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<QuotesWidgetEntity> __insertionAdapterOfQuotesWidgetEntity;

  private final EntityDeletionOrUpdateAdapter<QuotesWidgetEntity> __updateAdapterOfQuotesWidgetEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByWidgetId;

  public QuotesWidgetDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuotesWidgetEntity = new EntityInsertionAdapter<QuotesWidgetEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity gets an id from the database. A
        // nonzero id that already exists is replaced because of OR REPLACE.
        return "INSERT OR REPLACE INTO `user_quotes_widget` (`id`,`widgetId`,`title`,`bgUri`,`textSize`,`fontRes`,`refreshIntervalKey`,`categoriesJson`,`buttonType`,`lastUpdateTime`,`timeToRefresh`,`quotesEntry`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final QuotesWidgetEntity value) {
        bindEntity(stmt, value);
      }
    };
    this.__updateAdapterOfQuotesWidgetEntity = new EntityDeletionOrUpdateAdapter<QuotesWidgetEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `user_quotes_widget` SET `id` = ?,`widgetId` = ?,`title` = ?,`bgUri` = ?,`textSize` = ?,`fontRes` = ?,`refreshIntervalKey` = ?,`categoriesJson` = ?,`buttonType` = ?,`lastUpdateTime` = ?,`timeToRefresh` = ?,`quotesEntry` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final QuotesWidgetEntity value) {
        bindEntity(stmt, value);
        // bindEntity fills positions 1 to 12 of SET, and this line binds the same id into the
        // WHERE clause. For example, id 5 gives SET id = 5 ... WHERE id = 5. If no row has id 5,
        // nothing changes.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByWidgetId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_quotes_widget WHERE widgetId = ?";
      }
    };
  }

  // The positions must match the column lists of both the insert and update queries. Editing one
  // without the others shifts every value.
  private static void bindEntity(SupportSQLiteStatement stmt, QuotesWidgetEntity value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getWidgetId());
    stmt.bindString(3, value.getTitle());
    stmt.bindString(4, value.getBgUri());
    // The float textSize is bound as a double, and read turns it back into a float.
    stmt.bindDouble(5, value.getTextSize());
    stmt.bindLong(6, value.getFontRes());
    stmt.bindString(7, value.getRefreshIntervalKey());
    stmt.bindString(8, value.getCategoriesJson());
    stmt.bindString(9, value.getButtonType());
    stmt.bindLong(10, value.getLastUpdateTime());
    // The boolean is stored as 1 or 0. read treats any nonzero value as true.
    stmt.bindLong(11, value.getTimeToRefresh() ? 1 : 0);
    // quotesEntry is the only column this method binds as null. The other text columns go straight
    // to bindString.
    if (value.getQuotesEntry() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getQuotesEntry());
    }
  }

  @Override
  public long insert(final QuotesWidgetEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This returns the row id that the insert adapter reports for the new row.
      final long _result = __insertionAdapterOfQuotesWidgetEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final QuotesWidgetEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's count of updated rows is not used, so updating a missing id fails silently.
      __updateAdapterOfQuotesWidgetEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByWidgetId(final int widgetId) {
    __db.assertNotSuspendingTransaction();
    // Every row with this widget id is deleted, not just the first.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWidgetId.acquire();
    _stmt.bindLong(1, widgetId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByWidgetId.release(_stmt);
    }
  }

  @Override
  @NonNull
  public List<QuotesWidgetEntity> getAll() {
    // Rows come back in ascending id order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_quotes_widget ORDER BY id", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<QuotesWidgetEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(read(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public QuotesWidgetEntity getByWidgetId(final int widgetId) {
    // If several rows share a widget id, the one with the lowest id is returned. If none match,
    // the result is null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_quotes_widget WHERE widgetId = ? ORDER BY id LIMIT 1", 1);
    _statement.bindLong(1, widgetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? read(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static QuotesWidgetEntity read(Cursor c) {
    // This index is looked up once because it is needed twice, once for the null check and once
    // for the read.
    final int _quotesEntry = CursorUtil.getColumnIndexOrThrow(c, "quotesEntry");
    return new QuotesWidgetEntity(
        c.getLong(CursorUtil.getColumnIndexOrThrow(c, "id")),
        c.getInt(CursorUtil.getColumnIndexOrThrow(c, "widgetId")),
        c.getString(CursorUtil.getColumnIndexOrThrow(c, "title")),
        c.getString(CursorUtil.getColumnIndexOrThrow(c, "bgUri")),
        c.getFloat(CursorUtil.getColumnIndexOrThrow(c, "textSize")),
        c.getInt(CursorUtil.getColumnIndexOrThrow(c, "fontRes")),
        c.getString(CursorUtil.getColumnIndexOrThrow(c, "refreshIntervalKey")),
        c.getString(CursorUtil.getColumnIndexOrThrow(c, "categoriesJson")),
        c.getString(CursorUtil.getColumnIndexOrThrow(c, "buttonType")),
        c.getLong(CursorUtil.getColumnIndexOrThrow(c, "lastUpdateTime")),
        c.getInt(CursorUtil.getColumnIndexOrThrow(c, "timeToRefresh")) != 0,
        c.isNull(_quotesEntry) ? null : c.getString(_quotesEntry));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
