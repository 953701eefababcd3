/*
 * Room entity stored in the user table and keyed by a non-null string id, with every other column
 * a nullable string. The property superRider is stored in the column named elem, so raw SQL
 * queries must use elem.
 */
package com.solderex.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user")
class User(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "mobile") val mobile: String?,
    @ColumnInfo(name = "city") val city: String?,
    @ColumnInfo(name = "audit") val audit: String?,
    @ColumnInfo(name = "token") val token: String?,
    @ColumnInfo(name = "tokenTime") val tokenTime: String?,
    @ColumnInfo(name = "wmxx") val wmxx: String?,
    @ColumnInfo(name = "wmyy") val wmyy: String?,
    @ColumnInfo(name = "elem") val superRider: String?,
    @ColumnInfo(name = "kefudianhua") val kefudianhua: String?,
    @ColumnInfo(name = "version") val version: String?
)
