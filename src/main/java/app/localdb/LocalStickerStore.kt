/*
 * Gives app-wide access to a Room database that holds locally saved packs and stickers. The
 * database is built lazily on the first call, with double-checked locking. Each DAO call is
 * synchronized on the database instance. Each write then calls markChange on the matching pack or
 * sticker marker in MineDataSource.
 */
package app.localdb

import android.content.Context
import androidx.room.Room
import com.bratelio.sticker.moudle.main.mine.v3.data.LocalDatabase
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import sticker.helper.RedDotHelper
import app.AppContext

object LocalStickerStore {
    /**
     * Volatile so that a thread which skips the lock still sees a fully built instance.
     */
    @Volatile
    private var database: LocalDatabase? = null

    private fun getDatabase(): LocalDatabase {
        if (database == null) {
            // The second null check inside the lock makes sure that concurrent first callers build
            // only one database.
            synchronized(LocalDatabase::class) {
                val applicationContext: Context = AppContext.getContext().applicationContext
                if (database == null) database = Room.databaseBuilder(
                    applicationContext,
                    LocalDatabase::class.java,
                    "app_local_database.db"
                ).allowMainThreadQueries().build()
            }
        }
        return database as LocalDatabase
    }

    @JvmStatic
    fun getPacks(): List<MineLocalPack> =
        synchronized(getDatabase()) { getDatabase().mineDao().getAllPacks() }

    @JvmStatic
    fun getStickers(): List<MineLocalSticker> =
        synchronized(getDatabase()) { getDatabase().mineDao().getAllStickers() }

    /** 无匹配返回 null */
    @JvmStatic
    fun getStickerById(id: String): MineLocalSticker? =
        synchronized(getDatabase()) { getDatabase().mineDao().getStickersById(id).firstOrNull() }

    @JvmStatic
    fun getPackIds(): List<String> = getPacks().map { it.id }.toList()

    @JvmStatic
    fun savePack(pack: MineLocalPack) {
        synchronized(getDatabase()) { getDatabase().mineDao().insertPack(pack) }
        // The change mark is made after the write and outside the lock.
        MineDataSource.Marked.CreatePack.markChange()
    }

    @JvmStatic
    fun deletePack(packId: String) {
        synchronized(getDatabase()) { getDatabase().mineDao().deletePackById(packId) }
        MineDataSource.Marked.CreatePack.markChange()
    }

    @JvmStatic
    fun clearPacks() {
        synchronized(getDatabase()) { getDatabase().mineDao().deleteAllPacks() }
        MineDataSource.Marked.CreatePack.markChange()
    }

    @JvmStatic
    fun clearStickers() {
        synchronized(getDatabase()) { getDatabase().mineDao().deleteAllStickers() }
        MineDataSource.Marked.CreateSticker.markChange()
    }

    @JvmStatic
    fun deleteSticker(stickerId: String) {
        synchronized(getDatabase()) { getDatabase().mineDao().deleteStickerById(stickerId) }
        MineDataSource.Marked.CreateSticker.markChange()
    }

    @JvmStatic
    fun saveSticker(sticker: MineLocalSticker) {
        synchronized(getDatabase()) { getDatabase().mineDao().insertSticker(sticker) }
        // Only sticker saves set the Mine tab and navigation red dots; pack saves do not.
        RedDotHelper.markTabMineRedDot()
        RedDotHelper.markNavMineRedDot()
        MineDataSource.Marked.CreateSticker.markChange()
    }
}
