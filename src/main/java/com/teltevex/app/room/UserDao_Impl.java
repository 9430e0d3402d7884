/*
 * Stores User and PromotionLink rows in a Room database and reads them back as observable
 * LiveData. The constructor builds one insertion adapter per entity around the shared
 * RoomDatabase. Each adapter binds every entity field to a positional parameter of an INSERT OR
 * REPLACE statement, and save and savePromotionLink each run a single insert inside their own
 * transaction. load and loadPromotionLink bind the user id into a pooled query and pass a Callable
 * to the invalidation tracker, which reruns it when the watched table changes and publishes the
 * first matching row, or null when none matches. The column order in each INSERT must match the
 * bind indexes, while reads look columns up by name.
 */
package com.teltevex.app.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.teltevex.app.data.Authority;
import com.teltevex.app.data.AuthorityConverter;
import com.teltevex.app.data.User;
import com.teltevex.app.room.data.PromotionLink;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * The one database that both adapters and both queries go through; transactions, statement
   * compilation and table invalidation tracking all depend on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by every save call, so the INSERT text is compiled against the same
   * database for the life of this object.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityInsertionAdapter<PromotionLink> __insertionAdapterOfPromotionLink;

  /**
   * A single converter instance serves both directions: bind turns the authorities list into a
   * string and load turns that string back into a list, so both methods must agree on one format.
   */
  private final AuthorityConverter __authorityConverter = new AuthorityConverter();

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapters are created eagerly here because they need the database to compile their
    // statements.
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that violates a uniqueness constraint of the table makes
        // SQLite delete the conflicting row and insert this one, so save acts as an upsert instead
        // of failing. There are 28 columns and 28 placeholders, and bind index n fills the nth
        // column listed.
        return "INSERT OR REPLACE INTO `User` (`a_vip`,`account_non_expired`,`account_non_locked`,`authorities`,`cash_balance`,`creation_time`,`credentials_non_expired`,`credit_points`,`day_num`,`enabled`,`frozen_capital`,`head_pic`,`last_password_reset`,`name`,`password`,`phone`,`punch_in_cumulative_input`,`qq_num`,`real_name`,`sign_in_cumulative_earn`,`state`,`topup_balance`,`user_id`,`username`,`vip_time`,`zfb_num`,`friend_sum`,`commission_sum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Every nullable field is checked first, so a null binds SQL NULL instead of reaching
        // bindString or bindDouble.
        if (value.getAVip() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAVip());
        }
        // A Boolean is stored as an integer in three states: TRUE binds 1, FALSE binds 0 and null
        // binds NULL. The read side in load maps these back the same way.
        final Integer _tmp;
        if (value.getAccountNonExpired() == null) {
          _tmp = null;
        } else {
          _tmp = value.getAccountNonExpired() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Integer _tmp_1;
        if (value.getAccountNonLocked() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getAccountNonLocked() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        // The authorities list is turned into text by the converter, and a null result from the
        // converter binds NULL in column 4.
        final String _tmp_2 = __authorityConverter.storeAuthoritiesToString(value.getAuthorities());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        // Decimal fields such as this one are bound with bindDouble, so SQLite stores them as
        // floating point values.
        if (value.getCashBalance() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getCashBalance());
        }
        // Time values are bound as long integers, and load reads them back with getLong into a
        // Long.
        if (value.getCreationTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCreationTime());
        }
        // This flag is the only Boolean bound with no null branch, so column 7 always receives 0
        // or 1.
        final int _tmp_3 = value.getCredentialsNonExpired() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        if (value.getCreditPoints() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCreditPoints());
        }
        if (value.getDayNum() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDayNum());
        }
        final Integer _tmp_4;
        if (value.getEnabled() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getEnabled() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_4);
        }
        if (value.getFrozenCapital() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getFrozenCapital());
        }
        if (value.getHeadPic() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getHeadPic());
        }
        if (value.getLastPasswordReset() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastPasswordReset());
        }
        if (value.getName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getName());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPassword());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPhone());
        }
        if (value.getPunchInCumulativeInput() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getPunchInCumulativeInput());
        }
        if (value.getQqNum() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getQqNum());
        }
        if (value.getRealName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getRealName());
        }
        if (value.getSignInCumulativeEarn() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getSignInCumulativeEarn());
        }
        if (value.getState() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getState());
        }
        if (value.getTopupBalance() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.getTopupBalance());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getUserId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUsername());
        }
        if (value.getVipTime() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getVipTime());
        }
        if (value.getZfbNum() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getZfbNum());
        }
        // Column 27 takes an integer count bound as long, and column 28 takes a double. The last
        // bind index, 28, matches the last placeholder.
        if (value.getFriendSum() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getFriendSum());
        }
        if (value.getCommissionSum() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindDouble(28, value.getCommissionSum());
        }
      }
    };
    this.__insertionAdapterOfPromotionLink = new EntityInsertionAdapter<PromotionLink>(__db) {
      @Override
      public String createQuery() {
        // The same upsert behaviour applies here, with two columns filled in order: userId as
        // parameter 1 and link as parameter 2.
        return "INSERT OR REPLACE INTO `PromotionLink` (`userId`,`link`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PromotionLink value) {
        // Both PromotionLink fields are strings and may be null; a null binds SQL NULL.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getLink() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLink());
        }
      }
    };
  }

  @Override
  public void save(User user) {
    // This is Room's check that the blocking call is not made from inside a coroutine-based
    // transaction. It runs before a new transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
      // block then rolls back. Only a completed insert is committed.
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void savePromotionLink(PromotionLink link) {
    // Follows the same pattern as save: one insert per transaction, with commit only when the
    // insert returns normally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPromotionLink.insert(link);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<User> load(String userId) {
    // SQLite table names are case-insensitive, so lowercase user matches the User table that the
    // adapter writes to.
    final String _sql = "SELECT * FROM user WHERE user_id=?";
    // The query is taken from Room's statement pool with room for one argument. It is kept, not
    // released after the first run, because the LiveData reruns it on each change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and user_id=NULL is never true in SQL, so the LiveData then always
    // emits null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The tracker runs the Callable when the LiveData becomes active and again after any write to
    // the user table, such as one from save. The false argument means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<User>() {
      @Override
      public User call() throws Exception {
        // The query runs directly on the database, with no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by name on each run, so the column order of SELECT * does not
          // matter. A missing column throws instead of returning a wrong field.
          final int _cursorIndexOfAVip = CursorUtil.getColumnIndexOrThrow(_cursor, "a_vip");
          final int _cursorIndexOfAccountNonExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "account_non_expired");
          final int _cursorIndexOfAccountNonLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "account_non_locked");
          final int _cursorIndexOfAuthorities = CursorUtil.getColumnIndexOrThrow(_cursor, "authorities");
          final int _cursorIndexOfCashBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "cash_balance");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_time");
          final int _cursorIndexOfCredentialsNonExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "credentials_non_expired");
          final int _cursorIndexOfCreditPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "credit_points");
          final int _cursorIndexOfDayNum = CursorUtil.getColumnIndexOrThrow(_cursor, "day_num");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfFrozenCapital = CursorUtil.getColumnIndexOrThrow(_cursor, "frozen_capital");
          final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "head_pic");
          final int _cursorIndexOfLastPasswordReset = CursorUtil.getColumnIndexOrThrow(_cursor, "last_password_reset");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfPunchInCumulativeInput = CursorUtil.getColumnIndexOrThrow(_cursor, "punch_in_cumulative_input");
          final int _cursorIndexOfQqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "qq_num");
          final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "real_name");
          final int _cursorIndexOfSignInCumulativeEarn = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_in_cumulative_earn");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfTopupBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "topup_balance");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfVipTime = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_time");
          final int _cursorIndexOfZfbNum = CursorUtil.getColumnIndexOrThrow(_cursor, "zfb_num");
          final int _cursorIndexOfFriendSum = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_sum");
          final int _cursorIndexOfCommissionSum = CursorUtil.getColumnIndexOrThrow(_cursor, "commission_sum");
          final User _result;
          // Only the first row is mapped. Any further matching rows are ignored, and an empty
          // result gives null.
          if(_cursor.moveToFirst()) {
            final String _tmpAVip;
            // getString returns null for a NULL column, so the string fields need no isNull check.
            _tmpAVip = _cursor.getString(_cursorIndexOfAVip);
            final Boolean _tmpAccountNonExpired;
            final Integer _tmp;
            // The isNull check is needed because getInt returns 0 for NULL, which would wrongly
            // become false instead of null.
            if (_cursor.isNull(_cursorIndexOfAccountNonExpired)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAccountNonExpired);
            }
            // Any nonzero value reads as true; for example, a stored 2 gives TRUE, 0 gives FALSE
            // and NULL gives null.
            _tmpAccountNonExpired = _tmp == null ? null : _tmp != 0;
            final Boolean _tmpAccountNonLocked;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAccountNonLocked)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfAccountNonLocked);
            }
            _tmpAccountNonLocked = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpAuthorities;
            _tmpAuthorities = _cursor.getString(_cursorIndexOfAuthorities);
            final List<Authority> _tmpAuthorities_1;
            // The stored text goes back through the same converter used in bind. What a NULL
            // column becomes depends on that converter.
            _tmpAuthorities_1 = __authorityConverter.getAuthoritiesFromJson(_tmpAuthorities);
            final Double _tmpCashBalance;
            if (_cursor.isNull(_cursorIndexOfCashBalance)) {
              _tmpCashBalance = null;
            } else {
              _tmpCashBalance = _cursor.getDouble(_cursorIndexOfCashBalance);
            }
            final Long _tmpCreationTime;
            if (_cursor.isNull(_cursorIndexOfCreationTime)) {
              _tmpCreationTime = null;
            } else {
              _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
            }
            final boolean _tmpCredentialsNonExpired;
            final int _tmp_2;
            // This column is read with no isNull check, so a NULL value reads as 0 and becomes
            // false.
            _tmp_2 = _cursor.getInt(_cursorIndexOfCredentialsNonExpired);
            _tmpCredentialsNonExpired = _tmp_2 != 0;
            // Integer and Long fields use the same isNull guard, so an absent number stays null
            // instead of turning into 0.
            final Integer _tmpCreditPoints;
            if (_cursor.isNull(_cursorIndexOfCreditPoints)) {
              _tmpCreditPoints = null;
            } else {
              _tmpCreditPoints = _cursor.getInt(_cursorIndexOfCreditPoints);
            }
            final Integer _tmpDayNum;
            if (_cursor.isNull(_cursorIndexOfDayNum)) {
              _tmpDayNum = null;
            } else {
              _tmpDayNum = _cursor.getInt(_cursorIndexOfDayNum);
            }
            final Boolean _tmpEnabled;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEnabled)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
            }
            _tmpEnabled = _tmp_3 == null ? null : _tmp_3 != 0;
            final Double _tmpFrozenCapital;
            if (_cursor.isNull(_cursorIndexOfFrozenCapital)) {
              _tmpFrozenCapital = null;
            } else {
              _tmpFrozenCapital = _cursor.getDouble(_cursorIndexOfFrozenCapital);
            }
            final String _tmpHeadPic;
            _tmpHeadPic = _cursor.getString(_cursorIndexOfHeadPic);
            final String _tmpLastPasswordReset;
            _tmpLastPasswordReset = _cursor.getString(_cursorIndexOfLastPasswordReset);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final Double _tmpPunchInCumulativeInput;
            if (_cursor.isNull(_cursorIndexOfPunchInCumulativeInput)) {
              _tmpPunchInCumulativeInput = null;
            } else {
              _tmpPunchInCumulativeInput = _cursor.getDouble(_cursorIndexOfPunchInCumulativeInput);
            }
            final String _tmpQqNum;
            _tmpQqNum = _cursor.getString(_cursorIndexOfQqNum);
            final String _tmpRealName;
            _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
            final Double _tmpSignInCumulativeEarn;
            if (_cursor.isNull(_cursorIndexOfSignInCumulativeEarn)) {
              _tmpSignInCumulativeEarn = null;
            } else {
              _tmpSignInCumulativeEarn = _cursor.getDouble(_cursorIndexOfSignInCumulativeEarn);
            }
            final String _tmpState;
            _tmpState = _cursor.getString(_cursorIndexOfState);
            final Double _tmpTopupBalance;
            if (_cursor.isNull(_cursorIndexOfTopupBalance)) {
              _tmpTopupBalance = null;
            } else {
              _tmpTopupBalance = _cursor.getDouble(_cursorIndexOfTopupBalance);
            }
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final Long _tmpVipTime;
            if (_cursor.isNull(_cursorIndexOfVipTime)) {
              _tmpVipTime = null;
            } else {
              _tmpVipTime = _cursor.getLong(_cursorIndexOfVipTime);
            }
            final String _tmpZfbNum;
            _tmpZfbNum = _cursor.getString(_cursorIndexOfZfbNum);
            final Integer _tmpFriendSum;
            if (_cursor.isNull(_cursorIndexOfFriendSum)) {
              _tmpFriendSum = null;
            } else {
              _tmpFriendSum = _cursor.getInt(_cursorIndexOfFriendSum);
            }
            final Double _tmpCommissionSum;
            if (_cursor.isNull(_cursorIndexOfCommissionSum)) {
              _tmpCommissionSum = null;
            } else {
              _tmpCommissionSum = _cursor.getDouble(_cursorIndexOfCommissionSum);
            }
            // The arguments are positional, so their order must match the User constructor
            // parameters exactly. Swapping two fields of the same type would compile but store
            // values in the wrong fields.
            _result = new User(_tmpAVip,_tmpAccountNonExpired,_tmpAccountNonLocked,_tmpAuthorities_1,_tmpCashBalance,_tmpCreationTime,_tmpCredentialsNonExpired,_tmpCreditPoints,_tmpDayNum,_tmpEnabled,_tmpFrozenCapital,_tmpHeadPic,_tmpLastPasswordReset,_tmpName,_tmpPassword,_tmpPhone,_tmpPunchInCumulativeInput,_tmpQqNum,_tmpRealName,_tmpSignInCumulativeEarn,_tmpState,_tmpTopupBalance,_tmpUserId,_tmpUsername,_tmpVipTime,_tmpZfbNum,_tmpFriendSum,_tmpCommissionSum);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on both the success path and the exception path. The statement
          // stays open so later reruns can reuse it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when the Callable is garbage-collected, which
        // happens after nothing holds the LiveData any more.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<PromotionLink> loadPromotionLink(String userId) {
    // This mirrors load: the lowercase table name still matches PromotionLink, and a null userId
    // binds NULL, which matches no row.
    final String _sql = "SELECT * FROM promotionlink WHERE userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Only the promotionlink table is watched, so a write from savePromotionLink reruns this
    // query, while writes to user do not.
    return __db.getInvalidationTracker().createLiveData(new String[]{"promotionlink"}, false, new Callable<PromotionLink>() {
      @Override
      public PromotionLink call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are again looked up by name, so this read does not depend on the column order
          // used in the INSERT.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final PromotionLink _result;
          // The first matching row becomes the result, and no row gives null. Both fields may be
          // null because getString passes NULL through.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            _result = new PromotionLink(_tmpUserId,_tmpLink);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed even if the lookup or the constructor throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in load, the pooled statement is released only when this Callable is collected.
        _statement.release();
      }
    });
  }
}
