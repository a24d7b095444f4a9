/*
 * Stores and reads VPN server records in a single OpenServer table through Room, implementing the
 * OpenServer.Dao interface against one RoomDatabase. The constructor builds one adapter or shared
 * statement per write operation, each holding its SQL text and, for the adapters, how an
 * OpenServer's 24 properties map to numbered parameters; the write methods reuse these objects
 * across calls. Every write runs in its own transaction that commits only if the statement
 * finishes. Reads bind their arguments into a pooled query and turn each cursor row back into an
 * OpenServer through one converter method. Entity deletes and updates match rows by hostName,
 * while the quality and history setters and getByIp match by ip.
 */
package com.belvolin.proxy.vpn.fast.open.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one RoomDatabase and the statement objects built from it. One instance serves repeated
 * calls because each write acquires and releases its statement and each read acquires its own
 * pooled query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OpenServerDao_Impl implements OpenServer.Dao {
  // Every method runs its SQL through this database, and every adapter and shared statement below
  // is bound to it, so they all share the same transactions.
  private final RoomDatabase __db;

  // Insert adapter used by both insert overloads; its SQL replaces a conflicting row instead of
  // failing.
  private final EntityInsertionAdapter<OpenServer> __insertionAdapterOfOpenServer;

  // Deletes by hostName only; the passed server's other properties are ignored.
  private final EntityDeletionOrUpdateAdapter<OpenServer> __deletionAdapterOfOpenServer;

  // Rewrites every column of the row whose hostName equals the server's hostName.
  private final EntityDeletionOrUpdateAdapter<OpenServer> __updateAdapterOfOpenServer;

  // Reusable statement with no parameters; acquire and release bracket each use so the compiled
  // statement can be shared between calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Deletes by the isInHistory and quality columns rather than by a key; see
  // deleteAllNotInHistory.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllNotInHistory;

  // Two parameters, quality first and then ip; setQuality binds them in that order.
  private final SharedSQLiteStatement __preparedStmtOfSetQuality;

  // Same parameter order as the quality statement: the new isInHistory value as 0 or 1, then ip.
  private final SharedSQLiteStatement __preparedStmtOfSetHistory;

  // Only builds the adapters and statement objects; no SQL runs here. Each createQuery supplies
  // the text a statement prepares when it is first acquired.
  public OpenServerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOpenServer = new EntityInsertionAdapter<OpenServer>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means that when a row already holds the same key, SQLite deletes it
        // and inserts the new one, so inserting an existing server overwrites every column rather
        // than throwing. The 24 placeholders follow the listed column order, which bind must match
        // one for one.
        return "INSERT OR REPLACE INTO `OpenServer` (`hostName`,`ip`,`score`,`ping`,`speed`,`countryLong`,`countryShort`,`numVpnSessions`,`uptime`,`totalUsers`,`totalTraffic`,`logType`,`operator`,`message`,`configData`,`quality`,`city`,`regionName`,`lat`,`lon`,`type`,`customScore`,`isUdp`,`isInHistory`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter positions are 1-based and follow the column list in createQuery. Nullable String
      // properties bind SQL NULL when null, while numeric properties are bound directly and so are
      // never stored as NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, OpenServer value) {
        if (value.getHostName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHostName());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        stmt.bindLong(3, value.getScore());
        stmt.bindLong(4, value.getPing());
        stmt.bindLong(5, value.getSpeed());
        if (value.getCountryLong() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCountryLong());
        }
        if (value.getCountryShort() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountryShort());
        }
        stmt.bindLong(8, value.getNumVpnSessions());
        if (value.getUptime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUptime());
        }
        if (value.getTotalUsers() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTotalUsers());
        }
        if (value.getTotalTraffic() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTotalTraffic());
        }
        if (value.getLogType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLogType());
        }
        if (value.getOperator() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOperator());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMessage());
        }
        if (value.getConfigData() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConfigData());
        }
        stmt.bindLong(16, value.getQuality());
        if (value.getCity() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCity());
        }
        if (value.getRegionName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRegionName());
        }
        stmt.bindDouble(19, value.getLat());
        stmt.bindDouble(20, value.getLon());
        stmt.bindLong(21, value.getType());
        stmt.bindLong(22, value.getCustomScore());
        // SQLite has no boolean type, so isUdp is stored as 1 for true and 0 for false; for a UDP
        // server, parameter 23 receives 1. The cursor converter reads any nonzero value back as
        // true.
        final int _tmp;
        _tmp = value.isUdp() ? 1 : 0;
        stmt.bindLong(23, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isInHistory() ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
      }
    };
    this.__deletionAdapterOfOpenServer = new EntityDeletionOrUpdateAdapter<OpenServer>(__db) {
      @Override
      public String createQuery() {
        // If hostName is null, the WHERE clause compares with NULL, which is never true in SQL, so
        // no row is deleted.
        return "DELETE FROM `OpenServer` WHERE `hostName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OpenServer value) {
        if (value.getHostName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHostName());
        }
      }
    };
    this.__updateAdapterOfOpenServer = new EntityDeletionOrUpdateAdapter<OpenServer>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict abort the statement with an exception
        // instead of replacing another row. Both the SET value of hostName and the WHERE key come
        // from getHostName, so the key column is set to the value it already has, and an update
        // whose hostName matches no row changes nothing.
        return "UPDATE OR ABORT `OpenServer` SET `hostName` = ?,`ip` = ?,`score` = ?,`ping` = ?,`speed` = ?,`countryLong` = ?,`countryShort` = ?,`numVpnSessions` = ?,`uptime` = ?,`totalUsers` = ?,`totalTraffic` = ?,`logType` = ?,`operator` = ?,`message` = ?,`configData` = ?,`quality` = ?,`city` = ?,`regionName` = ?,`lat` = ?,`lon` = ?,`type` = ?,`customScore` = ?,`isUdp` = ?,`isInHistory` = ? WHERE `hostName` = ?";
      }

      // Positions 1 to 24 mirror the insert binding exactly; position 25 fills the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, OpenServer value) {
        if (value.getHostName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHostName());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
        stmt.bindLong(3, value.getScore());
        stmt.bindLong(4, value.getPing());
        stmt.bindLong(5, value.getSpeed());
        if (value.getCountryLong() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCountryLong());
        }
        if (value.getCountryShort() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountryShort());
        }
        stmt.bindLong(8, value.getNumVpnSessions());
        if (value.getUptime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUptime());
        }
        if (value.getTotalUsers() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTotalUsers());
        }
        if (value.getTotalTraffic() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTotalTraffic());
        }
        if (value.getLogType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLogType());
        }
        if (value.getOperator() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOperator());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMessage());
        }
        if (value.getConfigData() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConfigData());
        }
        stmt.bindLong(16, value.getQuality());
        if (value.getCity() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCity());
        }
        if (value.getRegionName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRegionName());
        }
        stmt.bindDouble(19, value.getLat());
        stmt.bindDouble(20, value.getLon());
        stmt.bindLong(21, value.getType());
        stmt.bindLong(22, value.getCustomScore());
        final int _tmp;
        _tmp = value.isUdp() ? 1 : 0;
        stmt.bindLong(23, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isInHistory() ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
        // Parameter 25 is the WHERE key. With hostName 'h1', parameters 1 and 25 are both 'h1', so
        // the row keyed 'h1' is rewritten; a null hostName matches no row.
        if (value.getHostName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getHostName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with no condition; deleteAll returns how many rows were removed.
        final String _query = "DELETE FROM OpenServer";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllNotInHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is removed if it is not in history, or if its quality is exactly 0 even when it is
        // in history. A row with isInHistory 1 and quality 0 is deleted, while rows with
        // isInHistory 1 and quality 3 or -1 are kept.
        final String _query = "DELETE FROM OpenServer where isInHistory = 0 or quality = 0";
        return _query;
      }
    };
    this.__preparedStmtOfSetQuality = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by ip, not by hostName, so every row sharing that ip receives the new quality.
        final String _query = "UPDATE OpenServer SET quality = ? where ip = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // isInHistory is written as 0 or 1 and matched by ip, so rows sharing an ip change
        // together.
        final String _query = "UPDATE OpenServer SET isInHistory = ? where ip = ?";
        return _query;
      }
    };
  }

  // Builds an OpenServer from the cursor's current row, so the caller must already have moved the
  // cursor onto a row. Column positions are looked up by name on each call. A column absent from
  // the cursor gives index -1, and its property then falls back to null for strings, 0 or 0.0 for
  // numbers and false for booleans instead of failing.
  private com.belvolin.proxy.vpn.fast.open.model.OpenServer __entityCursorConverter_comAmbitiousProxyVpnFastOpenModelOpenServer(
      Cursor cursor) {
    final int _cursorIndexOfHostName = cursor.getColumnIndex("hostName");
    final int _cursorIndexOfIp = cursor.getColumnIndex("ip");
    final int _cursorIndexOfScore = cursor.getColumnIndex("score");
    final int _cursorIndexOfPing = cursor.getColumnIndex("ping");
    final int _cursorIndexOfSpeed = cursor.getColumnIndex("speed");
    final int _cursorIndexOfCountryLong = cursor.getColumnIndex("countryLong");
    final int _cursorIndexOfCountryShort = cursor.getColumnIndex("countryShort");
    final int _cursorIndexOfNumVpnSessions = cursor.getColumnIndex("numVpnSessions");
    final int _cursorIndexOfUptime = cursor.getColumnIndex("uptime");
    final int _cursorIndexOfTotalUsers = cursor.getColumnIndex("totalUsers");
    final int _cursorIndexOfTotalTraffic = cursor.getColumnIndex("totalTraffic");
    final int _cursorIndexOfLogType = cursor.getColumnIndex("logType");
    final int _cursorIndexOfOperator = cursor.getColumnIndex("operator");
    final int _cursorIndexOfMessage = cursor.getColumnIndex("message");
    final int _cursorIndexOfConfigData = cursor.getColumnIndex("configData");
    final int _cursorIndexOfQuality = cursor.getColumnIndex("quality");
    final int _cursorIndexOfCity = cursor.getColumnIndex("city");
    final int _cursorIndexOfRegionName = cursor.getColumnIndex("regionName");
    final int _cursorIndexOfLat = cursor.getColumnIndex("lat");
    final int _cursorIndexOfLon = cursor.getColumnIndex("lon");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfCustomScore = cursor.getColumnIndex("customScore");
    final int _cursorIndexOfIsUdp = cursor.getColumnIndex("isUdp");
    final int _cursorIndexOfIsInHistory = cursor.getColumnIndex("isInHistory");
    final String _tmpHostName;
    // With SELECT * every table column is present, so the -1 branches are taken only when the
    // table itself lacks that column.
    if (_cursorIndexOfHostName == -1) {
      _tmpHostName = null;
    } else {
      // getString returns null for a stored SQL NULL, so a null hostName comes back as null.
      _tmpHostName = cursor.getString(_cursorIndexOfHostName);
    }
    final String _tmpIp;
    if (_cursorIndexOfIp == -1) {
      _tmpIp = null;
    } else {
      _tmpIp = cursor.getString(_cursorIndexOfIp);
    }
    final long _tmpScore;
    if (_cursorIndexOfScore == -1) {
      _tmpScore = 0;
    } else {
      // Numeric columns read as 0 when the stored value is NULL, because the Android SQLite cursor
      // returns 0 from getLong and getInt for NULL.
      _tmpScore = cursor.getLong(_cursorIndexOfScore);
    }
    final int _tmpPing;
    if (_cursorIndexOfPing == -1) {
      _tmpPing = 0;
    } else {
      _tmpPing = cursor.getInt(_cursorIndexOfPing);
    }
    final long _tmpSpeed;
    if (_cursorIndexOfSpeed == -1) {
      _tmpSpeed = 0;
    } else {
      _tmpSpeed = cursor.getLong(_cursorIndexOfSpeed);
    }
    final String _tmpCountryLong;
    if (_cursorIndexOfCountryLong == -1) {
      _tmpCountryLong = null;
    } else {
      _tmpCountryLong = cursor.getString(_cursorIndexOfCountryLong);
    }
    final String _tmpCountryShort;
    if (_cursorIndexOfCountryShort == -1) {
      _tmpCountryShort = null;
    } else {
      _tmpCountryShort = cursor.getString(_cursorIndexOfCountryShort);
    }
    final long _tmpNumVpnSessions;
    if (_cursorIndexOfNumVpnSessions == -1) {
      _tmpNumVpnSessions = 0;
    } else {
      _tmpNumVpnSessions = cursor.getLong(_cursorIndexOfNumVpnSessions);
    }
    final String _tmpUptime;
    if (_cursorIndexOfUptime == -1) {
      _tmpUptime = null;
    } else {
      _tmpUptime = cursor.getString(_cursorIndexOfUptime);
    }
    final String _tmpTotalUsers;
    if (_cursorIndexOfTotalUsers == -1) {
      _tmpTotalUsers = null;
    } else {
      _tmpTotalUsers = cursor.getString(_cursorIndexOfTotalUsers);
    }
    final String _tmpTotalTraffic;
    if (_cursorIndexOfTotalTraffic == -1) {
      _tmpTotalTraffic = null;
    } else {
      _tmpTotalTraffic = cursor.getString(_cursorIndexOfTotalTraffic);
    }
    final String _tmpLogType;
    if (_cursorIndexOfLogType == -1) {
      _tmpLogType = null;
    } else {
      _tmpLogType = cursor.getString(_cursorIndexOfLogType);
    }
    final String _tmpOperator;
    if (_cursorIndexOfOperator == -1) {
      _tmpOperator = null;
    } else {
      _tmpOperator = cursor.getString(_cursorIndexOfOperator);
    }
    final String _tmpMessage;
    if (_cursorIndexOfMessage == -1) {
      _tmpMessage = null;
    } else {
      _tmpMessage = cursor.getString(_cursorIndexOfMessage);
    }
    final String _tmpConfigData;
    if (_cursorIndexOfConfigData == -1) {
      _tmpConfigData = null;
    } else {
      _tmpConfigData = cursor.getString(_cursorIndexOfConfigData);
    }
    final int _tmpQuality;
    if (_cursorIndexOfQuality == -1) {
      _tmpQuality = 0;
    } else {
      _tmpQuality = cursor.getInt(_cursorIndexOfQuality);
    }
    final String _tmpCity;
    if (_cursorIndexOfCity == -1) {
      _tmpCity = null;
    } else {
      _tmpCity = cursor.getString(_cursorIndexOfCity);
    }
    final String _tmpRegionName;
    if (_cursorIndexOfRegionName == -1) {
      _tmpRegionName = null;
    } else {
      _tmpRegionName = cursor.getString(_cursorIndexOfRegionName);
    }
    final double _tmpLat;
    if (_cursorIndexOfLat == -1) {
      _tmpLat = 0.0;
    } else {
      _tmpLat = cursor.getDouble(_cursorIndexOfLat);
    }
    final double _tmpLon;
    if (_cursorIndexOfLon == -1) {
      _tmpLon = 0.0;
    } else {
      _tmpLon = cursor.getDouble(_cursorIndexOfLon);
    }
    final int _tmpType;
    if (_cursorIndexOfType == -1) {
      _tmpType = 0;
    } else {
      _tmpType = cursor.getInt(_cursorIndexOfType);
    }
    final int _tmpCustomScore;
    if (_cursorIndexOfCustomScore == -1) {
      _tmpCustomScore = 0;
    } else {
      _tmpCustomScore = cursor.getInt(_cursorIndexOfCustomScore);
    }
    final boolean _tmpIsUdp;
    if (_cursorIndexOfIsUdp == -1) {
      _tmpIsUdp = false;
    } else {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsUdp);
      // Any nonzero integer counts as true, so a stored 1, 2 or -1 all read back as true; only 0
      // gives false.
      _tmpIsUdp = _tmp != 0;
    }
    final boolean _tmpIsInHistory;
    if (_cursorIndexOfIsInHistory == -1) {
      _tmpIsInHistory = false;
    } else {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsInHistory);
      _tmpIsInHistory = _tmp_1 != 0;
    }
    // The values are passed by position, so this order must match the OpenServer constructor's
    // parameter order. Swapping two values of the same type, such as score and speed, would still
    // compile but fill the wrong properties.
    final com.belvolin.proxy.vpn.fast.open.model.OpenServer _result = new OpenServer(_tmpHostName,_tmpIp,_tmpScore,_tmpPing,_tmpSpeed,_tmpCountryLong,_tmpCountryShort,_tmpNumVpnSessions,_tmpUptime,_tmpTotalUsers,_tmpTotalTraffic,_tmpLogType,_tmpOperator,_tmpMessage,_tmpConfigData,_tmpQuality,_tmpCity,_tmpRegionName,_tmpLat,_tmpLon,_tmpType,_tmpCustomScore,_tmpIsUdp,_tmpIsInHistory);
    return _result;
  }

  // All servers are written in one transaction. If any insert throws, endTransaction runs without
  // setTransactionSuccessful, and every row from this call is rolled back. An empty list commits a
  // transaction that writes nothing.
  @Override
  public void insert(final List<OpenServer> servers) {
    // Room checks that the thread is not inside a suspending transaction and throws if it is,
    // before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOpenServer.insert(servers);
      // Marking success must follow the insert; if the insert throws, this line is skipped and
      // endTransaction in the finally block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same commit and rollback rule as the list form, for one row; an existing row with the same key
  // is replaced by the insert SQL.
  @Override
  public void insert(final OpenServer server) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOpenServer.insert(server);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each server by its hostName in one transaction. Servers whose hostName matches no row
  // are skipped without error, and the affected-row count that handleMultiple returns is
  // discarded.
  @Override
  public void delete(final List<OpenServer> servers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOpenServer.handleMultiple(servers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the one row keyed by the server's hostName; a missing row is not an error.
  @Override
  public void delete(final OpenServer server) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOpenServer.handle(server);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates every server in one transaction. If one update aborts on a constraint conflict, the
  // exception leaves the transaction unmarked, and every update from this call rolls back.
  @Override
  public void update(final List<OpenServer> servers) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfOpenServer.handleMultiple(servers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the row keyed by the server's hostName; no row is inserted when none matches.
  @Override
  public void update(final OpenServer server) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfOpenServer.handle(server);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows deleted, 0 for an empty table.
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it goes back to the shared slot even when execution throws. Without the
    // release, the shared statement would stay marked as in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns how many rows the history-or-quality rule removed. With three rows of (history 0,
  // quality 5), (history 1, quality 0) and (history 1, quality 2), it deletes the first two and
  // returns 2.
  @Override
  public int deleteAllNotInHistory() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllNotInHistory.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllNotInHistory.release(_stmt);
    }
  }

  // Returns the number of rows whose ip matched. Both parameters are bound before the transaction
  // begins, quality in slot 1 and ip in slot 2, following the SQL order. A null ip binds NULL,
  // which equals nothing, so the call returns 0.
  @Override
  public int setQuality(final String ip, final int quality) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetQuality.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, quality);
    _argIndex = 2;
    if (ip == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ip);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetQuality.release(_stmt);
    }
  }

  // A true isInHistory is bound as 1 and a false one as 0. With two rows sharing the given ip,
  // both change and the method returns 2.
  @Override
  public int setHistory(final String ip, final boolean isInHistory) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetHistory.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isInHistory ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (ip == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ip);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetHistory.release(_stmt);
    }
  }

  // Reads every row in the order SQLite yields them, with no sorting. An empty table gives an
  // empty list, never null.
  @Override
  public List<OpenServer> getAll() {
    final String _sql = "SELECT * FROM OpenServer";
    // The second argument is the number of bind parameters; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front so it does not grow while rows are added.
      final List<OpenServer> _result = new ArrayList<OpenServer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OpenServer _item;
        _item = __entityCursorConverter_comAmbitiousProxyVpnFastOpenModelOpenServer(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so both are freed even when
      // conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Finds servers with positive quality whose countryLong equals the given one, ignoring ASCII
  // case, and whose ip differs from the given ip; for example, 'japan' matches a stored 'Japan'. A
  // null ip makes the <> comparison NULL for every row, so the result is empty. Rows whose own ip
  // is NULL are never returned either.
  @Override
  public List<OpenServer> getSimilarServer(final String countryLong, final String ip) {
    final String _sql = "SELECT * FROM OpenServer WHERE quality > 0 AND countryLong = ? COLLATE NOCASE AND ip <> ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (countryLong == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryLong);
    }
    _argIndex = 2;
    if (ip == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ip);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<OpenServer> _result = new ArrayList<OpenServer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OpenServer _item;
        _item = __entityCursorConverter_comAmbitiousProxyVpnFastOpenModelOpenServer(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only rows whose isInHistory is stored as 1, as setHistory and insert write for true.
  // The list is empty when no row qualifies.
  @Override
  public List<OpenServer> getHistoryServer() {
    final String _sql = "SELECT * FROM OpenServer WHERE isInHistory = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<OpenServer> _result = new ArrayList<OpenServer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OpenServer _item;
        _item = __entityCursorConverter_comAmbitiousProxyVpnFastOpenModelOpenServer(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Works like getSimilarServer without the ip exclusion: positive quality and a countryLong equal
  // ignoring ASCII case. A null countryLong matches no row.
  @Override
  public List<OpenServer> getGoodServerWithCountry(final String countryLong) {
    final String _sql = "SELECT * FROM OpenServer WHERE quality > 0 AND countryLong = ? COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (countryLong == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryLong);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<OpenServer> _result = new ArrayList<OpenServer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OpenServer _item;
        _item = __entityCursorConverter_comAmbitiousProxyVpnFastOpenModelOpenServer(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first matching row, or null when no row has that ip. Several rows can share an ip,
  // and with no ORDER BY, the one returned is whichever row SQLite yields first.
  @Override
  public OpenServer getByIp(final String ip) {
    final String _sql = "SELECT * FROM OpenServer WHERE ip = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ip == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ip);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final OpenServer _result;
      // moveToFirst is false for an empty result, which is the only case that returns null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comAmbitiousProxyVpnFastOpenModelOpenServer(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up the row by hostName, the column the delete and update adapters also match. Returns
  // null when the row is absent or hostName is null.
  @Override
  public OpenServer getByHostName(final String hostName) {
    final String _sql = "SELECT * FROM OpenServer WHERE hostName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hostName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hostName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final OpenServer _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comAmbitiousProxyVpnFastOpenModelOpenServer(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, not null, when no row qualifies.
  @Override
  public List<OpenServer> getGoodServer() {
    // Keeps only rows with a positive quality. Rows with 0 or a negative quality are left out, the
    // same rule getSimilarServer and getGoodServerWithCountry apply.
    final String _sql = "SELECT * FROM OpenServer WHERE quality > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<OpenServer> _result = new ArrayList<OpenServer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OpenServer _item;
        _item = __entityCursorConverter_comAmbitiousProxyVpnFastOpenModelOpenServer(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
