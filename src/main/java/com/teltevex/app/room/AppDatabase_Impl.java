/*
 * Gives Room the open helper, invalidation tracker and DAO for AppDatabase. createOpenHelper wraps
 * a RoomOpenHelper whose delegate creates the User, PromotionLink and room_master_table tables on
 * first open, then on later opens checks the stored identity hash and compares the live tables
 * with the column maps in onValidateSchema. onOpen keeps the connection and starts the
 * invalidation tracker, which watches both tables so observers of them are told of writes. userDao
 * builds one UserDao_Impl on first use, and every later caller shares it.
 */
package com.teltevex.app.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the form Room's compiler generates, since the compiler would also generate a
 * second UserDao_Impl. The table SQL matches the @Entity classes User and PromotionLink and the
 * columns UserDao_Impl binds; a schema change needs this file, both entities and a new version.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Set on the first userDao call; volatile so the unlocked read there sees an instance that
  // another thread has fully built.
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, which must equal version = 1 in AppDatabase's
    // @Database; the two identity-hash arguments at the end of this call are checked against the
    // hash row written in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The names, types and NOT NULL flags here must match the _columnsUser map in
        // onValidateSchema exactly, or the next open fails validation; only user_id (the key) and
        // credentials_non_expired are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`a_vip` TEXT, `account_non_expired` INTEGER, `account_non_locked` INTEGER, `authorities` TEXT, `cash_balance` REAL, `creation_time` INTEGER, `credentials_non_expired` INTEGER NOT NULL, `credit_points` INTEGER, `day_num` INTEGER, `enabled` INTEGER, `frozen_capital` REAL, `head_pic` TEXT, `last_password_reset` TEXT, `name` TEXT, `password` TEXT, `phone` TEXT, `punch_in_cumulative_input` REAL, `qq_num` TEXT, `real_name` TEXT, `sign_in_cumulative_earn` REAL, `state` TEXT, `topup_balance` REAL, `user_id` TEXT NOT NULL, `username` TEXT, `vip_time` INTEGER, `zfb_num` TEXT, `friend_sum` INTEGER, `commission_sum` REAL, PRIMARY KEY(`user_id`))");
        // One row per userId, so saving a link for the same user replaces the row; link may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PromotionLink` (`userId` TEXT NOT NULL, `link` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash under the fixed id 42; RoomOpenHelper reads this row on later
        // opens and compares it with the hash passed to its constructor, so the literals must stay
        // equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '65ed3dc54b1da7ba7865238ebd8a7206')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for a destructive migration; room_master_table is left alone here.
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `PromotionLink`");
        // mCallbacks is null when the builder registered no callbacks, hence the guard in each
        // hook.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is first created, after createAllTables has made the tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first so RoomDatabase can use it, then the tracker sets up its
        // change tracking on it, all before any user callback sees the database.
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
        // Removes Room's FTS sync triggers before a migration alters tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column is (name, type, notNull, primary-key position, default, origin). The
        // capacity of 28 is the number of User columns put below, and position 1 marks user_id as
        // the only key column.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(28);
        _columnsUser.put("a_vip", new TableInfo.Column("a_vip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("account_non_expired", new TableInfo.Column("account_non_expired", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("account_non_locked", new TableInfo.Column("account_non_locked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("authorities", new TableInfo.Column("authorities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("cash_balance", new TableInfo.Column("cash_balance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("creation_time", new TableInfo.Column("creation_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true only here and for user_id, matching the NOT NULL in the CREATE
        // statement.
        _columnsUser.put("credentials_non_expired", new TableInfo.Column("credentials_non_expired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("credit_points", new TableInfo.Column("credit_points", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("day_num", new TableInfo.Column("day_num", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("enabled", new TableInfo.Column("enabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("frozen_capital", new TableInfo.Column("frozen_capital", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("head_pic", new TableInfo.Column("head_pic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("last_password_reset", new TableInfo.Column("last_password_reset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("punch_in_cumulative_input", new TableInfo.Column("punch_in_cumulative_input", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("qq_num", new TableInfo.Column("qq_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("real_name", new TableInfo.Column("real_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("sign_in_cumulative_earn", new TableInfo.Column("sign_in_cumulative_earn", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("topup_balance", new TableInfo.Column("topup_balance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Not null and at position 1 of the primary key, as PRIMARY KEY(`user_id`) declares.
        _columnsUser.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("vip_time", new TableInfo.Column("vip_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("zfb_num", new TableInfo.Column("zfb_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("friend_sum", new TableInfo.Column("friend_sum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("commission_sum", new TableInfo.Column("commission_sum", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Neither table has foreign keys or indices, so both expected sets are empty and an index
        // found in the file would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        // TableInfo.read takes the live table's shape from SQLite; equals compares its columns,
        // foreign keys and indices with the expected ones.
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          // The text names the entity and prints both shapes; RoomOpenHelper refuses to open the
          // database with it.
          return new RoomOpenHelper.ValidationResult(false, "User(com.teltevex.app.data.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // User is checked first, so when both tables differ, only the User mismatch is reported.
        final HashMap<String, TableInfo.Column> _columnsPromotionLink = new HashMap<String, TableInfo.Column>(2);
        _columnsPromotionLink.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPromotionLink.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPromotionLink = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPromotionLink = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPromotionLink = new TableInfo("PromotionLink", _columnsPromotionLink, _foreignKeysPromotionLink, _indicesPromotionLink);
        final TableInfo _existingPromotionLink = TableInfo.read(_db, "PromotionLink");
        if (! _infoPromotionLink.equals(_existingPromotionLink)) {
          return new RoomOpenHelper.ValidationResult(false, "PromotionLink(com.teltevex.app.room.data.PromotionLink).\n"
                  + " Expected:\n" + _infoPromotionLink + "\n"
                  + " Found:\n" + _existingPromotionLink);
        }
        // Both tables match their expected shapes.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "65ed3dc54b1da7ba7865238ebd8a7206", "65ed3dc54b1da7ba7865238ebd8a7206");
    // The file name comes from AppDatabase's builder (DATABASE_NAME); the callback drives create,
    // open and migrate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker watches exactly these two tables; a table added to the schema must also be named
    // here, or observers of it never hear of changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","PromotionLink");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `PromotionLink`");
      super.setTransactionSuccessful();
    } finally {
      // In finally, so the transaction also ends, rolled back, when a DELETE throws before
      // setTransactionSuccessful.
      super.endTransaction();
      // The checkpoint and VACUUM come after the transaction ends, since VACUUM can't run inside
      // one; the inTransaction check skips it while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converter classes the builder must supply.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // UserDao_Impl builds its AuthorityConverter itself; no converter has to be provided.
    _typeConvertersMap.put(UserDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public UserDao userDao() {
    // Double-checked: the common path skips the lock, and the second null test inside it stops two
    // threads from both creating a DAO.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
