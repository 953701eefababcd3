/*
 * Room entity for the error_message table. The id is left at 0 so Room assigns the next key on
 * insert, and the message, time and file name are stored as text.
 */
package com.solderex.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "error_message")
public class ErrorMessage {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "error_message")
    public String errorMessage;
    @ColumnInfo(name = "time")
    public String time;

    @ColumnInfo(name = "file_name")
    public String fileName;
}
