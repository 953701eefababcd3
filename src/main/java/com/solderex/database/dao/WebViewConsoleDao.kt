/*
 * Room DAO for the webview_console table: adds single rows and deletes all rows whose time lies
 * below a given cutoff.
 */
package com.solderex.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.solderex.database.entity.WebViewConsole

@Dao
interface WebViewConsoleDao {

    @Insert
    fun insert(webViewConsole: WebViewConsole)

    /**
     * @param time 截止时间（秒），更早的记录被删除
     */
    @Query("DELETE FROM webview_console WHERE time < :time")
    fun deleteErrorSixDaysAgo(time: Long)
}
