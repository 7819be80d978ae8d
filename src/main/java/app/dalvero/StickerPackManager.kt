package app.dalvero

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.AppContext
import wapack.PackInfo

/**
 * Holds the database of the sticker packs found on the device, opened on first use.
 */
object StickerPackManager {

    private var helper: SQLiteOpenHelper? = null

    @Synchronized
    internal fun database(): SQLiteDatabase {
        val open = helper ?: object : SQLiteOpenHelper(AppContext.getContext(), "dalvero_packs.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE packs (identifier TEXT PRIMARY KEY, name TEXT, added_time INTEGER)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.also { helper = it }
        return open.writableDatabase
    }

    /**
     * Up to [count] packs in random order, leaving out [excludeId] and keeping only packs added
     * after [minAddedTime] (-1 keeps all). The table keeps no publisher or stickers, so those
     * come back empty.
     */
    @JvmStatic
    @Synchronized
    fun loadRandomPacks(count: Int, excludeId: String, minAddedTime: Int): List<PackInfo> {
        val packs = mutableListOf<PackInfo>()
        database().rawQuery(
            "SELECT identifier, name FROM packs WHERE identifier != ? AND added_time > ? ORDER BY RANDOM() LIMIT ?",
            arrayOf(excludeId, minAddedTime.toString(), count.toString())
        ).use { cursor ->
            while (cursor.moveToNext()) {
                packs.add(PackInfo(cursor.getString(0), cursor.getString(1), "", emptyList()))
            }
        }
        return packs
    }

    /**
     * The [count] packs added before [anchor] (the newest first; no anchor: from the newest).
     * Like [loadRandomPacks], publisher and stickers come back empty.
     */
    @JvmStatic
    @Synchronized
    fun loadPacksBefore(anchor: PackInfo?, count: Int): List<PackInfo> {
        val packs = mutableListOf<PackInfo>()
        val cursor = if (anchor == null) {
            database().rawQuery(
                "SELECT identifier, name FROM packs ORDER BY added_time DESC, identifier LIMIT ?",
                arrayOf(count.toString())
            )
        } else {
            database().rawQuery(
                "SELECT p.identifier, p.name FROM packs p, packs a WHERE a.identifier = ? AND (p.added_time < a.added_time" +
                    " OR (p.added_time = a.added_time AND p.identifier > a.identifier)) ORDER BY p.added_time DESC, p.identifier LIMIT ?",
                arrayOf(anchor.identifier, count.toString())
            )
        }
        cursor.use {
            while (it.moveToNext()) {
                packs.add(PackInfo(it.getString(0), it.getString(1), "", emptyList()))
            }
        }
        return packs
    }

    /** Closes the database if it was opened; the next use opens it again. */
    @JvmStatic
    @Synchronized
    fun closeDatabase() {
        helper?.close()
        helper = null
    }
}
