/*
 * Room DAO for the error_message table: adds single rows and deletes every row whose time is below
 * a cutoff.
 */
package com.solderex.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.solderex.database.entity.ErrorMessage

@Dao
interface ErrorMessageDao {

    @Insert
    fun insert(errorMessage: ErrorMessage)

    /**
     * @param time 截止时间（秒），更早的记录被删除
     */
    @Query("DELETE FROM error_message WHERE time < :time")
    fun deleteErrorSixDaysAgo(time: Long)
}
