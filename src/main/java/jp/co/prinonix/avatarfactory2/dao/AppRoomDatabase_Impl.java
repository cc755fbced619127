/*
 * createOpenHelper wraps a RoomOpenHelper delegate for schema version 1 in the configured open
 * helper factory. On a new file it creates user2 and room_master_table, which stores
 * IDENTITY_HASH. When asked to validate, it compares the actual user2 table with USER2_COLUMNS.
 * The invalidation tracker watches only user2, and userDao builds one UserDao_Impl per database on
 * first use. CREATE_USER2 and USER2_COLUMNS describe the same table and must change together, and
 * IDENTITY_HASH follows from them.
 */
package jp.co.prinonix.avatarfactory2.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * What Room's compiler would generate for AppRoomDatabase (Room.databaseBuilder loads this class
 * by name): the schema of version 1, one table user2 mapped by UserDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  // The column names, types and NOT NULL flags must agree with USER2_COLUMNS, or onValidateSchema
  // reports a mismatch.
  private static final String CREATE_USER2 = "CREATE TABLE IF NOT EXISTS `user2` ("
      + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `uid` TEXT, `country` TEXT,"
      + " `city` TEXT, `openid` TEXT, `language` TEXT, `profile_image_url` TEXT, `accessToken` TEXT,"
      + " `province` TEXT, `screen_name` TEXT, `expiration` TEXT, `refreshToken` TEXT,"
      + " `isVip` INTEGER NOT NULL, `gender` TEXT, `token` TEXT, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT,"
      + " `freeNum` INTEGER NOT NULL, `expireTime` TEXT, `hasExpire` INTEGER NOT NULL,"
      + " `vipLevel` INTEGER NOT NULL)";

  /** Columns of user2 in table order: name, type, NOT NULL. */
  private static final String[][] USER2_COLUMNS = {
      {"id", "INTEGER", "1"}, {"name", "TEXT", "0"}, {"uid", "TEXT", "0"}, {"country", "TEXT", "0"},
      {"city", "TEXT", "0"}, {"openid", "TEXT", "0"}, {"language", "TEXT", "0"},
      {"profile_image_url", "TEXT", "0"}, {"accessToken", "TEXT", "0"}, {"province", "TEXT", "0"},
      {"screen_name", "TEXT", "0"}, {"expiration", "TEXT", "0"}, {"refreshToken", "TEXT", "0"},
      {"isVip", "INTEGER", "1"}, {"gender", "TEXT", "0"}, {"token", "TEXT", "0"}, {"ext1", "TEXT", "0"},
      {"ext2", "TEXT", "0"}, {"ext3", "TEXT", "0"}, {"freeNum", "INTEGER", "1"},
      {"expireTime", "TEXT", "0"}, {"hasExpire", "INTEGER", "1"}, {"vipLevel", "INTEGER", "1"}};

  /** Stored in room_master_table; it follows the schema text, so a changed schema gets a new one. */
  private static final String IDENTITY_HASH = Integer.toHexString(CREATE_USER2.hashCode());

  // Volatile, so the unlocked first check in userDao sees a fully built instance that another
  // thread published.
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The same hash is passed as both the identity hash and the legacy hash, so a stored hash
    // differing from it fails RoomOpenHelper's identity check on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL(CREATE_USER2);
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `user2`");
        // Registered callbacks hear of the destructive migration only after the table has been
        // dropped.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Keeps the open connection for RoomDatabase and sets up the tracker on it before the user
        // callbacks run.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<>();
        for (int i = 0; i < USER2_COLUMNS.length; i++) {
          final String[] _c = USER2_COLUMNS[i];
          // The primary-key position is 1 for id, the first entry, and 0 for every other column;
          // no column has a default value.
          _columns.put(_c[0], new TableInfo.Column(_c[0], _c[1], "1".equals(_c[2]), i == 0 ? 1 : 0,
              null, TableInfo.CREATED_FROM_ENTITY));
        }
        final TableInfo _expected = new TableInfo("user2", _columns, new HashSet<>(), new HashSet<>());
        final TableInfo _existing = TableInfo.read(db, "user2");
        // A mismatch makes RoomOpenHelper fail with this message, which shows the expected and the
        // found table, instead of working on a table of another shape.
        if (!_expected.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "user2(jp.co.prinonix.avatarfactory2.entity.UserEntity).\n"
              + " Expected:\n" + _expected + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables or views; observers of queries on
    // user2 are notified after writes to it.
    return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "user2");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user2`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These run in finally, so they follow even a failed delete: a full WAL checkpoint, then
      // VACUUM only outside any transaction, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Double-checked: once the DAO is set, this path skips the lock, and the synchronized block
    // ensures only one UserDao_Impl is ever built.
    if (_userDao != null) {
      return _userDao;
    }
    synchronized (this) {
      if (_userDao == null) {
        _userDao = new UserDao_Impl(this);
      }
      return _userDao;
    }
  }
}
