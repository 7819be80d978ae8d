/*
 * Declares the rows that link a collection, by its name, to a sticker, by its id. Each pair is
 * stored only once, and both foreign keys cascade, so deleting or renaming a parent deletes or
 * rewrites its links.
 */
package com.calrolin.collection

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * 集合管理（集合-》表情）
 */
@Keep
@Entity(
    tableName = "lib_entry_collection_sticker",
    primaryKeys = ["collectionName", "stickerId"],
    indices = [Index(value = ["stickerId"])],
    foreignKeys = [ForeignKey(
        entity = EntryCollection::class,
        parentColumns = arrayOf("name"),
        childColumns = arrayOf("collectionName"),
        onDelete = ForeignKey.CASCADE,
        onUpdate = ForeignKey.CASCADE
    ), ForeignKey(
        entity = EntrySticker::class,
        parentColumns = arrayOf("id"),
        childColumns = arrayOf("stickerId"),
        onDelete = ForeignKey.CASCADE,
        onUpdate = ForeignKey.CASCADE
    )]
)
/**
 * stickerId is indexed because the primary key starts with collectionName. collectionTime defaults
 * to the milliseconds at construction, not at insertion.
 */
data class EntryCollectionSticker(
    val collectionName: String,
    val stickerId: String,
    val collectionTime: Long = System.currentTimeMillis()
)
