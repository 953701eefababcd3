/*
 * Room DAO over the push table, which stores timer, status and ring_time as text. The cleanup
 * casts timer to an integer because text compares character by character: as text "9" sorts after
 * "10", but as numbers 9 is below 10. Empty timers are excluded by the first condition. In SQLite
 * a NULL timer makes the condition NULL, so those rows are kept as well.
 */
package com.solderex.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.solderex.database.entity.Push

/**
 * Rows with status "0" are waiting to ring; ringing sets status "1" and ring_time.
 */
@Dao
interface PushDao {

    @Insert
    fun insert(push: Push)

    /**
     * @return 相同订单、铃声和推送时间的记录数
     */
    @Query("SELECT COUNT(*) FROM push WHERE order_id = :orderId AND sound_type = :soundType AND timer = :timer")
    fun selectOrderPush(orderId: String?, soundType: String?, timer: String?): Int

    /**
     * @return 相同订单、铃声、厂商和推送时间的记录数
     */
    @Query("SELECT COUNT(*) FROM push WHERE order_id = :orderId AND sound_type = :soundType AND manufacturer = :manufacturer AND timer = :timer")
    fun selectPushJiGuang(orderId: String?, soundType: String?, manufacturer: String?, timer: String?): Int

    /**
     * @param timer 截止时间（毫秒），更早的推送被删除；没有推送时间的推送保留
     */
    @Query("DELETE FROM push WHERE timer <> '' AND CAST(timer AS INTEGER) < :timer")
    fun deletePushSixDaysAgo(timer: Long)

    /**
     * @return 未响铃的推送
     */
    @Query("SELECT * FROM push WHERE status = '0'")
    fun selectPushList(): List<Push>

    /**
     * 把该铃声类型未响铃的推送标为已响
     */
    @Query("UPDATE push SET status = '1', ring_time = :ringTime WHERE sound_type = :soundType AND status = '0'")
    fun upDateOrderType(soundType: String?, ringTime: String?)
}
