package com.calrolin.collection

import androidx.annotation.Keep
import androidx.room.Entity

/**
 * 表情集合管理
 */
@Keep
@Entity(tableName = "lib_entry_collection", primaryKeys = ["name"])
data class EntryCollection(
    var id: String,
    var name: String,
    val anim: Int,
    val allowSearch: Boolean,
    var updateId: Boolean,
    var sourceType: Int, //来源类型
    var sourceValue: String? = null, //来源值
)
