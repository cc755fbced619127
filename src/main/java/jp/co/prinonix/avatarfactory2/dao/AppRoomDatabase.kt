/*
 * Provides the single Room database that stores UserEntity rows and hands out its UserDao. The
 * instance is built on the first call to getDatabase, and every later caller shares it.
 */
package jp.co.prinonix.avatarfactory2.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import jp.co.prinonix.avatarfactory2.entity.UserEntity

/**
 * 数据库配置
 */
@Database(entities = [UserEntity::class], version = 1, exportSchema = false)
abstract class AppRoomDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao

    companion object {
        @Volatile
        private var INSTANCE: AppRoomDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): AppRoomDatabase? {
            // Double-checked locking: once the database is built, the volatile field lets callers
            // skip the lock. The second check inside the lock stops two threads that both saw null
            // from each building a database.
            if (null == INSTANCE) {
                synchronized(AppRoomDatabase::class.java) {
                    if (null == INSTANCE) {
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            AppRoomDatabase::class.java,
                            "app_database"
                        )
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries() //允许主线程操作
                            .build()
                    }
                }
            }
            return INSTANCE
        }
    }
}
