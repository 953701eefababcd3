package com.solderex.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "push")
public class Push {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "order_id")
    public String orderId;
    @ColumnInfo(name = "super_rider")
    public String superRider;

    @ColumnInfo(name = "sound_type")
    public String soundType;
    @ColumnInfo(name = "order_type")
    public String orderType;
    @ColumnInfo(name = "ring_time")
    public String ringTime;
    /**
     * New rows start with status "0" unless the caller sets another value before insert.
     */
    @ColumnInfo(name = "status")
    public String status = "0";
    @ColumnInfo(name = "timer")
    public String timer;
    @ColumnInfo(name = "manufacturer")
    public String manufacturer;
    @ColumnInfo(name = "warehousing_time")
    public String warehousingTime;
}
