/*
 * Runs each DAO operation against the Room database. Inserts and deletes run in their own
 * transaction. Reads open a cursor, map each row through read, and close the cursor and release
 * the query in finally blocks.
 */
package quotesbookmark;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bratelio.sticker.moudle.quotes.bookmark.QuotesBookmarkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of BookmarkDao, written in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDaoImpl implements BookmarkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<QuotesBookmarkEntity> __insertionAdapterOfQuotesBookmarkEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public BookmarkDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that inserting an id that already exists overwrites its stored
    // content.
    this.__insertionAdapterOfQuotesBookmarkEntity = new EntityInsertionAdapter<QuotesBookmarkEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `user_quotes_bookmark` (`id`,`quotesEntityJson`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final QuotesBookmarkEntity value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getContent());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_quotes_bookmark WHERE id = ?";
      }
    };
  }

  @Override
  public void insert(final QuotesBookmarkEntity entity) {
    // This is Room's check that this blocking call is not made inside a coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuotesBookmarkEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    // The compiled delete statement is shared through acquire and release. The finally block
    // returns it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindString(1, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  @NonNull
  public List<QuotesBookmarkEntity> getAllBookmarks() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_quotes_bookmark", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor's row count sets the list's capacity. An empty table gives an empty list, never
      // null.
      final List<QuotesBookmarkEntity> _result = new ArrayList<>(_cursor.getCount());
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
  public QuotesBookmarkEntity getBookmark(final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_quotes_bookmark WHERE id = ?", 1);
    _statement.bindString(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is read. When no id matches, the result is null.
      return _cursor.moveToFirst() ? read(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Columns are found by name on each call, so the order of SELECT * does not matter.
  // getColumnIndexOrThrow throws if a column is missing.
  private static QuotesBookmarkEntity read(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "quotesEntityJson");
    return new QuotesBookmarkEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfContent));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Both columns are plain strings, so Room needs no type converters.
    return Collections.emptyList();
  }
}
