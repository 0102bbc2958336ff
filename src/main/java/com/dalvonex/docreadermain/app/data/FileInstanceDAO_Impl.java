/*
 * Implements FileInstanceDAO against a RoomDatabase using prepared statements. Writes go through
 * two adapters: one binds all four columns into an INSERT OR REPLACE, and the other binds only
 * file_path into a DELETE. Each write call is wrapped in its own transaction. Reads run a fixed
 * query, resolve column indices by name, and copy each cursor row into a new FileInstanceDB.
 * getAll and getTop differ only in their SQL.
 */
package com.dalvonex.docreadermain.app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FileInstanceDAO_Impl implements FileInstanceDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FileInstanceDB> __insertionAdapterOfFileInstanceDB;

  private final EntityDeletionOrUpdateAdapter<FileInstanceDB> __deletionAdapterOfFileInstanceDB;

  public FileInstanceDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileInstanceDB = new EntityInsertionAdapter<FileInstanceDB>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes insertAll an upsert keyed on file_path: a second record with the same
        // path overwrites the first, including its time_accessed.
        return "INSERT OR REPLACE INTO `FileInstanceDB` (`file_name`,`file_path`,`file_size`,`time_accessed`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileInstanceDB value) {
        // Bind slots are 1-based and follow the order of the column list, and null strings are
        // bound as SQL NULL.
        if (value.fileName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.fileName);
        }
        if (value.filePath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.filePath);
        }
        // Primitive fields have no null case, so they are bound directly.
        stmt.bindDouble(3, value.fileSize);
        stmt.bindLong(4, value.timeAccessed);
      }
    };
    this.__deletionAdapterOfFileInstanceDB = new EntityDeletionOrUpdateAdapter<FileInstanceDB>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key only, so the other fields of the passed object play no part.
        return "DELETE FROM `FileInstanceDB` WHERE `file_path` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileInstanceDB value) {
        if (value.filePath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filePath);
        }
      }
    };
  }

  @Override
  public void insertAll(FileInstanceDB... fileInstanceDBS) {
    // Throws if a suspending transaction is active on this database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All varargs records go in one transaction, so an exception on any row skips
      // setTransactionSuccessful and the whole batch rolls back.
      __insertionAdapterOfFileInstanceDB.insert(fileInstanceDBS);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(FileInstanceDB fileInstanceDB) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE for this one record; a path that is not in the table deletes nothing and
      // raises no error.
      __deletionAdapterOfFileInstanceDB.handle(fileInstanceDB);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FileInstanceDB> getAll() {
    final String _sql = "SELECT * FROM fileinstancedb";
    // The statement has zero bind arguments and comes from a shared pool, so it is released in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name, so a column missing from the result throws instead of
      // filling the wrong field.
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfTimeAccessed = CursorUtil.getColumnIndexOrThrow(_cursor, "time_accessed");
      // Sized to the row count, so an empty table yields an empty list rather than null.
      final List<FileInstanceDB> _result = new ArrayList<FileInstanceDB>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileInstanceDB _item;
        _item = new FileInstanceDB();
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.fileSize = _cursor.getDouble(_cursorIndexOfFileSize);
        _item.timeAccessed = _cursor.getLong(_cursorIndexOfTimeAccessed);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released on every path, including an exception
      // during mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileInstanceDB> getTop() {
    // Uses the same row mapping as getAll; ORDER BY and LIMIT 3 return at most three rows, with
    // the newest time_accessed first.
    final String _sql = "SELECT * FROM fileinstancedb ORDER BY time_accessed desc LIMIT 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfTimeAccessed = CursorUtil.getColumnIndexOrThrow(_cursor, "time_accessed");
      final List<FileInstanceDB> _result = new ArrayList<FileInstanceDB>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileInstanceDB _item;
        _item = new FileInstanceDB();
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.fileSize = _cursor.getDouble(_cursorIndexOfFileSize);
        _item.timeAccessed = _cursor.getLong(_cursorIndexOfTimeAccessed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
