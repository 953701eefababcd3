/*
 * Room database that registers four entity tables at schema version 1 with schema export turned
 * off. Room generates the code behind each abstract DAO getter. Changing any registered entity's
 * columns needs a higher version plus a migration or a destructive fallback, or Room fails when it
 * opens the database.
 */
package com.solderex.database.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.solderex.database.dao.ErrorMessageDao
import com.solderex.database.dao.PushDao
import com.solderex.database.dao.UserDao
import com.solderex.database.dao.WebViewConsoleDao
import com.solderex.database.entity.ErrorMessage
import com.solderex.database.entity.Push
import com.solderex.database.entity.User
import com.solderex.database.entity.WebViewConsole

@Database(
    entities = [User::class, WebViewConsole::class, ErrorMessage::class, Push::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    /**
     * 获取 user dao
     */
    abstract fun userDao(): UserDao

    /**
     * 获取 WebViewConsoleInfo dao
     */
    abstract fun webViewConsoleDao(): WebViewConsoleDao
    /**
     * 获取 error message dao
     */
    abstract fun errorMessageDao(): ErrorMessageDao
    /**
     * 获取 push dao
     */
    abstract fun pushDao(): PushDao
}
