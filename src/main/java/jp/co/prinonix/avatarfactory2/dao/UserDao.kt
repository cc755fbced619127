/*
 * Declares the Room operations over the student table: adding, reading, updating and deleting
 * UserEntity rows.
 */
package jp.co.prinonix.avatarfactory2.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import jp.co.prinonix.avatarfactory2.entity.UserEntity

/**
 * Lookups return lists, which are empty when nothing matches. In SQL a null name equals nothing,
 * so the by-name query and the delete then match no rows.
 */
@Dao
interface UserDao {
    //往数据库插入数据
    @Insert
    fun insertUsers(vararg users: UserEntity?)

    //根据id查询数据
    @Query("SELECT * FROM student WHERE uid = :id ")
    fun loadUserById(id: Int): List<UserEntity>

    //查询全部数据
    @Query("SELECT * FROM student where uid is not null")
    fun loadAllUsers(): List<UserEntity>

    //根据名称查询数据
    @Query("SELECT * FROM student where first_name = :name ")
    fun loadAllUsersByName(name: String?): List<UserEntity>

    //更新数据
    @Update
    fun updateUsers(vararg users: UserEntity?): Int

    //根据id和名称删除数据
    @Query("DELETE FROM student where uid = :id AND first_name = :name ")
    fun deleteUserByIdAndName(id: Int, name: String?)

    @Query("DELETE FROM student")
    fun deleteAllUsers()
}
