/*
 * Concrete Room database for FileDatabase: it builds the SQLite open helper, declares the
 * FileInstanceDB table and lazily supplies the DAO. On open, RoomOpenHelper calls createAllTables
 * for a new file, checks the stored identity hash, and runs onValidateSchema to compare the live
 * table with the expected columns. onOpen stores the database handle and starts the invalidation
 * tracker before any user callbacks run. recentsDB and downloadsDB are each an instance of this
 * class, with their own file and DAO.
 */
package com.dalvonex.docreadermain.app.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FileDatabase_Impl extends FileDatabase {
  // Marked volatile so the unlocked first check in userDao sees a fully built DAO published by
  // another thread.
  private volatile FileInstanceDAO _fileInstanceDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version and matches @Database(version = 2). The first hash string is the
    // same value written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // file_path is the primary key, so inserting a row with an existing path conflicts, and
        // the DAO resolves that conflict by replacing the row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileInstanceDB` (`file_name` TEXT, `file_path` TEXT NOT NULL, `file_size` REAL NOT NULL, `time_accessed` INTEGER NOT NULL, PRIMARY KEY(`file_path`))");
        // room_master_table keeps the identity hash under id 42 so later opens can tell whether
        // the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a7e8da703e1a0bfa01622555467f2348')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration: it drops the table and then notifies every registered
        // callback.
        _db.execSQL("DROP TABLE IF EXISTS `FileInstanceDB`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set first so the invalidation tracker and the callbacks see an open database.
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
        // Removes full-text-search sync triggers before migrating; this schema declares no such
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected column records its name, SQL type, not-null flag and primary-key position,
        // which is 1 for file_path and 0 for the others.
        final HashMap<String, TableInfo.Column> _columnsFileInstanceDB = new HashMap<String, TableInfo.Column>(4);
        _columnsFileInstanceDB.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileInstanceDB.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileInstanceDB.put("file_size", new TableInfo.Column("file_size", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileInstanceDB.put("time_accessed", new TableInfo.Column("time_accessed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileInstanceDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileInstanceDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFileInstanceDB = new TableInfo("FileInstanceDB", _columnsFileInstanceDB, _foreignKeysFileInstanceDB, _indicesFileInstanceDB);
        final TableInfo _existingFileInstanceDB = TableInfo.read(_db, "FileInstanceDB");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // includes both the expected and the found layout.
        if (! _infoFileInstanceDB.equals(_existingFileInstanceDB)) {
          return new RoomOpenHelper.ValidationResult(false, "FileInstanceDB(com.dalvonex.docreadermain.app.data.FileInstanceDB).\n"
                  + " Expected:\n" + _infoFileInstanceDB + "\n"
                  + " Found:\n" + _existingFileInstanceDB);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a7e8da703e1a0bfa01622555467f2348", "23ba517ac85d08920df2c08d32946a88");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration opens the actual file named by
    // configuration.name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observes only FileInstanceDB, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FileInstanceDB");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs inside a transaction, and the finally block ends it even if the delete
      // throws.
      _db.execSQL("DELETE FROM `FileInstanceDB`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log, then vacuums only when no outer transaction is open,
      // since VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FileInstanceDAO userDao() {
    // Double-checked locking: a fast path without the lock, then a second check under
    // synchronized(this), so at most one DAO is created per database instance.
    if (_fileInstanceDAO != null) {
      return _fileInstanceDAO;
    } else {
      synchronized(this) {
        if(_fileInstanceDAO == null) {
          _fileInstanceDAO = new FileInstanceDAO_Impl(this);
        }
        return _fileInstanceDAO;
      }
    }
  }
}
