/*
 * Room entity for the webview_console table, with the same column layout as the error_message
 * entity: generated id, message, time and file name.
 */
package com.solderex.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "webview_console")
public class WebViewConsole {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "error_message")
    public String errorMessage;
    @ColumnInfo(name = "time")
    public String time;
    @ColumnInfo(name = "file_name")
    public String fileName;
}
