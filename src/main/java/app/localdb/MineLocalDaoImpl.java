/*
 * Reads and writes two tables, mine_local_sticker and mine_local_pack, through a RoomDatabase. The
 * constructor builds two insertion adapters and four shared delete statements once. Each write
 * method runs one statement inside its own transaction. Each read method runs a pooled query and
 * maps every cursor row to a MineLocalSticker or MineLocalPack. Stickers insert with OR ABORT and
 * packs with OR REPLACE, so a conflicting sticker row fails while a conflicting pack row replaces
 * the old one. Every method asserts it is not inside a suspending transaction before it touches
 * the database.
 */
package app.localdb;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MineLocalDaoImpl implements MineLocalDao {
  // Every adapter, shared statement and query below runs against this database; each write opens
  // and closes its own transaction on it.
  private final RoomDatabase __db;

  // Writes sticker rows with OR ABORT. A row that breaks a uniqueness constraint makes
  // insertAndReturnId throw, and insertSticker's transaction then ends without success and rolls
  // back.
  private final EntityInsertionAdapter<MineLocalSticker> __insertionAdapterOfMineLocalSticker;

  private final EntityInsertionAdapter<MineLocalPack> __insertionAdapterOfMineLocalPack;

  // Shared statements hand out their compiled statement through acquire and take it back through
  // release. Each delete method below releases in a finally block, so the statement goes back even
  // when the delete throws.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStickerById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStickers;

  private final SharedSQLiteStatement __preparedStmtOfDeletePackById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPacks;

  public MineLocalDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMineLocalSticker = new EntityInsertionAdapter<MineLocalSticker>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order fixes the bind indexes used in bind below: id is 1, the four optional
        // text columns are 4 to 7 and updateTime is 9.
        return "INSERT OR ABORT INTO `mine_local_sticker` (`id`,`name`,`anim`,`classification`,`templateId`,`bgId`,`styleTid`,`createTime`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final MineLocalSticker value) {
        // id and name go straight to bindString, which rejects null, so both must be non-null;
        // anim and the two times are numeric and always bound.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindLong(3, value.getAnim());
        // Each of the four optional text columns gets SQL NULL when its getter returns null,
        // instead of passing null to bindString.
        if (value.getClassification() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClassification());
        }
        if (value.getTemplateId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTemplateId());
        }
        if (value.getBgId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBgId());
        }
        if (value.getStyleTid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStyleTid());
        }
        stmt.bindLong(8, value.getCreateTime());
        stmt.bindLong(9, value.getUpdateTime());
      }
    };
    this.__insertionAdapterOfMineLocalPack = new EntityInsertionAdapter<MineLocalPack>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE, so saving an edited pack again rewrites its row. The pack table has no
        // optional columns, so all five values are bound directly.
        return "INSERT OR REPLACE INTO `mine_local_pack` (`id`,`name`,`anim`,`createTime`,`updateTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final MineLocalPack value) {
        // Bind indexes follow the five columns in the query. id and name go straight to
        // bindString, so they must be non-null.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindLong(3, value.getAnim());
        stmt.bindLong(4, value.getCreateTime());
        stmt.bindLong(5, value.getUpdateTime());
      }
    };
    // The two by-id statements take one argument, the id, at index 1; the two delete-all
    // statements take none.
    this.__preparedStmtOfDeleteStickerById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM mine_local_sticker where id = ?";
        return _query;
      }
    };
    // No WHERE clause, so executing it removes every sticker row.
    this.__preparedStmtOfDeleteAllStickers = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM mine_local_sticker";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePackById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM mine_local_pack where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPacks = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM mine_local_pack";
        return _query;
      }
    };
  }

  @Override
  public long insertSticker(final MineLocalSticker item) {
    // Throws IllegalStateException when called inside a suspending transaction, before any
    // transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row. If the insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the insert back.
      final long _result = __insertionAdapterOfMineLocalSticker.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertPack(final MineLocalPack item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under OR REPLACE a pack whose key already exists takes the place of the old row instead of
      // failing, and the id returned is that of the row just written.
      final long _result = __insertionAdapterOfMineLocalPack.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteStickerById(final String id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens; the outer finally returns
    // it whether or not the delete succeeds.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStickerById.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // Returns the number of rows deleted: 0 when no sticker has this id.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteStickerById.release(_stmt);
    }
  }

  @Override
  public int deleteAllStickers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStickers.acquire();
    try {
      __db.beginTransaction();
      try {
        // Returns how many sticker rows were removed; 0 on an empty table.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllStickers.release(_stmt);
    }
  }

  @Override
  public int deletePackById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePackById.acquire();
    int _argIndex = 1;
    // id is bound with bindString, so it must be non-null.
    _stmt.bindString(_argIndex, id);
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
      __preparedStmtOfDeletePackById.release(_stmt);
    }
  }

  @Override
  public int deleteAllPacks() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPacks.acquire();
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
      __preparedStmtOfDeleteAllPacks.release(_stmt);
    }
  }

  @Override
  public List<MineLocalPack> getAllPacks() {
    final String _sql = "SELECT * FROM mine_local_pack";
    // Pooled query object with zero arguments; the finally block releases it back to the pool
    // along with closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied first; null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws
      // IllegalArgumentException instead of returning partial rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // Sized to the row count. An empty table gives an empty list, never null.
      final List<MineLocalPack> _result = new ArrayList<MineLocalPack>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpAnim;
        _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // Values are passed in the order of the MineLocalPack constructor: id, name, anim,
        // createTime, updateTime.
        _result.add(new MineLocalPack(_tmpId,_tmpName,_tmpAnim,_tmpCreateTime,_tmpUpdateTime));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MineLocalSticker> getStickersById(final String id) {
    // Filters on id and returns a list, which is empty when no row matches.
    final String _sql = "SELECT * FROM mine_local_sticker where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id is bound with bindString, so it must be non-null.
    _statement.bindString(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
      final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bgId");
      final int _cursorIndexOfStyleTid = CursorUtil.getColumnIndexOrThrow(_cursor, "styleTid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<MineLocalSticker> _result = new ArrayList<MineLocalSticker>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpAnim;
        _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
        final String _tmpClassification;
        // Nullable columns are checked with isNull so a SQL NULL becomes a Java null; id, name,
        // anim and both times are read directly.
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _tmpClassification = null;
        } else {
          _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        }
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        final String _tmpBgId;
        if (_cursor.isNull(_cursorIndexOfBgId)) {
          _tmpBgId = null;
        } else {
          _tmpBgId = _cursor.getString(_cursorIndexOfBgId);
        }
        final String _tmpStyleTid;
        if (_cursor.isNull(_cursorIndexOfStyleTid)) {
          _tmpStyleTid = null;
        } else {
          _tmpStyleTid = _cursor.getString(_cursorIndexOfStyleTid);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        // Nine values in the order of the MineLocalSticker constructor, the same order the
        // insertion adapter binds them.
        _result.add(new MineLocalSticker(_tmpId,_tmpName,_tmpAnim,_tmpClassification,_tmpTemplateId,_tmpBgId,_tmpStyleTid,_tmpCreateTime,_tmpUpdateTime));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MineLocalSticker> getAllStickers() {
    // Same row mapping as getStickersById, but over the whole table with no arguments.
    final String _sql = "SELECT * FROM mine_local_sticker";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAnim = CursorUtil.getColumnIndexOrThrow(_cursor, "anim");
      final int _cursorIndexOfClassification = CursorUtil.getColumnIndexOrThrow(_cursor, "classification");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bgId");
      final int _cursorIndexOfStyleTid = CursorUtil.getColumnIndexOrThrow(_cursor, "styleTid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<MineLocalSticker> _result = new ArrayList<MineLocalSticker>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpAnim;
        _tmpAnim = _cursor.getInt(_cursorIndexOfAnim);
        final String _tmpClassification;
        if (_cursor.isNull(_cursorIndexOfClassification)) {
          _tmpClassification = null;
        } else {
          _tmpClassification = _cursor.getString(_cursorIndexOfClassification);
        }
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        final String _tmpBgId;
        if (_cursor.isNull(_cursorIndexOfBgId)) {
          _tmpBgId = null;
        } else {
          _tmpBgId = _cursor.getString(_cursorIndexOfBgId);
        }
        final String _tmpStyleTid;
        if (_cursor.isNull(_cursorIndexOfStyleTid)) {
          _tmpStyleTid = null;
        } else {
          _tmpStyleTid = _cursor.getString(_cursorIndexOfStyleTid);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.add(new MineLocalSticker(_tmpId,_tmpName,_tmpAnim,_tmpClassification,_tmpTemplateId,_tmpBgId,_tmpStyleTid,_tmpCreateTime,_tmpUpdateTime));
      }
      return _result;
    } finally {
      // Cursor and pooled query are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the shared immutable empty list, so callers cannot add to it.
  @NonNull
  public static List<Class<?>> emptyClasses() {
    return Collections.emptyList();
  }
}
