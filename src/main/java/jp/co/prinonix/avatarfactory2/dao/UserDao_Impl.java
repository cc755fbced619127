/*
 * Stores, updates, deletes and reads UserEntity rows in the SQLite table user2 through a
 * RoomDatabase handed in by the caller. Writes go through prepared statements held in fields:
 * insert and update adapters bind every entity property to a fixed parameter order, and two shared
 * delete statements are taken from and given back to Room for each call. Every write runs inside
 * its own database transaction, so a failure partway through rolls the whole call back. Each of
 * the three read methods runs a SELECT, finds each column by name and copies every row into a new
 * UserEntity.
 */
package jp.co.prinonix.avatarfactory2.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import jp.co.prinonix.avatarfactory2.entity.UserEntity;

/**
 * Implements UserDao with hand-written SQL and binding; the insert, update and read code must all
 * list the same 23 columns for a row to round-trip.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // The database that every adapter and statement below is bound to and that supplies the
  // transactions.
  private final RoomDatabase __db;

  // Binds one UserEntity per insert; the parameter indexes in bind must follow the column order in
  // its createQuery text.
  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  // Binds one UserEntity per update, with one extra trailing parameter for the WHERE id match.
  private final EntityDeletionOrUpdateAdapter<UserEntity> __updateAdapterOfUserEntity;

  // Reusable statement for clearing the table; it is taken with acquire and given back with
  // release around each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  // Reusable statement that deletes rows matching both an id and a name.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserById;

  // Only builds the adapter and statement objects here; the SQL text each one returns from
  // createQuery is what Room prepares when the statement is used.
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on a unique key is deleted and the new one written.
        // nullif(?, 0) sends NULL when the entity id is 0. If id is the table's integer primary
        // key, SQLite then assigns a fresh id: id 0 adds a new row, while id 5 replaces any
        // existing row 5.
        return "INSERT OR REPLACE INTO `user2` (`id`,`name`,`uid`,`country`,`city`,`openid`,`language`,`profile_image_url`,`accessToken`,`province`,`screen_name`,`expiration`,`refreshToken`,`isVip`,`gender`,`token`,`ext1`,`ext2`,`ext3`,`freeNum`,`expireTime`,`hasExpire`,`vipLevel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Parameter 1 is id, written as a long; nullif in the SQL decides whether 0 stays 0 or
        // becomes NULL.
        stmt.bindLong(1, value.getId());
        // Android's bindString rejects a null value, so each nullable String property is bound as
        // SQL NULL instead. The same pattern repeats for parameters 2 to 13, 15 to 19 and 21.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCountry());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getOpenid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOpenid());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLanguage());
        }
        if (value.getProfile_image_url() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getProfile_image_url());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAccessToken());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProvince());
        }
        if (value.getScreen_name() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getScreen_name());
        }
        if (value.getExpiration() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExpiration());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRefreshToken());
        }
        final int _tmp;
        // SQLite has no boolean type, so isVip is stored as 1 or 0. The read methods turn any
        // non-zero value back into true.
        _tmp = value.isVip() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getGender() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGender());
        }
        if (value.getToken() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getToken());
        }
        if (value.getExt1() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getExt1());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getExt2());
        }
        if (value.getExt3() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExt3());
        }
        // freeNum is an int widened to a long for binding, so no value is lost.
        stmt.bindLong(20, value.getFreeNum());
        if (value.getExpireTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExpireTime());
        }
        final int _tmp_1;
        // hasExpire is stored as 1 or 0, like isVip at parameter 14.
        _tmp_1 = value.getHasExpire() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        // Parameter 23 is the last placeholder in the INSERT text; adding a column means extending
        // both the column list and this binding sequence.
        stmt.bindLong(23, value.getVipLevel());
      }
    };
    this.__updateAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // Overwrites all 23 columns of the row whose id equals parameter 24. If no row has that
        // id, nothing changes and the count for that entity is 0. OR REPLACE means that if the new
        // values clash with another row's unique key, the clashing row is deleted first.
        return "UPDATE OR REPLACE `user2` SET `id` = ?,`name` = ?,`uid` = ?,`country` = ?,`city` = ?,`openid` = ?,`language` = ?,`profile_image_url` = ?,`accessToken` = ?,`province` = ?,`screen_name` = ?,`expiration` = ?,`refreshToken` = ?,`isVip` = ?,`gender` = ?,`token` = ?,`ext1` = ?,`ext2` = ?,`ext3` = ?,`freeNum` = ?,`expireTime` = ?,`hasExpire` = ?,`vipLevel` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Parameters 1 to 23 are bound exactly as in the insert adapter; only parameter 24
        // differs.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCountry());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getOpenid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOpenid());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLanguage());
        }
        if (value.getProfile_image_url() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getProfile_image_url());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAccessToken());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProvince());
        }
        if (value.getScreen_name() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getScreen_name());
        }
        if (value.getExpiration() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getExpiration());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRefreshToken());
        }
        final int _tmp;
        _tmp = value.isVip() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getGender() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGender());
        }
        if (value.getToken() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getToken());
        }
        if (value.getExt1() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getExt1());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getExt2());
        }
        if (value.getExt3() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExt3());
        }
        stmt.bindLong(20, value.getFreeNum());
        if (value.getExpireTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExpireTime());
        }
        final int _tmp_1;
        _tmp_1 = value.getHasExpire() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        stmt.bindLong(23, value.getVipLevel());
        // The WHERE key is the same id as parameter 1, so an update rewrites a row in place and
        // never moves it to another id.
        stmt.bindLong(24, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the whole table.
        final String _query = "delete from user2";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUserById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold. If name is NULL, then in SQL name == NULL is never true, so
        // the statement deletes nothing.
        final String _query = "delete from user2 where id == ? and name == ?";
        return _query;
      }
    };
  }

  @Override
  public void insertUsers(final UserEntity... users) {
    // This check runs before any statement is prepared or transaction begun.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole varargs batch. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls every row in the batch back.
    __db.beginTransaction();
    try {
      // Binds and runs the prepared INSERT once per entity; an empty array inserts nothing but
      // still opens and commits a transaction.
      __insertionAdapterOfUserEntity.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateUsers(final UserEntity... users) {
    // Counts the rows changed by all entities together.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per entity and adds up the affected-row counts. For
      // example, three entities where only two ids exist in the table give 2.
      _total +=__updateAdapterOfUserEntity.handleMultiple(users);
      __db.setTransactionSuccessful();
      // The value is returned from inside try, but the finally block still ends the transaction
      // before the caller receives it, and that is when the commit takes effect.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllUsers() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and is always given back in
    // finally, so a failed delete does not hold it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, but that count is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement goes back for reuse only once the
      // commit or rollback has finished.
      __preparedStmtOfDeleteAllUsers.release(_stmt);
    }
  }

  @Override
  public void deleteUserByIdAndName(final int id, final String name) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken first and its two parameters are bound before the transaction begins;
    // the delete itself runs inside the transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserById.acquire();
    int _argIndex = 1;
    // Parameter 1 is the id; parameter 2, the name, follows in the order of the placeholders in
    // the SQL.
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    // A null name is bound as SQL NULL rather than passed to bindString; as a result, no row
    // matches.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Gives the statement back even when the delete throws, so the next call can acquire it
      // again.
      __preparedStmtOfDeleteUserById.release(_stmt);
    }
  }

  @Override
  public List<UserEntity> loadAllUsers() {
    // Reads every row with no filter or ORDER BY, so the list order is whatever SQLite returns. An
    // empty table gives an empty list, not null.
    final String _sql = "SELECT * FROM user2";
    // Takes a pooled query object with zero argument slots; it is given back in finally with
    // release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is passed. Rows are read straight from this cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up by column name once, before the loop, so the column order of
      // SELECT * does not matter. A column missing from the table makes getColumnIndexOrThrow
      // throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfOpenid = CursorUtil.getColumnIndexOrThrow(_cursor, "openid");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_image_url");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final int _cursorIndexOfFreeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "freeNum");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfHasExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "hasExpire");
      final int _cursorIndexOfVipLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLevel");
      // The initial list capacity is the cursor's row count, so adding rows does not make the list
      // grow.
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one and
      // returns false at the end or on an empty result.
      while(_cursor.moveToNext()) {
        final UserEntity _item;
        // Each row gets a new UserEntity filled through its setters; no entity is shared between
        // rows.
        _item = new UserEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpOpenid;
        _tmpOpenid = _cursor.getString(_cursorIndexOfOpenid);
        _item.setOpenid(_tmpOpenid);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        _item.setLanguage(_tmpLanguage);
        final String _tmpProfile_image_url;
        _tmpProfile_image_url = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item.setProfile_image_url(_tmpProfile_image_url);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _item.setAccessToken(_tmpAccessToken);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.setProvince(_tmpProvince);
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _item.setScreen_name(_tmpScreen_name);
        final String _tmpExpiration;
        _tmpExpiration = _cursor.getString(_cursorIndexOfExpiration);
        _item.setExpiration(_tmpExpiration);
        final String _tmpRefreshToken;
        _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        _item.setRefreshToken(_tmpRefreshToken);
        final boolean _tmpIsVip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
        // Reverses the 1 or 0 encoding from the bind code: for example, 1 gives true and 0 gives
        // false.
        _tmpIsVip = _tmp != 0;
        _item.setVip(_tmpIsVip);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        final String _tmpExt1;
        _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        _item.setExt1(_tmpExt1);
        final String _tmpExt2;
        _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        _item.setExt2(_tmpExt2);
        final String _tmpExt3;
        _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        _item.setExt3(_tmpExt3);
        final int _tmpFreeNum;
        _tmpFreeNum = _cursor.getInt(_cursorIndexOfFreeNum);
        _item.setFreeNum(_tmpFreeNum);
        final String _tmpExpireTime;
        _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        _item.setExpireTime(_tmpExpireTime);
        final boolean _tmpHasExpire;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasExpire);
        // hasExpire is decoded the same way as isVip: any non-zero value is true.
        _tmpHasExpire = _tmp_1 != 0;
        _item.setHasExpire(_tmpHasExpire);
        final int _tmpVipLevel;
        _tmpVipLevel = _cursor.getInt(_cursorIndexOfVipLevel);
        _item.setVipLevel(_tmpVipLevel);
        // Rows are added in cursor order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor, then releases the pooled query, even if mapping a row throws partway
      // through.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserEntity> loadAllUsersByName(final String name) {
    // Exact match on name; the row mapping below is the same as in loadAllUsers.
    final String _sql = "SELECT * FROM user2 WHERE name == ?";
    // Reserves one argument slot for the name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL, and name == NULL matches no row, so a null name returns an
    // empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Arguments are bound before this check and before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfOpenid = CursorUtil.getColumnIndexOrThrow(_cursor, "openid");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_image_url");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final int _cursorIndexOfFreeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "freeNum");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfHasExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "hasExpire");
      final int _cursorIndexOfVipLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLevel");
      // If no row has this name, the count is 0, the loop never runs and an empty list is
      // returned.
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item;
        _item = new UserEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpOpenid;
        _tmpOpenid = _cursor.getString(_cursorIndexOfOpenid);
        _item.setOpenid(_tmpOpenid);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        _item.setLanguage(_tmpLanguage);
        final String _tmpProfile_image_url;
        _tmpProfile_image_url = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item.setProfile_image_url(_tmpProfile_image_url);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _item.setAccessToken(_tmpAccessToken);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.setProvince(_tmpProvince);
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _item.setScreen_name(_tmpScreen_name);
        final String _tmpExpiration;
        _tmpExpiration = _cursor.getString(_cursorIndexOfExpiration);
        _item.setExpiration(_tmpExpiration);
        final String _tmpRefreshToken;
        _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        _item.setRefreshToken(_tmpRefreshToken);
        final boolean _tmpIsVip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIsVip = _tmp != 0;
        _item.setVip(_tmpIsVip);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        final String _tmpExt1;
        _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        _item.setExt1(_tmpExt1);
        final String _tmpExt2;
        _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        _item.setExt2(_tmpExt2);
        final String _tmpExt3;
        _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        _item.setExt3(_tmpExt3);
        final int _tmpFreeNum;
        _tmpFreeNum = _cursor.getInt(_cursorIndexOfFreeNum);
        _item.setFreeNum(_tmpFreeNum);
        final String _tmpExpireTime;
        _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        _item.setExpireTime(_tmpExpireTime);
        final boolean _tmpHasExpire;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasExpire);
        _tmpHasExpire = _tmp_1 != 0;
        _item.setHasExpire(_tmpHasExpire);
        final int _tmpVipLevel;
        _tmpVipLevel = _cursor.getInt(_cursorIndexOfVipLevel);
        _item.setVipLevel(_tmpVipLevel);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Frees the cursor, then the query, on both the normal path and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserEntity> loadUserById(final int id) {
    // Matches on id and returns a list rather than a single entity. An id with no row gives an
    // empty list.
    final String _sql = "SELECT * From user2 where id == ?";
    // One argument slot, filled with the id as a long below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long; there is no null case because the parameter is a primitive.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfOpenid = CursorUtil.getColumnIndexOrThrow(_cursor, "openid");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_image_url");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfScreenName = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_name");
      final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
      final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final int _cursorIndexOfFreeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "freeNum");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfHasExpire = CursorUtil.getColumnIndexOrThrow(_cursor, "hasExpire");
      final int _cursorIndexOfVipLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "vipLevel");
      // As in the other reads, the capacity comes from the cursor's row count for this id.
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item;
        _item = new UserEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpOpenid;
        _tmpOpenid = _cursor.getString(_cursorIndexOfOpenid);
        _item.setOpenid(_tmpOpenid);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        _item.setLanguage(_tmpLanguage);
        final String _tmpProfile_image_url;
        _tmpProfile_image_url = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item.setProfile_image_url(_tmpProfile_image_url);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _item.setAccessToken(_tmpAccessToken);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.setProvince(_tmpProvince);
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _item.setScreen_name(_tmpScreen_name);
        final String _tmpExpiration;
        _tmpExpiration = _cursor.getString(_cursorIndexOfExpiration);
        _item.setExpiration(_tmpExpiration);
        final String _tmpRefreshToken;
        _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        _item.setRefreshToken(_tmpRefreshToken);
        final boolean _tmpIsVip;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
        _tmpIsVip = _tmp != 0;
        _item.setVip(_tmpIsVip);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        _item.setToken(_tmpToken);
        final String _tmpExt1;
        _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        _item.setExt1(_tmpExt1);
        final String _tmpExt2;
        _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        _item.setExt2(_tmpExt2);
        final String _tmpExt3;
        _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
        _item.setExt3(_tmpExt3);
        final int _tmpFreeNum;
        _tmpFreeNum = _cursor.getInt(_cursorIndexOfFreeNum);
        _item.setFreeNum(_tmpFreeNum);
        final String _tmpExpireTime;
        _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        _item.setExpireTime(_tmpExpireTime);
        final boolean _tmpHasExpire;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasExpire);
        _tmpHasExpire = _tmp_1 != 0;
        _item.setHasExpire(_tmpHasExpire);
        final int _tmpVipLevel;
        _tmpVipLevel = _cursor.getInt(_cursorIndexOfVipLevel);
        _item.setVipLevel(_tmpVipLevel);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before releasing the query, as in the other read methods.
      _cursor.close();
      _statement.release();
    }
  }
}
