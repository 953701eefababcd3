package com.solderex.database

import android.content.Context
import androidx.room.Room
import bravavan.cllpl.com.myapplication.application.RiderApplication
import com.solderex.database.db.AppDatabase

/**
 * Queries may run on the main thread. getDb() builds the database from the application context
 * when initDb has not run yet.
 */
object AppDb {
    private var database: AppDatabase? = null

    @Synchronized
    fun initDb(context: Context) {
        if (database == null) {
            database = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app_database")
                .allowMainThreadQueries()
                .build()
        }
    }

    @Synchronized
    fun getDb(): AppDatabase {
        initDb(RiderApplication.getContext())
        return database!!
    }
}
