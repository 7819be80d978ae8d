/*
 * Room DAO for local stickers and packs. Its methods are blocking, not suspend, so Room rejects
 * them on the main thread unless the database allows it.
 */
package app.localdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker

@Dao
interface MineLocalDao {

    @Query("SELECT * FROM mine_local_sticker")
    fun getAllStickers(): List<MineLocalSticker>

    /**
     * With the default ABORT strategy, a duplicate primary key throws; otherwise the new row id is
     * returned.
     */
    @Insert
    fun insertSticker(mineLocalStickerEntity: MineLocalSticker): Long

    /**
     * REPLACE overwrites any existing pack with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPack(mineLocalPackEntity: MineLocalPack): Long

    /**
     * Returns the number of rows deleted, or 0 when no row matches.
     */
    @Query("DELETE FROM mine_local_sticker where id = :id")
    fun deleteStickerById(id: String): Int

    @Query("DELETE FROM mine_local_pack")
    fun deleteAllPacks(): Int

    /**
     * Returns an empty list when no sticker has this id.
     */
    @Query("SELECT * FROM mine_local_sticker where id = :id")
    fun getStickersById(id: String): List<MineLocalSticker>

    @Query("DELETE FROM mine_local_pack where id = :id")
    fun deletePackById(id: String): Int

    @Query("DELETE FROM mine_local_sticker")
    fun deleteAllStickers(): Int

    @Query("SELECT * FROM mine_local_pack")
    fun getAllPacks(): List<MineLocalPack>
}
