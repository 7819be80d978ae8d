/*
 * Declares the Room queries over three tables: stickers, collections, and link rows that tie a
 * sticker to a collection by name with a collection time. Queries and updates aimed at a single
 * collection select it by name. Source-type filters use a bitmask test rather than equality.
 */
package app.collection

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntryCollectionSticker
import com.calrolin.collection.EntrySticker

@Dao
interface StickerCollectionDao {

    @Insert
    fun insertSticker(entry: EntrySticker)

    @Insert
    fun insertCollectionSticker(entry: EntryCollectionSticker)

    /**
     * Room matches the row by primary key and returns how many rows changed, 0 when none matched.
     */
    @Update
    fun updateSticker(sticker: EntrySticker): Int

    @Update
    fun updateCollectionSticker(entry: EntryCollectionSticker): Int

    @Query("SELECT * FROM lib_entry_sticker where id in (:ids)")
    fun getStickersByIds(ids: List<String>): List<EntrySticker>

    /**
     * Ordered by collectionTime ascending, so the oldest link comes first.
     */
    @Query("SELECT * FROM lib_entry_collection_sticker where stickerId = :stickerId order by collectionTime")
    fun getStickerCollections(stickerId: String): List<EntryCollectionSticker>

    @Query("SELECT * FROM lib_entry_collection_sticker where collectionName = :collectionName order by collectionTime")
    fun getStickersByCollectionName(collectionName: String): List<EntryCollectionSticker>

    @Query("SELECT * FROM lib_entry_collection_sticker where collectionName = :collectionName and stickerId = :stickerId order by collectionTime")
    fun getCollectionSticker(collectionName: String, stickerId: String): List<EntryCollectionSticker>

    @Query("SELECT collectionName FROM lib_entry_collection_sticker group by collectionName order by collectionTime asc")
    fun getCollectionNames(): List<String>

    /**
     * Returns the number of link rows removed. 0 means the sticker was not in that collection.
     */
    @Query("DELETE FROM lib_entry_collection_sticker where collectionName = :collectionName and stickerId = :stickerId ")
    fun deleteCollectionSticker(collectionName: String, stickerId: String): Int

    @Query("SELECT * FROM lib_entry_collection where name = :collectionName")
    fun getCollectionsByName(collectionName: String): List<EntryCollection>

    /**
     * A row matches when all of its sourceType bits lie inside the argument. With argument 4,
     * stored 4 and 0 match, but stored 5 does not (5 & 4 = 4, not 5). Int.MAX_VALUE matches any
     * non-negative type.
     */
    @Query("SELECT * FROM lib_entry_collection where name = :collectionName and sourceType & :sourceType = sourceType")
    fun getCollectionsByNameAndSource(collectionName: String, sourceType: Int): List<EntryCollection>

    @Query("SELECT * FROM lib_entry_collection where sourceType & :sourceType = sourceType and sourceValue = :sourceValue")
    fun getCollectionsBySourceValue(sourceType: Int, sourceValue: String): List<EntryCollection>

    @Query("SELECT * FROM lib_entry_collection where sourceType & :sourceType = sourceType")
    fun getCollectionsBySourceType(sourceType: Int): List<EntryCollection>

    /**
     * Returns collections whose anim equals either argument.
     */
    @Query("SELECT * FROM lib_entry_collection where anim = :bindAnim or anim = :unbindAnim")
    fun getCollectionsByAnim(bindAnim: Int, unbindAnim: Int): List<EntryCollection>

    @Query("SELECT * FROM lib_entry_collection")
    fun getAllCollections(): List<EntryCollection>

    /**
     * Returns the new row id.
     */
    @Insert
    fun insertCollection(entry: EntryCollection): Long

    @Query("DELETE FROM lib_entry_collection where name = :collectionName")
    fun deleteCollection(collectionName: String): Int

    /**
     * Renames only lib_entry_collection rows. Link rows in lib_entry_collection_sticker keep their
     * collectionName.
     */
    @Query("UPDATE lib_entry_collection set name = :newCollectionName where name = :oldCollectionName")
    fun updateCollectionName(oldCollectionName: String, newCollectionName: String): Int

    @Query("UPDATE lib_entry_collection set allowSearch = 1 where name = :collectionName")
    fun markCollectionSearchable(collectionName: String): Int

    /**
     * Sets anim only when the stored anim is -1 or already equal to stickerAnim. The result is 0
     * when the stored anim is some other value.
     */
    @Query("UPDATE lib_entry_collection set anim = :stickerAnim where name = :collectionName and (anim = -1 or anim = :stickerAnim)")
    fun updateCollectionAnim(collectionName: String, stickerAnim: Int): Int

    @Query("UPDATE lib_entry_collection set updateId = 1 where name = :collectionName")
    fun markCollectionUpdated(collectionName: String): Int
}
