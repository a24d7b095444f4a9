/*
 * Builds and opens the SQLite database of free servers through Room. build sets main-thread
 * queries and destructive migration. createOpenHelper supplies the schema at version 1: one
 * OpenServer table keyed by hostName, plus Room's master table holding the identity hash. The DAO
 * is created lazily and then shared. The invalidation tracker watches the OpenServer table so that
 * observers learn of its changes.
 */
package com.belvolin.proxy.vpn.fast.open.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.belvolin.proxy.vpn.fast.open.model.OpenServer;
import com.belvolin.proxy.vpn.fast.open.model.OpenServerDao_Impl;

/**
 * The database Room.databaseBuilder(...).build() loads by name: one table OpenServer, whose
 * columns follow OpenServer's constructor (the order OpenServerDao_Impl binds and reads them).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OpenServerDatabase_Impl extends OpenServerDatabase {
  // Column order and NOT NULL flags must match what OpenServerDao_Impl binds and reads. Because
  // hostName is the primary key, two servers with the same host name cannot both be stored.
  private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `OpenServer` (`hostName` TEXT NOT NULL, "
      + "`ip` TEXT, `score` INTEGER NOT NULL, `ping` INTEGER NOT NULL, `speed` INTEGER NOT NULL, "
      + "`countryLong` TEXT, `countryShort` TEXT, `numVpnSessions` INTEGER NOT NULL, `uptime` TEXT, "
      + "`totalUsers` TEXT, `totalTraffic` TEXT, `logType` TEXT, `operator` TEXT, `message` TEXT, "
      + "`configData` TEXT, `quality` INTEGER NOT NULL, `city` TEXT, `regionName` TEXT, `lat` REAL NOT NULL, "
      + "`lon` REAL NOT NULL, `type` INTEGER NOT NULL, `customScore` INTEGER NOT NULL, `isUdp` INTEGER NOT NULL, "
      + "`isInHistory` INTEGER NOT NULL, PRIMARY KEY(`hostName`))";
  // Written into room_master_table when the tables are created, and passed to RoomOpenHelper as
  // both the current and the legacy hash to compare with the stored value on open.
  private static final String IDENTITY_HASH = "0f6c1b7e5a3d4c2b9e8f7a6b5c4d3e2f";

  private volatile OpenServer.Dao _openServerDao;

  /**
   * DatabaseFactory's builder chain. It runs here because the Kotlin 1.9 (K1) compiler cannot see
   * RoomDatabase.Builder in room-runtime 2.3.0 ("Cannot access class"); javac can.
   */
  static OpenServerDatabase build(Context context) {
    return Room.databaseBuilder(context, OpenServerDatabase.class, OpenServerDatabase.DB_NAME)
        // Lets DAO calls run on the main thread, which the helper's synchronous calls depend on.
        .allowMainThreadQueries()
        // A schema version change drops and recreates the tables.
        .fallbackToDestructiveMigration()
        .build();
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version. A stored database at another version is rebuilt
    // under the destructive migration set in build.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(CREATE_TABLE);
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `OpenServer`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class keeps the opened database for its transaction and query methods, and the
        // invalidation tracker is wired to the same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "OpenServer");
  }

  @Override
  public void clearAllTables() {
    // This must run off the main thread, even though build allows DAO calls on it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `OpenServer`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint writes the deletions back to the main
      // file. VACUUM, which is allowed only outside a transaction, then shrinks that file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OpenServer.Dao openServerDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // check inside it keeps two threads from each creating a DAO.
    if (_openServerDao != null) {
      return _openServerDao;
    }
    synchronized (this) {
      if (_openServerDao == null) {
        _openServerDao = new OpenServerDao_Impl(this);
      }
      return _openServerDao;
    }
  }
}
