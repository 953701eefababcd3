/*
 * Room DAO for the user table: select returns at most one row, insert with REPLACE overwrites an
 * existing row that has the same id, and deleteAll empties the table.
 */
package com.solderex.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solderex.database.entity.User

@Dao
interface UserDao {

    /**
     * @return 返回查询到的用户，表为空（未登录、退出后）时为null
     */
    @Query("SELECT * From user limit 1")
    fun select(): User?

    /**
     * @return 返回查询列表
     */
    @Query("SELECT * From user")
    fun getAll(): List<User>

    /**
     * @param user 要插入的用户
     * @return 返回插入记录id
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User): Long

    /**
     * 删除所有保存的用户
     */
    @Query("DELETE FROM user")
    fun deleteAll()
}
